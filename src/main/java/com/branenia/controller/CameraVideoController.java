/*
 * Searches a camera's recordings for one calendar day and hands the found entries to a callback.
 * search stores the camera id, day and callback, then posts CONNECT. The handler opens a
 * GlnkChannel whose listener, MyGlnkVodSearchDataSource, turns each channel event into a numbered
 * Message back to the same handler. After a successful authorization (18), the handler posts
 * SEARCH. The device then answers with a count (36 or 46) and one item per recording (35 or 45),
 * and the 45 path calls finish once the collected list reaches that count. The channel is released
 * whenever finish is called.
 */
package com.branenia.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.glnk.utils.Encrypt;
import com.glnk.utils.PlayBackTime;
import com.glnk.utils.VersionManager;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;
import glnk.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 摄像头播放视频的控制类
 *
 */
public class CameraVideoController {

    /**
     * Message codes for steps the controller posts to itself; the channel event codes handled
     * below are written as literals.
     */
    private static final int CONNECT = 1;
    private static final int SEARCH = 2;

    /**
     * Passed as the record-type argument of both search calls.
     */
    public final static int RECORD_TYPE_5 = 0xff;
    private final String TAG = "CameraVideoController";

    /**
     * Singleton slot filled by getInstance. The constructor is public too, so a separately
     * constructed controller has its own handler, list and channel.
     */
    public static CameraVideoController mCameraVideoController;

    private GlnkChannel vodChannel;
    private MyGlnkVodSearchDataSource vodSource;

    private String cameraId;
    private String searchTime;
    private SearchCallBack searchCallBack;
    private Context context;
    /**
     * Entries collected for the current search, each a map with keys fileName and recordtype. The
     * 45 path stores a PlayBackTime under fileName rather than a string.
     */
    private ArrayList<HashMap<String, Object>> videoList = new ArrayList<>();

    public CameraVideoController(Context context) {
        super();
        this.context = context;
    }

    /**
     * Double-checked lazy creation. Only the context of the first call is kept; contexts passed
     * later are ignored.
     */
    public static CameraVideoController getInstance(Context context) {
        if (mCameraVideoController == null) {
            synchronized (CameraVideoController.class) {
                if (mCameraVideoController == null) {
                    mCameraVideoController = new CameraVideoController(context);
                }
            }
        }
        return mCameraVideoController;
    }

    /**
     * Listener given to each new GlnkChannel. It only forwards events as Messages, so the
     * handling, including Toast calls and list changes, runs on the handler's looper thread
     * whichever thread the channel calls back on.
     */
    class MyGlnkVodSearchDataSource extends DataSourceListener2 {

        @Override
        public void onPermision(int permission) {

        }

        @Override
        public void onConnecting() {
            super.onConnecting();
            // Code 16 has no case in handleMessage and falls to default.
            handler.sendEmptyMessage(16);
        }

        @Override
        public void onConnected(int mode, String address, int port) {
            // A Message has only two int fields, so the three connection values travel in a Bundle
            // under keys mode, ip and port.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("mode", mode);
            bundle.putString("ip", address);
            bundle.putInt("port", port);
            msg.setData(bundle);
            msg.what = 17;
            handler.sendMessage(msg);
        }

        @Override
        public void onDisconnected(int result) {
            Message msg = new Message();
            msg.arg1 = result;
            msg.what = 20;
            handler.sendMessage(msg);
        }

        @Override
        public void onAuthorized(int status) {
            Message msg = new Message();
            msg.arg1 = status;
            msg.what = 18;
            handler.sendMessage(msg);
        }

        @Override
        protected void onDevRecVersion(int version, int supportSpeed) {
            super.onDevRecVersion(version, supportSpeed);
        }

        @Override
        public void onIOCtrlByManu(byte[] data) {
        }

        @Override
        public void onIOCtrl(int type, byte[] data) {
            super.onIOCtrl(type, data);
        }

        @Override
        public void onRemoteFileResp(int arg1, int arg2, int arg3) {
            super.onRemoteFileResp(arg1, arg2, arg3);
        }

        @Override
        public void onRemoteFileResp2(int arg1, int arg2, int arg3) {
            super.onRemoteFileResp2(arg1, arg2, arg3);
        }

        @Override
        public void onEndOfFileCtrl(int status) {
            super.onEndOfFileCtrl(status);
        }

        @Override
        public void onRemoteFileCtrlResp(int arg1, int arg2) {
            super.onRemoteFileCtrlResp(arg1, arg2);
        }

        @Override
        protected void onRemoteFileCtrlResp2(int arg1, int arg2) {
            super.onRemoteFileCtrlResp2(arg1, arg2);
        }

        @Override
        public void onRemoteFileSearchItem(String fileName, int recordType,
                                           int startYear, int startMonth, int startDay, int startHour, int startMinute, int startSecond, int startFraction,
                                           int endYear, int endMonth, int endDay, int endHour, int endMinute, int endSecond, int endFraction) {

            Log.e(TAG, String.format("onRemoteFileSearchItem, fileName: %s, recordType:%x, startTime:%d-%d-%d %d:%d:%d.%d, endTime:%d-%d-%d %d:%d:%d.%d", fileName, recordType, startYear, startMonth, startDay, startHour, startMinute, startSecond, startFraction, endYear, endMonth, endDay, endHour, endMinute, endSecond, endFraction));


            // what=35: msg.arg1 is fileCount at callback time, msg.arg2 is the record type and obj is
            // the file name.
            Message msg = handler.obtainMessage(35, fileCount, recordType, fileName);
            handler.sendMessage(msg);
        }

