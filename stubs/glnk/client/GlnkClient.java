/*
 * Stand-in for the glnk camera SDK's client (not served). It keeps the camera ids it is given. No
 * camera cloud is reachable from this host, so each camera is reported offline (state -1) to the
 * registered status listener.
 */
package glnk.client;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

import glnk.io.OnDeviceStatusChangedListener;

public class GlnkClient {
    /** Device state reported for a camera that can't be reached. */
    public static final int STATE_OFFLINE = -1;

    private static final GlnkClient INSTANCE = new GlnkClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> gids = new LinkedHashSet<>();
    private OnDeviceStatusChangedListener listener;

    public static GlnkClient getInstance() {
        return INSTANCE;
    }

    /** The stand-in runs on every host. */
    public static boolean supported() {
        return true;
    }

    public synchronized void addGID(String gid) {
        if (gid != null && gids.add(gid)) {
            report(gid);
        }
    }

    public synchronized void setOnDeviceStatusChangedListener(OnDeviceStatusChangedListener l) {
        listener = l;
        for (String gid : gids) {
            report(gid);
        }
    }

    private void report(final String gid) {
        main.post(new Runnable() {
            @Override
            public void run() {
                OnDeviceStatusChangedListener l = listener;
                if (l != null) {
                    l.onChanged(gid, STATE_OFFLINE);
                }
            }
        });
    }
}
