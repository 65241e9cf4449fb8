/*
 * Stand-in for the glnk camera SDK's data channel (not served). It keeps the camera it is pointed
 * at; no camera cloud is reachable from this host, so start() reports "connecting" and then
 * "disconnected: device offline" (ErrorCodeToStr.CONN_DEVICE_OFFLINE), and every request fails (-1).
 */
package glnk.client;

import android.os.Handler;
import android.os.Looper;

import com.glnk.utils.ErrorCodeToStr;

import java.util.HashMap;

public class GlnkChannel {
    private final Handler main = new Handler(Looper.getMainLooper());
    private DataSourceListener2 listener;
    private String gid;
    private int channelNo;
    private int streamType;
    private int dataType;
    private boolean started;

    public GlnkChannel(DataSourceListener2 listener) {
        this.listener = listener;
    }

    public void setMetaData(String gid, String user, String password, int channelNo, int streamType, int dataType) {
        this.gid = gid;
        this.channelNo = channelNo;
        this.streamType = streamType;
        this.dataType = dataType;
    }

    public void setMetaData(byte[] gid, byte[] user, byte[] password, int channelNo, int streamType, int dataType) {
        setMetaData(new String(gid), null, null, channelNo, streamType, dataType);
    }

    public void start() {
        started = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onConnecting();
                    listener.onDisconnected(ErrorCodeToStr.CONN_DEVICE_OFFLINE);
                }
                started = false;
            }
        });
    }

    public void stop() {
        started = false;
    }

    public void release() {
        started = false;
        listener = null;
    }

    /** Not connected: nothing is sent. */
    public int sendData(int type, byte[] data) {
        return -1;
    }

    public int keepliveReq() {
        return -1;
    }

    public int sendPTZCmd(int cmd, int speed) {
        return -1;
    }

    public int getPlayBackVersion() {
        return -1;
    }

    /** Device info arrives only from a connected camera. */
    public HashMap<String, Object> getDeviceInfo() {
        return null;
    }

    public int searchRemoteFile(int channel, int recordType, int sy, int smo, int sd, int sh, int smi, int ss,
                                int ey, int emo, int ed, int eh, int emi, int es) {
        return -1;
    }

    public int searchRemoteFile2(long channelMask, int recordType, int sy, int smo, int sd, int sh, int smi, int ss,
                                 int ey, int emo, int ed, int eh, int emi, int es) {
        return -1;
    }
}
