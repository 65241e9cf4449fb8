/* Stand-in for the glnk camera SDK's LAN search listener (not served). */
package glnk.client;

public interface OnLanSearchListener {
    void onSearchFinish();

    void onSearched(String gid, String ip);

    void onSearched2(String gid, String ip);
}
