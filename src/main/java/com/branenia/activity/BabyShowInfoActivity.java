/*
 * Shows one baby-show video with its details, like count and a paged comment list, and lets the
 * viewer play it, like or unlike it, comment, share it, and edit or delete it when the viewer is
 * the owner. onCreate reads the show id and requests the show info, and onResume sends the same
 * request each time the screen comes back. Every network reply, and every player error message,
 * arrives at the one handler. Its info branch fills the header, gives the video URL to the player,
 * resets paging and requests the first comments. The player, its controller and the gesture
 * callbacks are wired once in initView and share the fields fastForwardPos and startNow.
 */
package com.branenia.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.easefun.polyvsdk.util.ScreenTool;
import com.fastjson.MyJSON;
import com.umeng.socialize.utils.Log;
import com.branenia.R;
import com.branenia.adapter.BabyShowVideoInfoAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTBabyShowNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.videoPlay.MediaController;
import com.branenia.videoPlay.PolyvPlayerFirstStartView;
import com.branenia.videoPlay.VideoViewContainer;
import com.branenia.view.BabyShowCommentPopupWindow;
import com.branenia.view.BabyShowInfoPopupWindow;
import com.branenia.view.BabyShowInfoSharePopupWindow;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class BabyShowInfoActivity extends BaseActivity {
    private static final String TAG = "BabyShowInfoActivity";
    private MediaController mediaController = null;
    private VideoViewContainer rl = null;
    private IjkVideoView videoView = null;
    /**
     * Seek target built up over swipe callbacks, in the player's position units. Zero means no
     * swipe is in progress, so the next callback starts again from the current playback position.
     */
    private int fastForwardPos = 0;
    private PolyvPlayerFirstStartView playerFirstStartView = null;
    private Video.HlsSpeedType hlsSpeedType;
    /**
     * While false, the first prepare pauses playback and shows the start overlay. Only the field
     * initializer and the controller's OnUpdateStartNow callback write it.
     */
    private boolean startNow = false;

    private String showId;
    private XListView xListView;
    private String sortName = "reply_time";       //排序字段
    private String sortOrder;       //排序方式
    /**
     * Offset of the first comment to request, not a page index. The info reply resets it to 0 and
     * each load-more adds 10, giving offsets 0, 10, 20 with size 10.
     */
    private int page = 0;
    private int size = 10;
    /**
     * True makes the next comment reply replace the list (set by the info reply). False makes it
     * append (set by load-more).
     */
    private boolean isRefresh = false;
    /**
     * The one list of comment maps handed to the adapter whenever it changes. A freshly posted
     * comment is put at index 0.
     */
    private List<Map<String, Object>> replys = new ArrayList<>();
    private BabyShowVideoInfoAdapter adapter;
    private String videoUrl;
    private Uri uriWeb;
    private String title;
    private String desc;
    private String imageUrl;
    private int thumbsNum;   //点赞数量
    private String havedThumbs;//0:没有点过赞，1：点过赞
    private String userId;
    private ImageView img_praise, img_icon;
    private TextView tv_commentNum, tv_title, tv_browseNum, tv_content, tv_time, tv_nickName, tv_praise;
    private int replySum; //评论数量

    private BabyShowInfoSharePopupWindow babyShowInfoSharePopupWindow;
    private BabyShowInfoPopupWindow babyShowInfoPopupWindow;
    private BabyShowCommentPopupWindow babyShowCommentPopupWindow;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initView();
        uriWeb = getIntent().getData();
        if (uriWeb != null) {
            // A deep-link launch carries the id as the "showId" query parameter.
            showId = uriWeb.getQueryParameter("showId");
        } else {
            showId = (String) ((Map<String, Object>) getIntent().getSerializableExtra("data")).get("showId");
        }
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        XSTBabyShowNetManager.getInstance().getBabyShowVideoInfo(showId, handler);
    }

    /**
     * 初始化控件布局
     */
    private void initView() {
        View view = View.inflate(this, R.layout.activity_babyshowvideoinfo, null);
        addView(view);
        hiddenTitleBar(false);
        hiddenCloseButton(false);
        setTitle("超级宝宝秀");

        // Views looked up on the activity belong to the main layout. Views looked up on head
        // belong to the list header, which also holds the like button.
        xListView = (XListView) findViewById(R.id.xListView);
        rl = (VideoViewContainer) findViewById(R.id.rl);
        videoView = (IjkVideoView) findViewById(R.id.videoview);
        tv_commentNum = (TextView) findViewById(R.id.tv_commentNum);
        findViewById(R.id.tv_comment).setOnClickListener(this);

        View head = View.inflate(this, R.layout.head_babyshowvideoinfo, null);
        img_icon = (ImageView) head.findViewById(R.id.imageView);
        tv_title = (TextView) head.findViewById(R.id.tv_title);
        tv_browseNum = (TextView) head.findViewById(R.id.tv_browseNum);
        tv_content = (TextView) head.findViewById(R.id.tv_content);
        tv_time = (TextView) head.findViewById(R.id.tv_time);
        tv_nickName = (TextView) head.findViewById(R.id.tv_nickName);
        tv_praise = (TextView) head.findViewById(R.id.tv_praise);
        img_praise = (ImageView) head.findViewById(R.id.img_praise);
        img_praise.setOnClickListener(this);

        // Pull-to-refresh is off and load-more is on. The header is added with isSelectable false,
        // and before setAdapter, which older ListView versions require.
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(true);
        xListView.addHeaderView(head, null, false);
        xListView.setXListViewListener(xListviewListener);
        adapter = new BabyShowVideoInfoAdapter(this);
        xListView.setAdapter(adapter);

        ProgressBar pb = (ProgressBar) findViewById(R.id.loadingprogress);
        // The speed comes from the "hlsSpeedType" extra. A missing or unknown name falls back to
        // 1x.
        hlsSpeedType = Video.HlsSpeedType.getHlsSpeedType(getIntent().getStringExtra("hlsSpeedType"));
        if (hlsSpeedType == null) {
            hlsSpeedType = Video.HlsSpeedType.SPEED_1X;
        }
        videoView.setMediaBufferingIndicator(pb);
        videoView.setNeedGestureDetector(true);
        videoView.setVideoLayout(4);
        mediaController = new MediaController(this, false);
        mediaController.setIjkVideoView(videoView);
        mediaController.setAnchorView(videoView);
        mediaController.setInstantSeeking(false);

        videoView.setMediaController(mediaController);
        // Unless startNow is set, the first prepare pauses at once and shows the first-start
        // overlay over rl for the current videoUrl. The overlay is created at the end of this
        // method, before the handler can set any video.
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (!startNow) {
                    videoView.pause(true);
                    playerFirstStartView.show(rl, videoUrl);
                }
            }
        });
        videoView.setOnVideoStatusListener(new IjkVideoView.OnVideoStatusListener() {
            public void onStatus(int status) {
                // Statuses below 60 are logged as errors and the rest as normal. Nothing else
                // reacts to them.
                if (status < 60) {
                    android.util.Log.e(TAG, String.format("状态错误 %d", status));
                } else {
                    android.util.Log.d(TAG, String.format("状态正常 %d", status));
                }
            }
        });
        videoView.setOnVideoPlayErrorLisener(new IjkVideoView.OnVideoPlayErrorLisener() {
            @Override
            public boolean onVideoPlayError(IjkVideoView.ErrorReason errorReason) {
                // Each listed reason becomes a toast through sendMessage. A reason not listed
                // shows nothing, and true is returned for every reason.
                switch (errorReason.getType()) {
                    case M3U8_LINK_NUM_ERROR:
                        sendMessage("HLS 播放地址服务器数据错误");
                        break;
                    case MP4_LINK_NUM_ERROR:
                        sendMessage("MP4 播放地址服务器数据错误");
                        break;
                    case M3U8_15X_LINK_NUM_ERROR:
                        sendMessage("HLS 1.5倍播放地址服务器数据错误");
                        break;
                    case NETWORK_DENIED:
                        sendMessage("无法连接网络");
                        break;
                    case LOCAL_VIEWO_ERROR:
                        sendMessage("本地视频文件损坏");
                        break;
                    case NOT_LOCAL_VIDEO:
                        sendMessage("找不到本地下载的视频文件，请连网后重新下载或播放");
                        break;
                    case USER_TOKEN_ERROR:
                        sendMessage("没有设置用户数据");
                        break;
                    case VID_ERROR:
                        sendMessage("设置的vid错误");
                        break;
                    case BITRATE_ERROR:
                        sendMessage("设置的码率错误");
                        break;
                    case VIDEO_NULL:
                        sendMessage("视频信息为空");
                        break;
                    case VIDEO_STATUS_ERROR:
                        sendMessage("视频状态错误");
                        break;
                    case LOADING_VIDEO_ERROR:
                        sendMessage("视频信息加载过程中出错");
                        break;
                    case CAN_NOT_CHANGE_BITRATE:
                        sendMessage("未开始播放视频不能切换码率");
                        break;
                    case CHANGE_EQUAL_BITRATE:
                        sendMessage("切换码率相同");
                        break;
                    case START_ERROR:
                        sendMessage("开始播放视频错误，请重试");
                        break;
                    case CAN_NOT_CHANGE_HLS_SPEED:
                        sendMessage("未开始播放视频不能切换播放速度");
                        break;
                    case CHANGE_EQUAL_HLS_SPEED:
                        sendMessage("切换播放速度相同");
                        break;
                    case HLS_15X_URL_ERROR:
                        sendMessage("1.5倍当前码率视频正在编码中");
                        break;
                    case HLS_15X_ERROR:
                        sendMessage("视频不支持1.5倍当前码率播放");
                        break;
                    case HLS_15X_INDEX_EMPTY:
                        sendMessage("视频不支持1.5倍自动码率播放");
                        break;
                    case HLS_SPEED_TYPE_NULL:
                        sendMessage("请设置播放速度");
                        break;
                    case OUT_FLOW:
                        sendMessage("流量超标");
                        break;
                    case NOT_PERMISSION:
                        sendMessage("没有权限，不能播放该视频");
                        break;
                    case TIMEOUT_FLOW:
                        sendMessage("账号过期");
                        break;
                    case QUESTION_JSON_PARSE_ERROR:
                        sendMessage("问答数据格式化错误");
                        break;
                    case QUESTION_JSON_ERROR:
                        sendMessage("问答数据加载为空");
                        break;
                }
                return true;
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Any raw player error shows the same generic toast. Returning true tells the
                // player the error was handled.
                sendMessage("播放异常，请稍后再试");
                return true;
            }
        });
        videoView.setOnPlayPauseListener(new IjkVideoView.OnPlayPauseListener() {
            public void onPause() {
            }

            public void onPlay() {
            }

            public void onCompletion() {
                // On completion the controller's progress is pushed to its maximum, so the bar
                // ends full.
                mediaController.setProgressMax();
            }
        });
        videoView.setClick(new IjkVideoView.Click() {
            public void callback(boolean hasHor, boolean horRight) {
                // A single tap only shows or hides the controller.
                mediaController.toggleVisiblity();
            }
        });
        videoView.setLeftUp(new IjkVideoView.LeftUp() {
            public void callback(boolean hasVer, boolean verUp) {
                android.util.Log.d(TAG, String.format("LeftUp %b %b brightness %d", hasVer, verUp, videoView.getBrightness()));

                // Brightness rises in steps of 5 and is capped at 100. Example: 97 gives 102,
                // which is stored as 100.
                int brightness = videoView.getBrightness();
                brightness = brightness + 5;
                if (brightness > 100)
                    brightness = 100;
                videoView.setBrightness(brightness);
            }
        });
        videoView.setLeftDown(new IjkVideoView.LeftDown() {
            public void callback(boolean hasVer, boolean verUp) {
                android.util.Log.d(TAG, String.format("LeftDown %b %b brightness %d", hasVer, verUp, videoView.getBrightness()));
                int brightness = videoView.getBrightness();
                // Brightness falls in steps of 5 and stops at 0. Example: 3 gives -2, which is
                // stored as 0.
                brightness = brightness - 5;

                if (brightness < 0)
                    brightness = 0;

                videoView.setBrightness(brightness);
            }
        });
        videoView.setRightUp(new IjkVideoView.RightUp() {
            public void callback(boolean hasVer, boolean verUp) {
                android.util.Log.d(TAG, String.format("RightUp %b %b volume %d", hasVer, verUp, videoView.getVolume()));
                // Volume rises in steps of 10 and is capped at 100. Example: 95 gives 105, which
                // is stored as 100.
                int volume = videoView.getVolume();
                volume = volume + 10;
                if (volume > 100)
                    volume = 100;
                videoView.setVolume(volume);
            }
        });
        videoView.setRightDown(new IjkVideoView.RightDown() {
            public void callback(boolean hasVer, boolean verUp) {
                android.util.Log.d(TAG, String.format("RightDown %b %b volume %d", hasVer, verUp, videoView.getVolume()));

                // Volume falls in steps of 10 and stops at 0. Example: 4 gives -6, which is stored
                // as 0.
                int volume = videoView.getVolume();
                volume = volume - 10;

                if (volume < 0)
                    volume = 0;

                videoView.setVolume(volume);
            }
        });

        videoView.setSwipeLeft(new IjkVideoView.SwipeLeft() {
            public void callback(boolean hasHor, boolean horRight) {
                android.util.Log.d(TAG, String.format("SwipeLeft %b %b", hasHor, horRight));

                // Calls with horRight false move the target back 10000. A call with horRight true
                // clamps it at 0, seeks there and clears it. Example: from 30000, two moves give
                // 10000, then the commit seeks to 10000. A target that lands exactly on 0 is taken
                // as no swipe, so the next call re-reads the playback position.
                if (fastForwardPos == 0) {
                    fastForwardPos = videoView.getCurrentPosition();
                }

                if (!horRight) {
                    fastForwardPos = fastForwardPos - 10000;
                } else {
                    if (fastForwardPos < 0)
                        fastForwardPos = 0;

                    videoView.seekTo(fastForwardPos);
                    fastForwardPos = 0;
                }
            }
        });

        videoView.setSwipeRight(new IjkVideoView.SwipeRight() {
            public void callback(boolean hasHor, boolean horRight) {
                android.util.Log.d(TAG, String.format("SwipeRight %b %b", hasHor, horRight));

                // Same scheme as the left swipe, moving forward 10000 per call. The commit clamps
                // at the duration rather than at 0. Both swipes share fastForwardPos, so mixed
                // swipes add to one target.
                if (fastForwardPos == 0) {
                    fastForwardPos = videoView.getCurrentPosition();
                }

                if (!horRight) {
                    fastForwardPos = fastForwardPos + 10000;
                } else {
                    if (fastForwardPos > videoView.getDuration())
                        fastForwardPos = videoView.getDuration();

                    videoView.seekTo(fastForwardPos);
                    fastForwardPos = 0;
                }
            }
        });

        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int i1) {
                // Only info code 702 is handled: it resets the controller's time to the current
                // position. False is returned for every code.
                switch (what) {
                    case 702: {
                        mediaController.setNewtime(videoView.getCurrentPosition());
                        break;
                    }
                }
                return false;
            }
        });

        // onPortrait switches the screen to landscape and onLandscape switches it to portrait,
        // exactly as wired here.
        mediaController.setOnBoardChangeListener(new MediaController.OnBoardChangeListener() {
            @Override
            public void onPortrait() {
                changeToLandscape();
            }

            @Override
            public void onLandscape() {
                changeToPortrait();
            }
        });

        mediaController.setOnUpdateStartNow(new MediaController.OnUpdateStartNow() {
            @Override
            public void onUpdate(boolean value) {
                // The controller reports its start-now setting. The onPrepared check above reads
                // the stored value.
                startNow = value;
            }
        });
        rl.setVideoView(videoView);
        ScreenTool.setHideStatusBarListener(this, 2000);

        // In the code shown, startNow is still false when this runs, so the overlay is built. Its
        // start button begins playback and then hides the overlay.
        if (startNow) {
            videoView.start();
        } else {
            if (playerFirstStartView == null) {
                playerFirstStartView = new PolyvPlayerFirstStartView(this);
                playerFirstStartView.setCallback(new PolyvPlayerFirstStartView.Callback() {
                    public void onClickStart() {
                        videoView.start();
                        playerFirstStartView.hide();
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first. The top-right image opens the owner menu,
        // whose items arrive back here as ll_delete, ll_edit and ll_share.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_base_right:                //右上角分享或更多
            case R.id.imageView_base_right:
                babyShowInfoPopupWindow = new BabyShowInfoPopupWindow(this, userId, showId, this);
                babyShowInfoPopupWindow.showAtLocation((View) findViewById(R.id.textView_base_right), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_finish:               //评论发送
                // Sending needs the comment popup created by the tv_comment case. Fast repeat taps
                // are ignored. Empty text is not posted, but the popup still closes. A posted
                // comment comes back as reply 6145.
                if (Utils.isFastDoubleClick()){
                    return;
                }
                String value = babyShowCommentPopupWindow.et_value.getText().toString();
                if (!TextUtils.isEmpty(value)) {
                    XSTSystemNetManager.getInstance().addComment(value,showId,"","N",handler);
                }
                babyShowCommentPopupWindow.dismiss();
                break;
            case R.id.tv_comment:
                babyShowCommentPopupWindow = new BabyShowCommentPopupWindow(this, this);
                babyShowCommentPopupWindow.showAtLocation((View) findViewById(R.id.imageView_base_right), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.img_praise:
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                // havedThumbs comes from the info reply, where "0" means not liked. A tap likes
                // when it is "0" and unlikes for any other value. The result comes back as POSTBABYSHOWLIKEADD
                // or 10008.
                if (havedThumbs.equals("0")) {
                    XSTBabyShowNetManager.getInstance().addBabyShowLike(showId, handler);
                } else {
                    XSTBabyShowNetManager.getInstance().delBabyShowLike(showId, handler);
                }
                break;
            case R.id.ll_delete:       //删除
                // The menu is dismissed first if it was opened. The delete reply arrives as
                // POSTBABYSHOWGAMEINFODEL, which closes this screen on code "200".
                if (babyShowInfoPopupWindow != null){
                    babyShowInfoPopupWindow.dismiss();
                }
                XSTBabyShowNetManager.getInstance().delBabyShowGameInfo(showId,handler);
                break;
            case R.id.ll_edit:         //修改
                if (babyShowInfoPopupWindow != null){
                    babyShowInfoPopupWindow.dismiss();
                }
                // Title and desc come from the last info reply. Coming back from the edit screen
                // runs onResume, which reloads them.
                Intent intent_edit = new Intent(this,BabyShowGameUpdataActivity.class);
                intent_edit.putExtra("title",title);
                intent_edit.putExtra("desc",desc);
                intent_edit.putExtra("showId",showId);
                startActivity(intent_edit);
                break;
            case R.id.ll_share:        //分享
            case R.id.textView_base_right:
                if (babyShowInfoPopupWindow != null){
                    babyShowInfoPopupWindow.dismiss();
                }
                // Share data is taken from the last info reply, so those fields are still null if
                // that reply has not arrived.
                babyShowInfoSharePopupWindow = new BabyShowInfoSharePopupWindow(this,showId, title, desc, imageUrl,null);
                babyShowInfoSharePopupWindow.showAtLocation((View) findViewById(R.id.imageView_base_right), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    /**
     * Wraps the text as what 999 under the key "msg". Player callbacks can then show toasts
     * through the handler, which is bound to the looper of the thread that built this activity.
     */
    private void sendMessage(String msg) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        message.setData(bundle);
        message.what = 999;
        handler.sendMessage(message);
    }

    public void changeToLandscape() {
        // The container is sized to the full width and height from ScreenTool, and the base title
        // bar is hidden.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        int[] widthAndHeight = ScreenTool.getNormalWH(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(widthAndHeight[0], widthAndHeight[1]);
        rl.setLayoutParams(lp);
        mediaController.toggleVisiblity();
        hiddenTitleBar(true);
        videoView.setVideoLayout(1);
    }

    public void changeToPortrait() {
        // Width stays full while the container's height returns to 212dp, and the title bar comes
        // back.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int[] widthAndHeight = ScreenTool.getNormalWH(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(widthAndHeight[0], Utils.dipToPx(this, 212));
        rl.setLayoutParams(lp);
        mediaController.toggleVisiblity();
        hiddenTitleBar(false);
        videoView.setVideoLayout(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first open the info request is sent from
        // both places. Each later resume reloads the header and resets the comments to offset 0.
        if (!TextUtils.isEmpty(showId)) {
            DialogProgressHelper.getInstance(this).showProgressDialog(this);
            XSTBabyShowNetManager.getInstance().getBabyShowVideoInfo(showId, handler);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // The player is destroyed only if the view was found, releasing it when the activity
            // goes away.
            videoView.destroy();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The controller sees each key first. Only keys it does not consume reach the base
        // activity.
        if (mediaController.dispatchKeyEvent(keyEvent)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }


    private XListView.IXListViewListener xListviewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh(XListView xListView) {

        }

        @Override
        public void onLoadMore(XListView xListView) {
            // Steps the offset by 10 and turns off replacement, so the reply for this offset is
            // appended to replys.
            page = page + 10;
            isRefresh = false;
            XSTSystemNetManager.getInstance().getComment(showId, page, size, sortName, sortOrder, handler);
        }
    };

    /**
     * Each code is handled by what it does. GETBABYSHOWVIDEOINFO fills the header, 6147 fills the comment list,
     * 6145 inserts a posted comment, POSTBABYSHOWLIKEADD and POSTBABYSHOWLIKEDEL set and clear the like, POSTBABYSHOWGAMEINFODEL closes after a
     * delete, and 999 shows a toast.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Load-more is stopped for every message, toasts included, so the footer never stays
            // in its loading state.
            if (xListView != null) {
                xListView.stopLoadMore();
            }

            switch (msg.what) {
                case 999:
                    String aa = (String) msg.getData().get("msg");
                    ToastUtil.shortToast(BabyShowInfoActivity.this, aa);
                    break;
                case XSTBabyShowNetManager.GETBABYSHOWVIDEOINFO:     //获取宝贝秀视频信息成功
                    // The dialog is dismissed before the checks, so it closes even when the reply
                    // is empty.
                    DialogProgressHelper.getInstance(BabyShowInfoActivity.this).dismissProgressDialog();
                    if (msg.obj == null) {
                        return;
                    }
                    Map<String, Object> map = MyJSON.parseObject((String) msg.obj);
                    if (Utils.isNullOrEmpty(map)){
                        return;
                    }
                    Map<String, String> data = (Map<String, String>) map.get("data");
                    if (Utils.isNullOrEmpty(data)) return;
                    Log.d(TAG, data.toString());

                    // Each field is read as a String. replySum and thumbsNum must parse as
                    // integers, because Integer.parseInt throws on null or non-numeric text.
                    userId = data.get("userId");
                    String iconUrl = data.get("userIcon");
                    title = data.get("title");
                    desc = data.get("desc");
                    imageUrl = data.get("imageUrl");
                    String browseNum = data.get("browseNum");
                    String time = data.get("insertTime");
                    replySum = Integer.parseInt(data.get("replySum"));
                    thumbsNum = Integer.parseInt(data.get("thumbsNum"));
                    String nickName = data.get("nickName");
                    videoUrl = data.get("videoUrl");
                    havedThumbs = data.get("havedThumbs");


                    Utils.DisplayImage(iconUrl, R.drawable.default_icon, img_icon);
                    tv_title.setText(title);
                    tv_content.setText("    " + desc);
                    tv_browseNum.setText(browseNum + "次播放");
                    tv_praise.setText(thumbsNum + "赞");
                    tv_commentNum.setText(replySum + "");
                    tv_time.setText("发布于" + Utils.strToDateYMD(time));
                    tv_nickName.setText(nickName);
                    // The owner, matched by the stored "userId", gets the image that opens the
                    // edit and delete menu. Anyone else gets a "分享" text button that goes straight
                    // to sharing.
                    if (userId.equals(SafeSharePreferenceUtils.getString("userId", ""))) {
                        setImageViewRight(R.drawable.more);
                    } else {
                        setRight("分享");
                    }

                    //判断是否能取到视频链接地址
                    if (!TextUtils.isEmpty(videoUrl)) {
                        // The URL is passed on as the vid only when it is non-empty. Otherwise no
                        // video is set.
                        videoView.setVid(videoUrl);
                    }
                    // Only the liked look is applied here. A later unlike changes it back in the
                    // POSTBABYSHOWLIKEDEL branch.
                    if (!TextUtils.isEmpty(havedThumbs) && !havedThumbs.equals("0")) {
                        tv_praise.setTextColor(getResources().getColor(R.color.cff8a02));
                        img_praise.setImageResource(R.drawable.babyshow_praise);
                    }
                    // Resetting the flag and offset makes the first-page reply replace any
                    // comments already loaded.
                    isRefresh = true;
                    page = 0;
                    XSTSystemNetManager.getInstance().getComment(showId, page * 10, size, sortName, sortOrder, handler);
                    break;
                case 6147:
                    DialogProgressHelper.getInstance(BabyShowInfoActivity.this).dismissProgressDialog();
                    if (msg.obj == null) {
                        return;
                    }
                    Map<String, Object> map_commentList = MyJSON.parseObject((String) msg.obj);
                    if (Utils.isNullOrEmpty(map_commentList)) {
                        return;
                    }
                    Map<String, Object> mapContent = (Map<String, Object>) map_commentList.get("data");
                    if (Utils.isNullOrEmpty(mapContent)) {
                        return;
                    }
                    // Clearing only on refresh keeps the earlier pages when load-more replies
                    // arrive.
                    if (isRefresh) {
                        replys.clear();
                    }
                    List<Map<String, Object>> commentList = (List<Map<String, Object>>) mapContent.get("content");
                    // The adapter is updated only when the page has entries. An empty page leaves
                    // its data unchanged.
                    if (!Utils.isNullOrEmpty(commentList)) {
                        replys.addAll(commentList);
                        adapter.setData(replys);
                    }
                    break;
                case 6145:
                    DialogProgressHelper.getInstance(BabyShowInfoActivity.this).dismissProgressDialog();
                    if (msg.obj == null) {
                        return;
                    }
                    Map<String, Object> map_comment_count = MyJSON.parseObject((String) msg.obj);
                    if (Utils.isNullOrEmpty(map_comment_count)) {
                        return;
                    }
                    Map<String, Object> mapContents = (Map<String, Object>) map_comment_count.get("data");
                    if (Utils.isNullOrEmpty(mapContents)) {
                        return;
                    }
                    // The code is read from the top level, but "data" must be non-empty first. A
                    // reply without data is ignored even when its code is "200".
                    String code = (String) map_comment_count.get("code");
                    if (TextUtils.isEmpty(code)){
                        return;
                    }
                    if (code.equals("200")) {
                        replySum++;
                        tv_commentNum.setText(replySum + "");
                        // The new row is built on the device: the reply's content, plus icon and
                        // nickname from stored preferences. It saves a reload for the comment just
                        // posted.
                        Map<String, Object> mapADD = new HashMap<>();
                        mapADD.put("content", mapContents.get("content"));
                        mapADD.put("iconS", SafeSharePreferenceUtils.getString("icon",""));
                        mapADD.put("nickNameS", SafeSharePreferenceUtils.getString("nickName",""));
                        mapADD.put("replyTime", "刚刚");
                        replys.add(0, mapADD);
                        adapter.setData(replys);
                    }
                    break;
                case XSTBabyShowNetManager.POSTBABYSHOWLIKEADD:
                    DialogProgressHelper.getInstance(BabyShowInfoActivity.this).dismissProgressDialog();
                    if (msg.obj == null) {
                        return;
                    }
                    Map<String, Object> map_addThumbs = MyJSON.parseObject((String) msg.obj);
                    if (Utils.isNullOrEmpty(map_addThumbs)) {
                        return;
                    }
                    String code_thumbs = (String) map_addThumbs.get("code");
                    if (TextUtils.isEmpty(code_thumbs)) {
                        return;
                    }
                    // Only code "200" flips havedThumbs to "1" and adds one to the count. The next
                    // tap then sends the delete request.
                    if (code_thumbs.equals("200")) {
                        havedThumbs = "1";
                        thumbsNum++;
                        tv_praise.setText(thumbsNum + "赞");
                        tv_praise.setTextColor(getResources().getColor(R.color.cff8a02));
                        img_praise.setImageResource(R.drawable.babyshow_praise);
                    }
                    break;
                case XSTBabyShowNetManager.POSTBABYSHOWLIKEDEL:
                    DialogProgressHelper.getInstance(BabyShowInfoActivity.this).dismissProgressDialog();
                    if (msg.obj == null) {
                        return;
                    }
                    Map<String, Object> map_delthumbs = MyJSON.parseObject((String) msg.obj);
                    if (Utils.isNullOrEmpty(map_delthumbs)) {
                        return;
                    }
                    String code_delthumbs = (String) map_delthumbs.get("code");
                    if (TextUtils.isEmpty(code_delthumbs)) {
                        return;
                    }
                    // Mirrors the like branch: on "200" havedThumbs becomes "0", one is taken from
                    // the count, and the grey look returns.
                    if (code_delthumbs.equals("200")) {
                        havedThumbs = "0";
                        thumbsNum--;
                        tv_praise.setText(thumbsNum + "赞");
                        tv_praise.setTextColor(getResources().getColor(R.color.c999999));
                        img_praise.setImageResource(R.drawable.babyshow_parise2);
                    }
                    break;
                case XSTBabyShowNetManager.POSTBABYSHOWGAMEINFODEL:
                    // String.valueOf turns a null obj into text instead of failing a cast. No
                    // progress dialog is dismissed here, since the delete path shows none.
                    Map<String, Object> map_del = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (Utils.isNullOrEmpty(map_del)) return;
                    String code_del = (String) map_del.get("code");
                    if (TextUtils.isEmpty(code_del)){
                        return;
                    }
                    if (code_del.equals("200")) {
                        finish();
                    }
                    break;
            }
        }
    };
}