        @Override
        protected void onRemoteFileSearchItem2(int recordType,
                                               int startYear, int startMonth, int startDay, int startHour, int startMinute, int startSecond, int startFraction,
                                               int endYear, int endMonth, int endDay, int endHour, int endMinute, int endSecond, int endFraction) {
            Log.e(TAG, String.format("onRemoteFileSearchItem2, recordType:%d, startTime:%d-%d-%d %d:%d:%d.%d, endTime:%d-%d-%d %d:%d:%d.%d", recordType, startYear, startMonth, startDay, startHour, startMinute, startSecond, startFraction, endYear, endMonth, endDay, endHour, endMinute, endSecond, endFraction));
            // Passes startYear to startSecond and endYear to endSecond, skipping startFraction and
            // endFraction, which the log format prints as the fractional part of the start and end
            // times.
            PlayBackTime playBackTime = new PlayBackTime(startYear, startMonth, startDay, startHour, startMinute, startSecond, endYear, endMonth, endDay, endHour, endMinute, endSecond);

            // msg.arg1 carries fileCount as read at callback time.
            Message msg = handler.obtainMessage(45, fileCount, recordType, playBackTime);

            handler.sendMessage(msg);
        }

        @Override
        public void onRemoteFileSearchResp(int result, int count) {

            Message msg = new Message();
            msg.arg1 = result;
            msg.arg2 = count;
            // Code 36 answers the searchRemoteFile request. The handler treats result 1 as success
            // and then takes count as fileCount.
            msg.what = 36;
            handler.sendMessage(msg);

        }

        /**
         * Answers searchRemoteFile2. The handler treats count 0 as a day with no recordings and
         * ends the search there.
         */
        @Override
        protected void onRemoteFileSearchResp2(int result, int count) {
            super.onRemoteFileSearchResp2(result, count);
            Message msg = new Message();
            msg.arg1 = result;
            msg.arg2 = count;
            msg.what = 46;
            handler.sendMessage(msg);
        }
    }

    /**
     * Number of items the device announced for the current search. It is reset on authorization,
     * set by a successful 36 or 46 response, and compared with videoList in case 45. For example,
     * a 46 response with count 3 completes the search when the third 45 item is added.
     */
    public int fileCount = 0;

