/*
 * Stand-in for the glnk camera SDK's LAN search (not served). The cameras' discovery protocol is
 * not rebuilt: a search reports the cameras that are on the stand-in's LAN, which holds none until a
 * test's own call puts one there (join), as a real camera joins the WiFi, then that the search finished.
 */
package glnk.client.indep;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

import glnk.client.OnLanSearchListener;

public class LanSearchIndep {
    /** The cameras on the LAN, id to IP address. */
    private static final Map<String, String> LAN = new LinkedHashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnLanSearchListener listener;

    public LanSearchIndep(Context context, OnLanSearchListener listener) {
        this.listener = listener;
    }

    public void start() {
        start(0, 0);
    }

    /** A camera joins the LAN (the device's part, done by a test). */
    public static synchronized void join(String gid, String ip) {
        LAN.put(gid, ip);
    }

    /** Reports each camera on the LAN, then the end of the search after timeoutMs. */
    public void start(int timeoutMs, int intervalMs) {
        final Map<String, String> found;
        synchronized (LanSearchIndep.class) {
            found = new LinkedHashMap<>(LAN);
        }
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    for (Map.Entry<String, String> e : found.entrySet()) {
                        listener.onSearched(e.getKey(), e.getValue());
                    }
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
