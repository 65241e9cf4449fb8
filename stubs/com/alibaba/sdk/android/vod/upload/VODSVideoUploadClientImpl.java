/*
 * Stand-in for the aliyun VOD upload SDK's client (the cloud is not reachable, the SDK not served).
 * A small working replacement: "uploading" copies the video and its cover into the app's files
 * dir (vod/), reporting progress by bytes copied; the video id is the stored file's name and the
 * image URL a file: URL of the stored cover. pause() holds the copy until resume(); release() stops it.
 * Callbacks arrive on the main thread.
 */
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class VODSVideoUploadClientImpl implements VODSVideoUploadClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private File store;
    private boolean paused;
    private volatile boolean released;

    public VODSVideoUploadClientImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void init() {
        store = new File(context.getFilesDir(), "vod");
        store.mkdirs();
        released = false;
    }

    /**
     * Only the two paths are read from info; its keys, token, video info and transcode flag go
     * unused, whereas the SDK uses them to authorize and describe the upload.
     */
    @Override
    public void uploadWithVideoAndImg(final VodSessionCreateInfo info, final VODSVideoUploadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = UUID.randomUUID().toString().replace("-", "");
                try {
                    final File video = new File(info.getVideoPath());
                    final long total = video.length();
                    copy(video, new File(store, id + ".video"), total, callback);
                    File cover = new File(store, id + ".jpg");
                    copy(new File(info.getImagePath()), cover, -1, null);
                    final String imageUrl = Uri.fromFile(cover).toString();
                    final String videoId = id;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onUploadSucceed(videoId, imageUrl);
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Any failure ends the upload here at once: onUploadRetry,
                            // onUploadRetryResume and onSTSTokenExpried are never called, unlike
                            // the SDK, which raises them when it retries or its token lapses.
                            callback.onUploadFailed("UploadFailed", String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    private void copy(File from, File to, final long total, final VODSVideoUploadCallback callback) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buf = new byte[64 * 1024];
            long done = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                waitWhilePaused();
                if (released) {
                    throw new IOException("upload released");
                }
                out.write(buf, 0, n);
                done += n;
                if (callback != null) {
                    final long uploaded = done;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onUploadProgress(uploaded, total);
                        }
                    });
                }
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private synchronized void waitWhilePaused() throws IOException {
        while (paused && !released) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new IOException("upload interrupted");
            }
        }
    }

    /** No STS service checks the credentials here; nothing to refresh. */
    @Override
    public void refreshSTSToken(String accessKeyId, String accessKeySecret, String securityToken, String expriedTime) {
    }

    @Override
    public synchronized void resume() {
        paused = false;
        notifyAll();
    }

    @Override
    public synchronized void pause() {
        paused = true;
    }

    @Override
    public synchronized void release() {
        released = true;
        notifyAll();
    }
}
