package com.branenia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service that the video SDK client starts (XSTApplication.initPolyvCilent)
 * once its config and database are set. The SDK's own local playback server is not part of the
 * app, so this service only keeps the process alive for it.
 */
public class XSTService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
