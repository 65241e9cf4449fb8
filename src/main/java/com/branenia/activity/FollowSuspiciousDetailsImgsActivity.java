/*
 * Shows the photo URLs passed in the "image_urls" extra as a grid and opens ImagePagerActivity at
 * the tapped photo. getData must run after the adapter is created, since it hands the list
 * straight to it.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.ImageAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: FollowSuspiciousDetailsImgsActivity
 * @Description: 可疑儿童详情图片
 */
public class FollowSuspiciousDetailsImgsActivity extends BaseActivity {

	private GridView gv_photo;
	private List<String> mPhotoList = new ArrayList<String>();
	private ImageAdapter adapter;

	/**
	 * Key also used to hand the same list on to ImagePagerActivity.
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		addView(View.inflate(this, R.layout.activity_follow_suspicious_details_imgs, null));
		hiddenCloseButton(false);
		setTitle("照片");
		gv_photo = (GridView) findViewById(R.id.gridView);
		adapter = new ImageAdapter(this);
		gv_photo.setAdapter(adapter);
		gv_photo.setOnItemClickListener(itemClickListener);
		getData();
	}

	public void getData() {
		// The extra replaces the empty starting list, so the click listener later sends exactly
		// the list the grid shows.
		mPhotoList = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		Log.e("**********mPhotoList", mPhotoList.toString());
		adapter.setData(mPhotoList);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(FollowSuspiciousDetailsImgsActivity.this, ImagePagerActivity.class);
			// getStringArrayListExtra returns an ArrayList, which is what makes the Serializable
			// cast hold; image_index tells the pager which photo to open first.
			intent.putExtra(EXTRA_IMAGE_URLS, (Serializable) mPhotoList);
			intent.putExtra("image_index", position);
			startActivity(intent);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
