/*
 * Stand-in for the JPush push SDK's JPushInterface (no registry serves it). A push service is not
 * rebuilt: this keeps the settings that the app gives it, and reports no registration ID since no
 * push server issued one. ACTION_* match the manifest's JGReceiver filter.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static boolean debugMode;
    private static Context context;
    private static boolean stopped;
    /** Silence window: start hour, start minute, end hour, end minute. */
    private static final int[] silence = new int[4];

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        stopped = false;
    }

    /** No push server registered this device: the ID stays empty. */
    public static String getRegistrationID(Context ctx) {
        return "";
    }

    public static void stopPush(Context ctx) {
        stopped = true;
    }

    public static void resumePush(Context ctx) {
        stopped = false;
    }

    public static void setSilenceTime(Context ctx, int startHour, int startMinute, int endHour, int endMinute) {
        silence[0] = startHour;
        silence[1] = startMinute;
        silence[2] = endHour;
        silence[3] = endMinute;
    }
}
