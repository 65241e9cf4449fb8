/*
 * Stand-in for Huawei HMS's HuaweiApiAvailability (HMS is not served). No HMS core can be installed
 * on this host, so no error is resolvable and a resolve attempt reports a failed update.
 */
package com.huawei.hms.api;

import android.app.Activity;

public class HuaweiApiAvailability {
    public interface OnUpdateListener {
        void onUpdateFailed(ConnectionResult result);
    }

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    public void resolveError(Activity activity, int errorCode, int requestCode, OnUpdateListener listener) {
        if (listener != null) {
            listener.onUpdateFailed(new ConnectionResult(errorCode));
        }
    }
}
