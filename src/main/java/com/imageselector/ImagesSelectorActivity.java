/*
 * Lets the user tick pictures from the device's image store, or take a new photo, and returns the
 * chosen file paths. onCreate reads the limit and the initial ticks from the Intent, loads paths
 * newest first, and builds a title bar and a three-column grid whose adapter reads the shared
 * images and selected lists. Taps change selected, then refresh the grid and the done button. The
 * order of selected is both the order returned and the number shown on each tile. When the camera
 * tile is shown it takes grid position 0, so every picture sits one position after its index in
 * images.
 */
package com.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenia.utils.Utils;
import com.imageselector.utilities.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Picks pictures from the device's media store. Extras: "selector_max_image_number" (how many,
 * default 9), "selector_show_camera" (a first tile that takes a new photo) and
 * "selector_initial_selected_list" (paths ticked at the start). "完成" returns the ticked paths
 * under "selector_results"; a new photo is returned alone.
 */
public class ImagesSelectorActivity extends Activity {

	/**
	 * Request code for the camera Intent; onActivityResult ignores results that carry any other
	 * code.
	 */
	private static final int REQUEST_CAMERA = 341;
	/**
	 * Paths in the order the media query returned them, newest first; filled once in onCreate.
	 */
	private final ArrayList<String> images = new ArrayList<String>();
	/**
	 * Ticked paths in tick order. It may start with initial paths that are not in images, and
	 * those still count toward the limit.
	 */
	private final ArrayList<String> selected = new ArrayList<String>();
	private int maxNumber;
	private boolean showCamera;
	/**
	 * Destination of the pending camera shot; it is kept in the saved state so it survives the
	 * activity being recreated while the camera is open.
	 */
	private File cameraFile;
	private TextView done;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the path that onSaveInstanceState stored if the activity was destroyed during a
		// camera capture.
		String cameraPath = savedInstanceState != null ? savedInstanceState.getString("camera_file") : null;
		if (cameraPath != null) {
			cameraFile = new File(cameraPath);
		}
		Intent intent = getIntent();
		// Clamped to at least 1, so a zero or negative extra behaves as single choice.
		maxNumber = Math.max(1, intent.getIntExtra("selector_max_image_number", 9));
		showCamera = intent.getBooleanExtra("selector_show_camera", false);
		ArrayList<String> initial = intent.getStringArrayListExtra("selector_initial_selected_list");
		if (initial != null) {
			selected.addAll(initial);
		}
		// Loaded before the grid is built so that the adapter's first count already includes every
		// picture.
		loadImages();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setBackgroundColor(0xFF333333);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView back = barButton("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		bar.addView(back);
		TextView title = barButton("选择图片");
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		done = barButton("");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// updateDone disables this button while nothing is ticked.
				finishWith(selected);
			}
		});
		bar.addView(done);
		root.addView(bar);

		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		int gap = dp(2);
		grid.setHorizontalSpacing(gap);
		grid.setVerticalSpacing(gap);
		adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (showCamera && position == 0) {
					takePhoto();
					return;
				}
				// Maps a grid position back to the list: with the camera tile, position 4 is
				// images index 3.
				toggle(images.get(position - (showCamera ? 1 : 0)));
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
		// Must come after done is created, because updateDone writes to it.
		updateDone();
	}

	private void loadImages() {
		Cursor cursor = null;
		try {
			// Queries only the file path column, newest added first.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA}, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					// Rows whose file no longer exists on disk are skipped, so the grid shows no
					// missing files.
					if (path != null && new File(path).exists()) {
						images.add(path);
					}
				}
			}
		} catch (SecurityException e) {
			// Without read permission the query throws, which leaves images empty and the grid
			// showing at most the camera tile.
			Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void toggle(String path) {
		// A second tap on a ticked picture unticks it, and the pictures ticked after it move up
		// one number.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (maxNumber == 1) {
			selected.clear();
			selected.add(path);
		} else if (selected.size() < maxNumber) {
			selected.add(path);
		} else {
			// The limit is reached: with maxNumber 3 and three already ticked, a fourth picture is
			// refused and only a toast appears.
			Toast.makeText(this, "最多选择" + maxNumber + "张", Toast.LENGTH_SHORT).show();
		}
		// Redraws all tiles, because unticking shifts the order numbers shown on other tiles.
		adapter.notifyDataSetChanged();
		updateDone();
	}

	private void updateDone() {
		// Shows the ticked count against the limit; two of nine appear as 完成(2/9).
		done.setText("完成(" + selected.size() + "/" + maxNumber + ")");
		done.setEnabled(!selected.isEmpty());
		done.setTextColor(selected.isEmpty() ? Color.GRAY : Color.WHITE);
	}

	private void takePhoto() {
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// The empty file is created before the camera starts so that its path is known when
			// the result comes back.
			cameraFile = FileUtils.createTmpFile(this);
		} catch (IOException e) {
			cameraFile = null;
		}
		if (cameraFile == null || camera.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			return;
		}
		// From Android N on, a file Uri cannot be handed to another app, so a content Uri from the
		// FileProvider authority is used instead.
		Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(this, "com.branenia.fileprovider", cameraFile)
				: Uri.fromFile(cameraFile);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Lets the camera app write into the content Uri.
		camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(camera, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA) {
			return;
		}
		// A zero-length file means the camera wrote nothing, and that is treated like a cancel.
		if (resultCode == RESULT_OK && cameraFile != null && cameraFile.length() > 0) {
			// Asks the media scanner to index the new photo so that it appears in the image store.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraFile)));
			ArrayList<String> result = new ArrayList<String>();
			result.add(cameraFile.getAbsolutePath());
			// A photo taken here is returned on its own, and any ticks made before are dropped.
			finishWith(result);
		} else if (cameraFile != null) {
			// Removes the empty file left by a cancelled or failed capture.
			cameraFile.delete();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (cameraFile != null) {
			outState.putString("camera_file", cameraFile.getAbsolutePath());
		}
	}

	private void finishWith(ArrayList<String> paths) {
		// Copies the list so that later changes to selected do not reach the result Intent.
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("selector_results", new ArrayList<String>(paths)));
		finish();
	}

	private TextView barButton(String text) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(16);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(dp(14), dp(12), dp(14), dp(12));
		return tv;
	}

	private int dp(int v) {
		// Adds 0.5 before truncating to round to the nearest pixel: 2 dp at density 1.5 gives 3
		// px.
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One extra item for the camera tile when it is shown.
			return images.size() + (showCamera ? 1 : 0);
		}

		@Override
		public Object getItem(int position) {
			// The camera tile has no path, so its item is null.
			return showCamera && position == 0 ? null : images.get(position - (showCamera ? 1 : 0));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A third of the grid width gives square tiles; before the grid has a width, the tile
			// falls back to 110dp tall.
			int size = parent.getWidth() / 3;
			FrameLayout cell = new FrameLayout(ImagesSelectorActivity.this);
			cell.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : dp(110)));
			if (showCamera && position == 0) {
				cell.setBackgroundColor(0xFF555555);
				TextView tv = barButton("拍摄照片");
				cell.addView(tv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				return cell;
			}
			String path = (String) getItem(position);
			ImageView image = new ImageView(ImagesSelectorActivity.this);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Utils.DisplayFileImage(path, image);
			cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			TextView mark = new TextView(ImagesSelectorActivity.this);
			boolean on = selected.contains(path);
			// The badge shows the 1-based tick order, so the second picture ticked shows 2;
			// unticked tiles show a blank translucent square.
			mark.setText(on ? String.valueOf(selected.indexOf(path) + 1) : "");
			mark.setGravity(Gravity.CENTER);
			mark.setTextColor(Color.WHITE);
			mark.setBackgroundColor(on ? 0xFFFF6600 : 0x66FFFFFF);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(22), dp(22), Gravity.TOP | Gravity.RIGHT);
			lp.topMargin = lp.rightMargin = dp(4);
			cell.addView(mark, lp);
			return cell;
		}
	}
}
