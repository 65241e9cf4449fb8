package com.branenia.videoPlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.easefun.polyvsdk.ijk.IjkVideoView;

/**
 * Box around the video view; touches on its empty parts go to the video so that its gestures
 * work over the whole box.
 */
public class VideoViewContainer extends RelativeLayout {

	private IjkVideoView videoView;

	public VideoViewContainer(Context context) {
		super(context);
	}

	public VideoViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoView(IjkVideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (videoView != null && videoView.getParent() != null) {
			return videoView.dispatchTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
