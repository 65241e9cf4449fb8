/* Stand-in for the glnk camera SDK's live-stream listener (not served). */
package glnk.media;

/**
 * Implementers must define all twenty-one methods, though GlnkDataSource here only ever calls
 * onConnecting, then onDisconnected.
 */
public interface GlnkDataSourceListener {
    void onTalkingResp(int result);

    void onIOCtrl(int type, byte[] data);

    void onConnecting();

    void onConnected(int mode, String ip, int port);

    void onAuthorized(int code);

    void onModeChanged(int mode, String ip, int port);

    void onDisconnected(int errorType);

    void onReConnecting();

    void onOpenVideoProcess(int process);

    void onAppVideoFrameRate(int frameRate);

    void onVideoFrameRate(int frameRate);

    void onDataRate(int dataRate);

    void onIOCtrlByManu(byte[] data);

    void onJsonDataRsp(byte[] data);

    void onRemoteFileResp(int result, int totalSize, int remainSize);

    void onLocalFileOpenResp(int result, int duration);

    void onLocalFilePlayingStamp(int stamp);

    void onLocalFileEOF();

    void onRemoteFileEOF();

    void onPermision(int permission);

    void onEndOfFileCtrl(int type);
}
