/*
 * Builds a bottom control bar over an IjkVideoView with a play/pause label, a SeekBar with a time
 * label, and a full-screen label that reports orientation requests. Two main-thread runnables
 * share one Handler. progress refreshes the seek bar and the time once a second, and hide makes
 * the bar GONE after HIDE_DELAY. setIjkVideoView must be called first; until then the play label,
 * the seek bar and the time refresh leave the video alone. setAnchorView places the bar in the
 * anchor's parent, and onDetachedFromWindow drops every pending post.
 */
package com.branenia.videoPlay;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easefun.polyvsdk.ijk.IjkVideoView;

import java.util.Locale;

/**
 * Control bar over the video: play/pause, a seek bar with the times, and a full-screen switch.
 * It lays itself over the bottom of the anchor view; toggleVisiblity shows or hides it.
 */
public class MediaController extends FrameLayout {

	/** Told when the user asks to leave portrait (onPortrait) or landscape (onLandscape). */
	public interface OnBoardChangeListener {
		void onPortrait();

		void onLandscape();
	}

	/** Told when the user starts playback from the bar (true). */
	public interface OnUpdateStartNow {
		void onUpdate(boolean value);
	}

	/**
	 * Milliseconds the bar stays up after it is shown or after a drag ends. Starting a drag
	 * cancels the pending hide.
	 */
	private static final long HIDE_DELAY = 4000;
	private final boolean landscape;
	private final TextView playButton;
	private final TextView timeText;
	private final SeekBar seekBar;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private IjkVideoView videoView;
	private OnBoardChangeListener onBoardChangeListener;
	private OnUpdateStartNow onUpdateStartNow;
	private boolean instantSeeking;
	/**
	 * Play state as this bar alone knows it. It starts false and flips on each tap of the play
	 * label, so playback started or paused elsewhere is not seen here.
	 */
	private boolean playing;
	/**
	 * Starts equal to the constructor flag and flips after each reported full-screen tap. While it
	 * is true the next tap calls onLandscape; while false it calls onPortrait.
	 */
	private boolean isLandscape;

	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			setVisibility(GONE);
		}
	};

	/**
	 * Reposts itself every second until it is removed. After the hide runnable makes the bar GONE
	 * the chain keeps running, and the visibility check skips the update.
	 */
	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			if (videoView != null && getVisibility() == VISIBLE) {
				setNewtime(videoView.getCurrentPosition());
			}
			handler.postDelayed(this, 1000);
		}
	};

	public MediaController(Context context, boolean landscape) {
		super(context);
		this.landscape = landscape;
		this.isLandscape = landscape;
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0x99000000);
		playButton = label("播放");
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePlay();
			}
		});
		bar.addView(playButton);
		seekBar = new SeekBar(context);
		bar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		timeText = label("00:00/00:00");
		bar.addView(timeText);
		TextView fullScreen = label("全屏");
		fullScreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener the tap returns before flipping isLandscape, so the flag counts
				// only reported taps.
				if (onBoardChangeListener == null) {
					return;
				}
				if (isLandscape) {
					onBoardChangeListener.onLandscape();
				} else {
					onBoardChangeListener.onPortrait();
				}
				isLandscape = !isLandscape;
			}
		});
		bar.addView(fullScreen);
		addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
				// Seeks only on user drags and only in instant mode. setProgress calls from
				// setNewtime arrive with fromUser false, so they never seek the video back.
				if (fromUser && instantSeeking && videoView != null) {
					videoView.seekTo(value);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				// Stops the pending auto-hide so the bar does not vanish in the middle of a drag.
				handler.removeCallbacks(hide);
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				// In release mode the video seeks once, to the thumb's final value in
				// milliseconds. The hide timer is then restarted in both modes.
				if (!instantSeeking && videoView != null) {
					videoView.seekTo(bar.getProgress());
				}
				handler.postDelayed(hide, HIDE_DELAY);
			}
		});
		// The bar starts hidden; toggleVisiblity is what shows it.
		setVisibility(GONE);
	}

	private TextView label(String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		// 8 dp of padding in pixels, truncated by the cast. For example, density 2.0 gives 16 px.
		int p = (int) (8 * getResources().getDisplayMetrics().density);
		tv.setPadding(p, p, p, p);
		return tv;
	}

	public void setIjkVideoView(IjkVideoView videoView) {
		this.videoView = videoView;
	}

	/** Lays the bar over the bottom of the anchor, in the anchor's parent. */
	public void setAnchorView(View anchor) {
		// Leaves any earlier parent first, because adding a view that already has a parent throws
		// IllegalStateException.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		// When the anchor has no ViewGroup parent, the bar stays detached.
		if (anchor.getParent() instanceof ViewGroup) {
			((ViewGroup) anchor.getParent()).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/** Seek while dragging (true) or only when the thumb is let go (false). */
	public void setInstantSeeking(boolean instant) {
		this.instantSeeking = instant;
	}

	public void setOnBoardChangeListener(OnBoardChangeListener listener) {
		this.onBoardChangeListener = listener;
	}

	public void setOnUpdateStartNow(OnUpdateStartNow listener) {
		this.onUpdateStartNow = listener;
	}

	/** Takes the video's length as the seek bar's end. */
	public void setProgressMax() {
		if (videoView != null) {
			// A negative duration, as for an unknown length, becomes a max of 0.
			seekBar.setMax(Math.max(0, videoView.getDuration()));
		}
	}

	/** Shows the playing position (ms). */
	public void setNewtime(int position) {
		int duration = videoView == null ? 0 : videoView.getDuration();
		// Only a positive duration replaces the max, so an unknown length keeps the old one. For
		// example, duration 90000 and position 30000 give max 90000 and the text 00:30/01:30.
		if (seekBar.getMax() != duration && duration > 0) {
			seekBar.setMax(duration);
		}
		seekBar.setProgress(position);
		timeText.setText(format(position) + "/" + format(duration));
	}

	public void toggleVisiblity() {
		// Any pending hide is cleared in both branches, so each show gets the full delay again.
		handler.removeCallbacks(hide);
		if (getVisibility() == VISIBLE) {
			setVisibility(GONE);
			handler.removeCallbacks(progress);
		} else {
			setVisibility(VISIBLE);
			// Removing before posting keeps a single progress chain even when the bar is shown
			// twice in a row.
			handler.removeCallbacks(progress);
			handler.post(progress);
			handler.postDelayed(hide, HIDE_DELAY);
		}
	}

	private void togglePlay() {
		if (videoView == null) {
			return;
		}
		if (playing) {
			videoView.pause(true);
			playButton.setText("播放");
		} else {
			videoView.start();
			playButton.setText("暂停");
			if (onUpdateStartNow != null) {
				onUpdateStartNow.onUpdate(true);
			}
		}
		playing = !playing;
	}

	/**
	 * Uses whole seconds, with negatives clamped to 0, and does not wrap minutes at 60. For
	 * example, 3725000 ms gives 62:05.
	 */
	private static String format(int ms) {
		int s = Math.max(0, ms / 1000);
		return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}

	@Override
	protected void onDetachedFromWindow() {
		// A null token clears every pending hide and progress post, so neither runs after detach.
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}
}
