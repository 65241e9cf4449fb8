/* Stand-in for the glnk camera SDK's channel listener (not served): every callback does nothing until overridden. */
package glnk.client;

public abstract class DataSourceListener2 {
    protected void onAVStreamFormat(byte[] data) {
    }

    protected void onAuthorized(int code) {
    }

    protected void onConnected(int mode, String ip, int port) {
    }

    protected void onConnecting() {
    }

    protected void onDataRate(int rate) {
    }

    protected void onDevRecVersion(int major, int minor) {
    }

    protected void onDisconnected(int reason) {
    }

    protected void onEndOfFileCtrl(int status) {
    }

    protected void onIOCtrl(int type, byte[] data) {
    }

    protected void onIOCtrlByManu(byte[] data) {
    }

    protected void onModeChanged(int mode, String ip, int port) {
    }

    protected void onPermision(int permission) {
    }

    protected void onReConnecting() {
    }

    protected void onRemoteFileCtrlResp(int a, int b) {
    }

    protected void onRemoteFileCtrlResp2(int a, int b) {
    }

    protected void onRemoteFileResp(int result, int total, int remain) {
    }

    protected void onRemoteFileResp2(int result, int total, int remain) {
    }

    protected void onRemoteFileSearchItem(String fileName, int recordType, int sy, int smo, int sd, int sh, int smi, int ss, int sms, int ey, int emo, int ed, int eh, int emi, int es, int ems) {
    }

    protected void onRemoteFileSearchItem2(int recordType, int sy, int smo, int sd, int sh, int smi, int ss, int sms, int ey, int emo, int ed, int eh, int emi, int es, int ems) {
    }

    protected void onRemoteFileSearchResp(int result, int count) {
    }

    protected void onRemoteFileSearchResp2(int result, int count) {
    }
}
