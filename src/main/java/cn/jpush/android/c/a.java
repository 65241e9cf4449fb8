/*
 * Connects to the Huawei Mobile Services push API and requests a push token once the connection is
 * up. The constructor builds a HuaweiApiClient and registers this object as both its connection
 * callback and its failure listener, so connection events come back to onConnected and
 * onConnectionFailed. onConnected calls a(), which issues getToken only when c() reports a live
 * client and hands the asynchronous result to a callback object built from this instance. When a
 * connection fails with a user-resolvable error, resolution is started through
 * HuaweiApiAvailability, and that needs an Activity obtained from the d given to the constructor.
 */
package cn.jpush.android.c;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;

public final class a implements HuaweiApiAvailability.OnUpdateListener, HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {
    /**
     * Filled once by the static block; every call to f here passes z[0] as its first argument,
     * with another entry as the second.
     */
    private static final String[] z;
    /**
     * May be null, in which case b() returns null and error resolution in onConnectionFailed is
     * skipped.
     */
    private d b;
    /**
     * Stays null if the builder throws; c() checks for null, so a() then requests nothing instead
     * of failing.
     */
    protected HuaweiApiClient a;

    // Log strings are stored XOR-obfuscated and decoded once at class load
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 14;
                        break;
                    case 1:
                        key = 56;
                        break;
                    case 2:
                        key = 10;
                        break;
                    case 3:
                        key = 115;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < chars.length);
            decoded[index] = new String(chars).intern();
        }
        z = decoded;
    }

    public a(Context context, d activityProvider) {
        this.b = activityProvider;
        try {
            // Catching Throwable rather than Exception also covers Errors, such as a missing class
            // from the Huawei library, and leaves the client null.
            this.a = new HuaweiApiClient.Builder(context).addApi(HuaweiPush.PUSH_API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        } catch (Throwable th) {
            cn.jpush.android.d.f.c(z[0], z[6] + th);
        }
    }

    private Activity b() {
        d activityProvider = this.b;
        if (activityProvider != null) {
            return activityProvider.a;
        }
        return null;
    }

    /**
     * Returns true only when a client exists and reports isConnected; any Throwable raised by the
     * check is treated as not connected.
     */
    private boolean c() {
        try {
            HuaweiApiClient huaweiApiClient = this.a;
            if (huaweiApiClient != null && huaweiApiClient.isConnected()) {
                return true;
            }
        } catch (Throwable th) {
            cn.jpush.android.d.f.c(z[0], z[1] + th);
        }
        return false;
    }

    /**
     * Returns null on every path, so callers cannot use the return value; the outcome of getToken
     * is delivered only to the callback passed to setResultCallback.
     */
    protected final String a() {
        try {
            if (c()) {
                HuaweiPush.HuaweiPushApi.getToken(this.a).setResultCallback(new b(this));
                return null;
            }
            cn.jpush.android.d.f.g(z[0], z[3]);
            return null;
        } catch (Throwable th) {
            cn.jpush.android.d.f.c(z[0], z[2] + th);
            return null;
        }
    }

    @Override // com.huawei.hms.api.HuaweiApiClient.ConnectionCallbacks
    public final void onConnected() {
        cn.jpush.android.d.f.d(z[0], z[4]);
        a();
    }

    @Override // com.huawei.hms.api.HuaweiApiClient.OnConnectionFailedListener
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        cn.jpush.android.d.f.d(z[0], z[8] + b() + z[10] + connectionResult.getErrorCode());
        try {
            // The Huawei library decides whether a user action can fix this error code; if it
            // can't, the method ends without further steps.
            boolean isUserResolvableError = HuaweiApiAvailability.getInstance().isUserResolvableError(connectionResult.getErrorCode());
            cn.jpush.android.d.f.h(z[0], z[8] + isUserResolvableError);
            if (isUserResolvableError) {
                if (b() != null) {
                    // Passes 10001 as the request code and this object as the OnUpdateListener, so
                    // a failed resolution comes back through onUpdateFailed.
                    HuaweiApiAvailability.getInstance().resolveError(b(), connectionResult.getErrorCode(), 10001, this);
                } else {
                    cn.jpush.android.d.f.h(z[0], z[9]);
                }
            }
        } catch (Throwable th) {
            cn.jpush.android.d.f.h(z[0], z[7] + th);
        }
    }

    @Override // com.huawei.hms.api.HuaweiApiClient.ConnectionCallbacks
    public final void onConnectionSuspended(int i) {
        cn.jpush.android.d.f.d(z[0], z[5] + i);
    }

    @Override // com.huawei.hms.api.HuaweiApiAvailability.OnUpdateListener
    public final void onUpdateFailed(ConnectionResult connectionResult) {
        // connectionResult may be null here, so the error code is replaced by null rather than
        // dereferenced.
        cn.jpush.android.d.f.h(z[0], z[11] + b() + z[10] + (connectionResult != null ? Integer.valueOf(connectionResult.getErrorCode()) : null));
    }
}
