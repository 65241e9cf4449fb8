/*
 * Stand-in for the Polyv video SDK's IjkVideoView (not served). The video decoder and renderer are
 * not rebuilt: this is a plain black view that keeps what it is given, turns touch gestures into the
 * app's gesture callbacks, sets the window brightness and music volume, and reports to the app's
 * error listeners that a video can't be played here (an empty vid as VID_ERROR). Nothing is ever
 * prepared, so position and duration stay 0.
 */
package com.easefun.polyvsdk.ijk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {
    public interface OnVideoStatusListener {
        void onStatus(int status);
    }

    public interface OnVideoPlayErrorLisener {
        boolean onVideoPlayError(ErrorReason errorReason);
    }

    public interface OnPlayPauseListener {
        void onPause();

        void onPlay();

        void onCompletion();
    }

    /** Gesture callbacks: (whether the move had that direction, its sense or whether it ended). */
    public interface Click {
        void callback(boolean start, boolean end);
    }

    public interface LeftUp {
        void callback(boolean start, boolean end);
    }

    public interface LeftDown {
        void callback(boolean start, boolean end);
    }

    public interface RightUp {
        void callback(boolean start, boolean end);
    }

    public interface RightDown {
        void callback(boolean start, boolean end);
    }

    public interface SwipeLeft {
        void callback(boolean start, boolean end);
    }

    public interface SwipeRight {
        void callback(boolean start, boolean end);
    }

    public static class ErrorReason {
        public enum ErrorType {
            M3U8_LINK_NUM_ERROR, MP4_LINK_NUM_ERROR, M3U8_15X_LINK_NUM_ERROR, NETWORK_DENIED, LOCAL_VIEWO_ERROR,
            NOT_LOCAL_VIDEO, USER_TOKEN_ERROR, VID_ERROR, BITRATE_ERROR, VIDEO_NULL, VIDEO_STATUS_ERROR,
            LOADING_VIDEO_ERROR, CAN_NOT_CHANGE_BITRATE, CHANGE_EQUAL_BITRATE, START_ERROR, CAN_NOT_CHANGE_HLS_SPEED,
            CHANGE_EQUAL_HLS_SPEED, HLS_15X_URL_ERROR, HLS_15X_ERROR, HLS_15X_INDEX_EMPTY, HLS_SPEED_TYPE_NULL,
            OUT_FLOW, NOT_PERMISSION, TIMEOUT_FLOW, QUESTION_JSON_PARSE_ERROR, QUESTION_JSON_ERROR
        }

        private final ErrorType type;

        public ErrorReason(ErrorType type) {
            this.type = type;
        }

        public ErrorType getType() {
            return type;
        }
    }

    /** Pixels a finger moves for one gesture step. */
    private static final int STEP_PX = 40;

    private final IMediaPlayer player = new IMediaPlayer() {
    };
    private final GestureDetector detector;
    private String vid;
    private int videoLayout;
    private boolean needGestureDetector;
    private boolean paused;
    private View bufferingIndicator;
    private View mediaController;
    private OnPreparedListener onPreparedListener;
    private OnVideoStatusListener onVideoStatusListener;
    private OnVideoPlayErrorLisener onVideoPlayErrorLisener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private OnPlayPauseListener onPlayPauseListener;
    private Click click;
    private LeftUp leftUp;
    private LeftDown leftDown;
    private RightUp rightUp;
    private RightDown rightDown;
    private SwipeLeft swipeLeft;
    private SwipeRight swipeRight;
    /** Direction of the horizontal swipe in progress: -1 left, 1 right, 0 none. */
    private int swiping;
    private float stepX;
    private float stepY;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                stepX = 0;
                stepY = 0;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (click != null) {
                    click.callback(false, false);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                stepX -= dx;
                stepY -= dy;
                if (swiping != 0 || Math.abs(stepX) >= STEP_PX && Math.abs(stepX) > Math.abs(stepY)) {
                    if (Math.abs(stepX) >= STEP_PX) {
                        swiping = stepX > 0 ? 1 : -1;
                        swipe(false);
                        stepX = 0;
                    }
                } else if (Math.abs(stepY) >= STEP_PX) {
                    boolean up = stepY < 0;
                    boolean left = e1.getX() < getWidth() / 2f;
                    if (left && up && leftUp != null) {
                        leftUp.callback(true, true);
                    } else if (left && !up && leftDown != null) {
                        leftDown.callback(true, false);
                    } else if (!left && up && rightUp != null) {
                        rightUp.callback(true, true);
                    } else if (!left && !up && rightDown != null) {
                        rightDown.callback(true, false);
                    }
                    stepY = 0;
                }
                return true;
            }
        });
    }

    private void swipe(boolean end) {
        if (swiping < 0 && swipeLeft != null) {
            swipeLeft.callback(true, end);
        } else if (swiping > 0 && swipeRight != null) {
            swipeRight.callback(true, end);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!needGestureDetector) {
            return super.onTouchEvent(event);
        }
        detector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && swiping != 0) {
            swipe(true);
            swiping = 0;
        }
        return true;
    }

    /** Keeps the vid; no decoder runs here, so the error listeners hear that it can't be played. */
    public void setVid(String vid) {
        this.vid = vid;
        post(new Runnable() {
            @Override
            public void run() {
                if (bufferingIndicator != null) {
                    bufferingIndicator.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(IjkVideoView.this.vid)) {
                    if (onVideoPlayErrorLisener != null) {
                        onVideoPlayErrorLisener.onVideoPlayError(new ErrorReason(ErrorReason.ErrorType.VID_ERROR));
                    }
                } else if (onErrorListener != null) {
                    onErrorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            }
        });
    }

    public void setMediaBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
    }

    public void setNeedGestureDetector(boolean need) {
        needGestureDetector = need;
    }

    /**
     * Only stored in this stub, since nothing is drawn; the SDK's view uses this layout mode to
     * size the video picture.
     */
    public void setVideoLayout(int layout) {
        videoLayout = layout;
    }

    public void setMediaController(View controller) {
        mediaController = controller;
    }

    /** Nothing is prepared, so there is nothing to start. */
    public void start() {
    }

    /**
     * Only sets the flag and ignores fromUser in this stub, where the SDK's view pauses its
     * player.
     */
    public void pause(boolean fromUser) {
        paused = true;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    /**
     * Empty in this stub; the SDK's view moves its player to msec.
     */
    public void seekTo(int msec) {
    }

    private Activity activity() {
        Context c = getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return (Activity) c;
    }

    /** Window brightness, 0 to 100 (50 while the system setting applies). */
    public int getBrightness() {
        float b = activity().getWindow().getAttributes().screenBrightness;
        return b < 0 ? 50 : Math.round(b * 100);
    }

    public void setBrightness(int brightness) {
        WindowManager.LayoutParams lp = activity().getWindow().getAttributes();
        lp.screenBrightness = Math.max(0, Math.min(100, brightness)) / 100f;
        activity().getWindow().setAttributes(lp);
    }

    /** Music volume, 0 to 100. */
    public int getVolume() {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max == 0 ? 0 : am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
    }

    public void setVolume(int volume) {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(100, volume)) * max / 100, 0);
    }

    /**
     * Only drops the vid and three listeners in this stub; the SDK's view also releases its
     * player, and this stub has no player to release.
     */
    public void destroy() {
        vid = null;
        onPreparedListener = null;
        onErrorListener = null;
        onVideoPlayErrorLisener = null;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnVideoStatusListener(OnVideoStatusListener l) {
        onVideoStatusListener = l;
    }

    public void setOnVideoPlayErrorLisener(OnVideoPlayErrorLisener l) {
        onVideoPlayErrorLisener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnPlayPauseListener(OnPlayPauseListener l) {
        onPlayPauseListener = l;
    }

    public void setClick(Click l) {
        click = l;
    }

    public void setLeftUp(LeftUp l) {
        leftUp = l;
    }

    public void setLeftDown(LeftDown l) {
        leftDown = l;
    }

    public void setRightUp(RightUp l) {
        rightUp = l;
    }

    public void setRightDown(RightDown l) {
        rightDown = l;
    }

    public void setSwipeLeft(SwipeLeft l) {
        swipeLeft = l;
    }

    public void setSwipeRight(SwipeRight l) {
        swipeRight = l;
    }
}
