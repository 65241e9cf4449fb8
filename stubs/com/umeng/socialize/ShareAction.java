/*
 * Stand-in for umeng share's ShareAction (not served). It keeps what is to be shared; no share
 * client runs on this host, so share() reports "not shared" (onError) to the callback, unless a
 * test's own call to setSharedForTest(true) makes it report success.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.DeviceConfig;

public class ShareAction {
    private static boolean sharedForTest;

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMImage media;
    private String title;
    private String text;
    private String targetUrl;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
        DeviceConfig.context = activity;
    }

    /** Test hook only: whether share() reports success. */
    public static void setSharedForTest(boolean shared) {
        sharedForTest = shared;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (callback == null) {
            return;
        }
        if (sharedForTest) {
            callback.onResult(platform);
        } else {
            callback.onError(platform, new IllegalStateException("no share client for " + platform + " on this host"));
        }
    }
}