    /**
     * Built during construction with the no-argument Handler constructor, so it is bound to the
     * looper of the constructing thread, and every search step runs there in message order.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Bundle bundle;
            String ip;
            switch (msg.what) {
                case 18: // 授权结果
                    // Clears any count left from an earlier search before this search's responses
                    // arrive.
                    fileCount = 0;
                    int status = msg.arg1;
                    if (status == 1) {
                        // Only on status 1 is the channel asked for its playback version, with
                        // SEARCH posted half a second later instead of at once.
                        vodChannel.getPlayBackVersion();
                        sendEmptyMessageDelayed(SEARCH, 500);
                        return;
                    } else {
                        // A failed authorization releases the channel, and searchCallBack gets
                        // null.
                        if (vodChannel != null) {
                            vodChannel.stop();
                            vodChannel.release();
                            vodChannel = null;
                        }
                        if (searchCallBack != null)
                            searchCallBack.finish(null);
                        return;
                    }
                case 17: // 已连接
                    bundle = msg.getData();
                    int mode = bundle.getInt("mode");
                    ip = bundle.getString("ip");
                    int port = bundle.getInt("port");
                    break;
                case 20: // 断开连接
                    int disconnectResult = msg.arg1;
                    break;
                case CONNECT:
                    connectTo();
                    break;
                case SEARCH:
                    // searchTime must be a day string in yyyy-MM-dd form, and both branches
                    // request that whole day, from 0:0:0 to 23:59:59.
                    Date s = DateUtil.getDateFromString(searchTime, "yyyy-MM-dd");
                    Calendar sc = Calendar.getInstance();
                    sc.setTime(s);
                    // 0: 按文件搜索, 1: 按时间段搜索
                    if (VersionManager.getInstance().getVersionType() == 0) {
                        // Calendar.MONTH counts from 0, so adding 1 gives the device a 1-based
                        // month: for March, get returns 2 and 3 is sent. A negative return means
                        // the request failed, and only a toast reports it.
                        if (vodChannel.searchRemoteFile(0, RECORD_TYPE_5, sc.get(Calendar.YEAR),
                                sc.get(Calendar.MONTH) + 1, sc.get(Calendar.DAY_OF_MONTH), 0, 0, 0,
                                sc.get(Calendar.YEAR), sc.get(Calendar.MONTH) + 1,
                                sc.get(Calendar.DAY_OF_MONTH), 23, 59, 59) < 0) {
                            Toast.makeText(context, "搜索失败", Toast.LENGTH_SHORT).show();
                        }
                    } else if (VersionManager.getInstance().getVersionType() == 1) {
                        // search always sets version type 1, so this branch runs unless the type
                        // changes before SEARCH. The list is cleared here so that entries from a
                        // previous search do not count toward the new fileCount.
                        videoList.clear();
                        if (vodChannel.searchRemoteFile2(1L, RECORD_TYPE_5,
                                sc.get(Calendar.YEAR), sc.get(Calendar.MONTH) + 1,
                                sc.get(Calendar.DAY_OF_MONTH), 0, 0, 0, sc.get(Calendar.YEAR),
                                sc.get(Calendar.MONTH) + 1, sc.get(Calendar.DAY_OF_MONTH), 23, 59,
                                59) < 0) {
                            Toast.makeText(context, "搜索失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 36: // 搜索状态
                    int result = msg.arg1;
                    int count = msg.arg2;
                    Log.e(TAG, "onRemoteFileSearchResp: " + result + ", count: " + count);
                    // Only a successful response sets fileCount. On failure it keeps its value,
                    // which was reset to 0 at authorization.
                    if (result == 1) {
                        Toast.makeText(context, "搜索文件列表成功", Toast.LENGTH_SHORT).show();
                        fileCount = count;
                    } else {
                        Toast.makeText(context, "搜索文件列表失败,result = " + result, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 35: // 搜索
                    String fileName = (String) msg.obj;
                    int recordtype = msg.arg2;
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("fileName", fileName);
                    map.put("recordtype", recordtype);
                    // Items from the searchRemoteFile path are only appended; this case never
                    // compares against fileCount or calls finish.
                    videoList.add(map);
                    break;
                case 46: // 搜索状态
                    int result2 = msg.arg1;
                    int count2 = msg.arg2;
                    // An empty result gives the callback null, the same value a failed
                    // authorization gives, and releases the channel. Handling then still continues
                    // to the log and fileCount lines below.
                    if (count2 == 0) {
                        if (searchCallBack != null)
                            searchCallBack.finish(null);
                        stop();
                    }

                    Log.e(TAG, "onRemoteFileSearchResp2: " + result2 + ", count: " + count2);
                    if (result2 == 1) {
                        fileCount = count2;
                    } else {
                        Toast.makeText(context, "搜索时间段列表失败,result = " + result2, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 45: // 搜索
                    int recordtype_2 = msg.arg2;
                    map = new HashMap<String, Object>();
                    map.put("fileName", msg.obj);
                    map.put("recordtype", recordtype_2);
                    videoList.add(map);
                    // A search is complete when the list size equals fileCount, which the 46
                    // response sets on this thread before its items are handled.
                    if (videoList.size() == fileCount) {
                        if (searchCallBack != null)
                            searchCallBack.finish(new ArrayList<>(videoList));
                        stop();
                    }
                    Log.d(TAG, "设备返回: " + msg.arg1 + "真实: " + videoList.size());
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Only stores the arguments and posts CONNECT. The connection and search happen later on the
     * handler thread, and the outcome arrives through searchCallBack.finish, possibly as null.
     */
    public void search(String cameraId, final String searchTime, SearchCallBack searchCallBack) {
        this.cameraId = cameraId;
        this.searchTime = searchTime;
        this.searchCallBack = searchCallBack;
        VersionManager.getInstance().setVersionType(1);
        Message msg = handler.obtainMessage(CONNECT);
        handler.sendMessage(msg);
    }

    private void connectTo() {

        // Any existing channel is stopped and released first, so that only the newly created
        // channel and listener stay active.
        if (vodChannel != null) {
            vodChannel.stop();
            vodChannel.release();
        }
        vodSource = new MyGlnkVodSearchDataSource();
        vodChannel = new GlnkChannel(vodSource);
        // Channel number, data type and the encryption choice come from VersionManager. cameraId
        // is passed as the user in String or byte form depending on getIfEnc.
        boolean ifEnc = VersionManager.getInstance().getIfEnc();
        int channelNo = VersionManager.getInstance().getChannelNo();
        int dataType = VersionManager.getInstance().getDataType();
        if (!ifEnc) {
            vodChannel.setMetaData(cameraId, "",
                    "", channelNo, 2, dataType);
        } else {
            byte[] user = cameraId.getBytes();
            byte[] pwd = "".getBytes();
            byte[] encPwd = Encrypt.getEncryPwdByte("");
            vodChannel.setMetaData(user, pwd, encPwd, channelNo,
                    2, dataType);
        }
        // From here on, events arrive through vodSource as handler messages, including the
        // authorization result that starts the search.
        vodChannel.start();
    }

    public void stop() {
        // The null check, together with the reset below, makes every call after the first do
        // nothing until a new channel is opened.
        if (vodChannel != null) {
            vodChannel.stop();
            vodChannel.release();
            vodChannel = null;
        }
    }

    /**
     * finish receives either a copy of the collected entries, or null when authorization fails or
     * the day has no recordings.
     */
    public interface SearchCallBack {
        void finish(ArrayList<HashMap<String, Object>> videoList);
    }
}
