/* Stand-in for the glnk camera SDK's device status listener (not served). */
package glnk.io;

public interface OnDeviceStatusChangedListener {
    void onChanged(String id, int state);

    void onStAuthResult(String result);

    void onStDevList(String type, String list);

    void onDevLbsSvrTimeStamp(String id, int timeStamp);

    void onDevNewLbs(String id, int state);

    void onPushSvrInfo(String id, String info, int state);

    void onDevVersion(String id, String version);

    void onDevFunInfo(String id, String deviceFun);
}
