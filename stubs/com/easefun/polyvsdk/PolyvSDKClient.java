/*
 * Stand-in for the Polyv video SDK's client (not served). It keeps its config, context and download
 * dir, and starts the app service it is given. The SDK's local playback server is not rebuilt, so
 * isServiceStart() stays false and startService() reports that on the app's
 * "com.easefun.polyvsdk.server.SERVICE_START_ERROR_BROADCAST" local broadcast.
 */
package com.easefun.polyvsdk;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;

public class PolyvSDKClient {
    public static final String SERVICE_START_ERROR_BROADCAST = "com.easefun.polyvsdk.server.SERVICE_START_ERROR_BROADCAST";

    private static final PolyvSDKClient INSTANCE = new PolyvSDKClient();

    private String config;
    private String aeskey;
    private String iv;
    private Context context;
    private File downloadDir;

    public static PolyvSDKClient getInstance() {
        return INSTANCE;
    }

    public void setConfig(String config, String aeskey, String iv) {
        this.config = config;
        this.aeskey = aeskey;
        this.iv = iv;
    }

    public void initDatabaseService(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The app context that initDatabaseService was given. */
    public Context getContext() {
        return context;
    }

    public void startService(Context context, Class<?> serviceClass) {
        context.startService(new Intent(context, serviceClass));
        Intent error = new Intent(SERVICE_START_ERROR_BROADCAST);
        error.addCategory(Intent.CATEGORY_DEFAULT);
        error.putExtra("msg", "no local playback server on this host");
        LocalBroadcastManager.getInstance(context).sendBroadcast(error);
    }

    public boolean isServiceStart() {
        return false;
    }

    /** Port of the local playback server: none runs. */
    public int getPort() {
        return 0;
    }

    public String getSignToString(String ts, String vid) {
        return SDKUtil.MD5(config + vid + ts);
    }

    /** No account is signed in to the video service. */
    public String getUserId() {
        return "";
    }

    public File getDownloadDir() {
        return downloadDir;
    }

    public void setDownloadDir(File downloadDir) {
        this.downloadDir = downloadDir;
    }
}
