package com.branenia.videoPlay;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Start cover laid over a video that does not play at once: a dark layer with a play button
 * that tells the callback.
 */
public class PolyvPlayerFirstStartView extends FrameLayout {

	/** Told when the play button is tapped. */
	public interface Callback {
		void onClickStart();
	}

	private Callback callback;

	public PolyvPlayerFirstStartView(Context context) {
		super(context);
		setBackgroundColor(0xCC000000);
		TextView play = new TextView(context);
		play.setText("▶ 播放");
		play.setTextColor(Color.WHITE);
		play.setTextSize(18);
		play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onClickStart();
				}
			}
		});
		addView(play, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setClickable(true);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/** Covers the given container; videoUrl names what will play. */
	public void show(ViewGroup container, String videoUrl) {
		hide();
		setContentDescription(videoUrl);
		container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void hide() {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
