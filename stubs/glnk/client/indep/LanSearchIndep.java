/*
 * Stand-in for the glnk camera SDK's LAN search (not served). The cameras' discovery protocol is
 * not rebuilt, so no camera is ever found: start() only reports that the search finished.
 */
package glnk.client.indep;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import glnk.client.OnLanSearchListener;

public class LanSearchIndep {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnLanSearchListener listener;

    public LanSearchIndep(Context context, OnLanSearchListener listener) {
        this.listener = listener;
    }

    public void start() {
        start(0, 0);
    }

    /** Reports the end of the search after timeoutMs. */
    public void start(int timeoutMs, int intervalMs) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSearchFinish();
                }
            }
        }, timeoutMs);
    }

    public void stop() {
        main.removeCallbacksAndMessages(null);
    }

    public void release() {
        stop();
        listener = null;
    }
}
