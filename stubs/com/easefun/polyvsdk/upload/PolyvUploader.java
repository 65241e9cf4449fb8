/*
 * Stand-in for the Polyv video SDK's uploader (the video cloud is not reachable, the SDK not served).
 * A small working replacement: start() copies the file into the app's files dir (polyvupload/),
 * reporting bytes copied; the file id is the stored copy's name. Callbacks arrive on the main thread.
 */
package com.easefun.polyvsdk.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.easefun.polyvsdk.PolyvSDKClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class PolyvUploader implements IPolyvUploader {
    /** Error codes given to fail(). */
    public static final int FILE_NOT_FOUND = 1;
    public static final int NOT_INITIALISED = 2;
    public static final int IO_ERROR = 3;

    public interface UploadListener {
        void success(long tsp, String fileId);

        void fail(int errorCode);

        void upCount(long loaded, long len);
    }

    private final String filePath;
    private final String title;
    private final String desc;
    private final Handler main = new Handler(Looper.getMainLooper());
    private UploadListener listener;

    /**
     * Only filePath is read by this stub; title and desc are stored but never used, whereas the
     * SDK's uploader sends them along with the video it uploads.
     */
    PolyvUploader(String filePath, String title, String desc) {
        this.filePath = filePath;
        this.title = title;
        this.desc = desc;
    }

    @Override
    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = PolyvSDKClient.getInstance().getContext();
                File src = new File(filePath);
                if (context == null) {
                    fail(NOT_INITIALISED);
                } else if (!src.isFile()) {
                    fail(FILE_NOT_FOUND);
                } else {
                    try {
                        final String fileId = UUID.randomUUID().toString().replace("-", "");
                        File dir = new File(context.getFilesDir(), "polyvupload");
                        dir.mkdirs();
                        copy(src, new File(dir, fileId));
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.success(System.currentTimeMillis(), fileId);
                                }
                            }
                        });
                    } catch (IOException e) {
                        fail(IO_ERROR);
                    }
                }
            }
        }).start();
    }

    private void copy(File src, File dst) throws IOException {
        final long len = src.length();
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buf = new byte[64 * 1024];
            long loaded = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                loaded += n;
                final long done = loaded;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.upCount(done, len);
                        }
                    }
                });
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private void fail(final int code) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.fail(code);
                }
            }
        });
    }
}
