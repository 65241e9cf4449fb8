/*
 * Lists a camera's recordings for one day and plays the tapped one. onCreate builds the list and
 * asks CameraVideoController to search. Its callback fills records (the row text) and files (the
 * raw fileName values) in step, so one row position indexes both lists. A tap calls play, which
 * tears down any previous player, remembers the choice in chosen and starts a new GlnkPlayer on a
 * playback stream, with this activity as the data-source listener. The recording itself is
 * requested only in onAuthorized. onDestroy stops both the player and the controller.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.glnk.utils.Encrypt;
import com.glnk.utils.ErrorCodeToStr;
import com.glnk.utils.PlayBackTime;
import com.glnk.utils.VersionManager;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.controller.CameraVideoController;
import com.branenia.utils.AppManager;

import glnk.client.GlnkClient;
import glnk.media.AView;
import glnk.media.AViewRenderer;
import glnk.media.GlnkDataSource;
import glnk.media.GlnkDataSourceListener;
import glnk.media.GlnkPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 录像回放: the recordings camera "cameraId" kept on day "time" (yyyy-MM-dd), found through
 * CameraVideoController; a tap plays the tapped recording in the video view.
 */
public class CameraVideoActivity extends BaseActivity implements GlnkDataSourceListener {

    /** The glnk stream type of a camera's recordings, as CameraVideoController opens them. */
    private static final int STREAM_PLAYBACK = 2;

    /**
     * Camera id from the intent; it is also the device id handed to the data source in play.
     */
    private String cameraId;
    private TextView tv_status;
    private AView videoView;
    private GlnkPlayer player;
    private CameraVideoController controller;
    /**
     * This is the adapter's backing list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private final List<String> records = new ArrayList<>();
    /** The found recordings, row for row: a PlayBackTime, or a file name. */
    private final List<Object> files = new ArrayList<>();
    /** The recording asked for once the camera lets this player in. */
    private Object chosen;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        cameraId = getIntent().getStringExtra("cameraId");
        String time = getIntent().getStringExtra("time");
        String title = getIntent().getStringExtra("title");
        addView(View.inflate(this, R.layout.activity_camera_video, null));
        setTitle(TextUtils.isEmpty(title) ? "录像回放" : title);
        hiddenCloseButton(false);
        tv_status = (TextView) findViewById(R.id.tv_video_status);
        videoView = new AView(this);
        ((FrameLayout) findViewById(R.id.fl_video)).addView(videoView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ListView listView = (ListView) findViewById(R.id.lv_video_records);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, records);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(files.get(position));
            }
        });
        tv_status.setText("正在查找" + time + "的录像…");
        controller = new CameraVideoController(this);
        // Each callback replaces both lists; a null videoList leaves them empty and the status
        // reads 当天没有录像.
        controller.search(cameraId, time, new CameraVideoController.SearchCallBack() {
            @Override
            public void finish(ArrayList<HashMap<String, Object>> videoList) {
                records.clear();
                files.clear();
                if (videoList != null) {
                    for (HashMap<String, Object> video : videoList) {
                        records.add(describe(video.get("fileName")));
                        files.add(video.get("fileName"));
                    }
                }
                adapter.notifyDataSetChanged();
                // For example, three recordings give 共3段录像.
                tv_status.setText(records.isEmpty() ? "当天没有录像" : "共" + records.size() + "段录像");
            }
        });
    }

    /** A recording's time span, or its file name when the camera searched by file. */
    private static String describe(Object file) {
        // For example, a PlayBackTime from 9:05:00 to 10:30:07 reads 09:05:00 - 10:30:07. Anything
        // else goes through String.valueOf.
        if (file instanceof PlayBackTime) {
            PlayBackTime t = (PlayBackTime) file;
            return String.format(Locale.CHINA, "%02d:%02d:%02d - %02d:%02d:%02d",
                    t.startHour, t.startMinute, t.startSecond, t.endHour, t.endMinute, t.endSecond);
        }
        return String.valueOf(file);
    }

    private void play(Object file) {
        // The previous player is released first, so only one stream is open. chosen is set before
        // start because onAuthorized reads it.
        stop();
        chosen = file;
        AViewRenderer renderer = new AViewRenderer(this, videoView);
        GlnkDataSource ds = new GlnkDataSource(GlnkClient.getInstance());
        // The user name and password are empty; channel and data type come from VersionManager,
        // and the stream type is playback.
        ds.setMetaData(cameraId, "", Encrypt.getEncryPwdByte(""), VersionManager.getInstance().getChannelNo(),
                STREAM_PLAYBACK, VersionManager.getInstance().getDataType());
        ds.setGlnkDataSourceListener(this);
        player = new GlnkPlayer();
        // Setup runs in this order: prepare, attach the data source and the renderer, then start.
        // The file request waits for authorization.
        player.prepare();
        player.setDataSource(ds);
        player.setDisplay(renderer);
        player.start();
    }

    private void stop() {
        // Setting player to null makes onAuthorized ignore an authorization that arrives after a
        // stop.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stop();
        controller.stop();
    }

    @Override
    public void onConnecting() {
        tv_status.setText("正在连接摄像头…");
    }

    @Override
    public void onDisconnected(int errorType) {
        // The connection error code is turned into readable text by ErrorCodeToStr.
        tv_status.setText(ErrorCodeToStr.getConnErrStrByErrcode(errorType));
    }

    @Override
    public void onRemoteFileEOF() {
        tv_status.setText("播放结束");
    }

    /** Once in (code 1), asks for the tapped recording: by its start time, or by its file name. */
    @Override
    public void onAuthorized(int code) {
        // Any other code, or a player that has already been stopped, does nothing.
        if (code != 1 || player == null) return;
        if (chosen instanceof PlayBackTime) {
            PlayBackTime t = (PlayBackTime) chosen;
            // Year, month, day and time come from the recording's start fields, so playback begins
            // at the start of that span.
            player.getDataSource().remoteFileRequest2(t.startYear, t.startMonth, t.startDay,
                    t.startHour, t.startMinute, t.startSecond);
        } else {
            // Any other choice is requested by its text form, the same text that describe showed
            // in the row.
            player.getDataSource().remoteFileRequest(String.valueOf(chosen));
        }
    }

    /**
     * The remaining listener events are not used by this screen.
     */
    @Override public void onTalkingResp(int result) { }
    @Override public void onIOCtrl(int type, byte[] data) { }
    @Override public void onConnected(int mode, String ip, int port) { }
    @Override public void onModeChanged(int mode, String ip, int port) { }
    @Override public void onReConnecting() { }
    @Override public void onOpenVideoProcess(int process) { }
    @Override public void onAppVideoFrameRate(int frameRate) { }
    @Override public void onVideoFrameRate(int frameRate) { }
    @Override public void onDataRate(int dataRate) { }
    @Override public void onIOCtrlByManu(byte[] data) { }
    @Override public void onJsonDataRsp(byte[] data) { }
    @Override public void onRemoteFileResp(int result, int totalSize, int remainSize) { }
    @Override public void onLocalFileOpenResp(int result, int duration) { }
    @Override public void onLocalFilePlayingStamp(int stamp) { }
    @Override public void onLocalFileEOF() { }
    @Override public void onPermision(int permission) { }
    @Override public void onEndOfFileCtrl(int type) { }
}
