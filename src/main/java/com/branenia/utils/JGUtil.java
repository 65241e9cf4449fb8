package com.branenia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

/** Small helpers used around push messages: text checks, toasts from any thread, device ids. */
public class JGUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Shows a short toast on the main thread; may be called from any thread. */
    public static void showToast(final String toast, final Context context) {
        if (context == null || toast == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The device IMEI, or "" when the system does not give it. */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** Puts a MAC address in the form Bluetooth needs: upper-case hex pairs joined by ':'. */
    public static String formatPrinterMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return mac;
        }
        String hex = mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(hex, i, Math.min(i + 2, hex.length()));
        }
        return sb.toString();
    }
}
