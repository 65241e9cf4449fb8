/*
 * Shows one image full screen with pinch zoom, loading it through Universal Image Loader from the
 * url argument and showing a spinner while it loads. newInstance stores the url and onCreate reads
 * it back. onCreateView wires PhotoViewAttacher for zoom, a tap that finishes the host activity,
 * and a long press that opens a save menu, and onActivityCreated starts the load. The loaded
 * bitmap is cached in bitmapList under the final url so the save menu can find it, and the map is
 * cleared on tap and in onDestroy.
 */
package com.branenia.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.utils.ActionSheetDialog;
import com.branenia.utils.FileUtil;
import com.branenia.utils.LogUtils;
import com.branenia.view.photoview.PhotoViewAttacher;

import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ImageDetailFragment extends Fragment {
	private String mImageUrl;
	private ImageView mImageView;
	private ProgressBar progressBar;
	private PhotoViewAttacher mAttacher;
	private Activity mActivity;
	/**
	 * Keyed only by the normalised mImageUrl, so it holds at most the one bitmap for this
	 * fragment's url.
	 */
	private Map<String, Bitmap> bitmapList = new HashMap<String, Bitmap>();

	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when no arguments were set; onActivityCreated then replaces it with a placeholder.
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher.setOnLongClickListener(longClick);
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// Drops the cached bitmap before closing the host activity on a single tap.
				if (bitmapList != null) {
					bitmapList.clear();
				}
				getActivity().finish();
			}
		});
		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		if (TextUtils.isEmpty(mImageUrl)) {
			mImageUrl = "errer";
		}
		if (!mImageUrl.contains("http://") && !mImageUrl.contains("https://") && !mImageUrl.startsWith("file://")) {
			mImageUrl = "file://" + mImageUrl;
		}
		ImageLoader.getInstance().displayImage(mImageUrl, mImageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (!mImageUrl.equals("file://errer")) {
					String message = null;
					switch (failReason.getType()) {
					case IO_ERROR:
						message = "下载错误";
						break;
					case DECODING_ERROR:
						message = "图片无法显示";
						break;
					case NETWORK_DENIED:
						message = "网络有问题，无法下载";
						break;
					case OUT_OF_MEMORY:
						message = "图片太大无法显示";
						break;
					case UNKNOWN:
						message = "未知的错误" + imageUri;
						break;
					}
					Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
				}
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Stored under the same normalised mImageUrl key that showMenuDialog reads.
				bitmapList.put(mImageUrl, loadedImage);
				progressBar.setVisibility(View.GONE);
				// Lets the attacher recompute its zoom matrix for the newly loaded drawable.
				mAttacher.update();
			}
		});
	}

	/**
	 *  @return 是否保存成功
	 */
	private boolean saveBitmapToSDCard(Bitmap mBitmap) {
		try {
			DateFormat df = new DateFormat();
			// The file is named branenia plus a yyyyMMdd_hhmmss stamp under DCIM/Camera;
			// FileUtil.scanImage runs only after the stream closes, and any exception on the way
			// returns false.
			CharSequence dateFormat = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
			FileOutputStream fos = new FileOutputStream(
					Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + "branenia" + dateFormat + ".jpg");
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			FileUtil.scanImage();
		} catch (Exception e) {
			LogUtils.d(e.getMessage());
			return false;
		}
		return true;
	}

	/** 长按 */
	private View.OnLongClickListener longClick = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View arg0) {
			showMenuDialog();
			// Returning false leaves the long press unconsumed.
			return false;
		}
	};

	//显示Menu
	public void showMenuDialog() {
		new ActionSheetDialog(getContext()).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("保存图片", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Reads the bitmap cached by onLoadingComplete; before the load
								// finishes, or after a failure, there is no entry and null is
								// passed.
								FileUtil.saveBitmapToMedia(bitmapList.get(mImageUrl));
							}
						})
				.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the map's reference to the cached bitmap when the fragment is destroyed.
		if (bitmapList != null) {
			bitmapList.clear();
		}
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		MobclickAgent.onResume(getContext());
	}
	
	
	@Override
	public void onPause() 
	{
		super.onPause();
		MobclickAgent.onPause(getContext());
	}
	
	
}
