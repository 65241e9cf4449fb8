/*
 * Stand-in for the glnk camera SDK's live-stream source (not served). It keeps the camera and the
 * listener; no camera cloud is reachable from this host, so opening it reports "connecting" and then
 * "disconnected: device offline", and recording, talking or playing a kept recording can't start (-1).
 */
package glnk.media;

import android.os.Handler;
import android.os.Looper;

import com.glnk.utils.ErrorCodeToStr;

import glnk.client.GlnkChannel;
import glnk.client.GlnkClient;

public class GlnkDataSource {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final GlnkChannel channel = new GlnkChannel(null);
    private GlnkDataSourceListener listener;
    private String gid;
    private int channelNo;
    private int streamType;
    private int dataType;
    private double talkVolume;
    private boolean tracking;
    private boolean open;

    public GlnkDataSource(GlnkClient client) {
    }

    public void setMetaData(String gid, String user, byte[] password, int channelNo, int streamType, int dataType) {
        this.gid = gid;
        this.channelNo = channelNo;
        this.streamType = streamType;
        this.dataType = dataType;
        channel.setMetaData(gid, user, null, channelNo, streamType, dataType);
    }

    public void setGlnkDataSourceListener(GlnkDataSourceListener listener) {
        this.listener = listener;
    }

    public void setTalkVolue(double volume) {
        talkVolume = volume;
    }

    public GlnkChannel getGlnkChannel() {
        return channel;
    }

    /** Called by GlnkPlayer.start(). */
    void open() {
        open = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (open && listener != null) {
                    listener.onConnecting();
                    listener.onDisconnected(ErrorCodeToStr.CONN_DEVICE_OFFLINE);
                }
                open = false;
            }
        });
    }

    /** Called by GlnkPlayer.stop(). */
    void close() {
        open = false;
        tracking = false;
    }

    /** No connected camera: no recording to play. */
    public int remoteFileRequest(String fileName) {
        return -1;
    }

    /** No connected camera: no recording starting at that time to play. */
    public int remoteFileRequest2(int year, int month, int day, int hour, int minute, int second) {
        return -1;
    }

    public boolean isRecordingVideo() {
        return false;
    }

    /** No stream: nothing to record. */
    public int startRecordVideo(int type, String path) {
        return -1;
    }

    public void stopRecordVideo() {
    }

    /** Whether the camera's sound is being listened to. */
    public boolean isTracking() {
        return tracking;
    }

    public void startTracking() {
        tracking = true;
    }

    public void stopTracking() {
        tracking = false;
    }

    public boolean isTalking() {
        return false;
    }

    /** No connected camera to talk to. */
    public int startTalking() {
        return -1;
    }

    public void stopTalking() {
    }
}
