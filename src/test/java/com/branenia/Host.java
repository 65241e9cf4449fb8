package com.branenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branenia.activity.LoginMobileActivity;
import com.branenia.http.HttpConstant;
import com.branenia.utils.SafeSharePreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * The host's part for the tests and the start example: starts the server stand-in, points the app
 * at it, opens the screens that the app starts and lets the main thread and the network run.
 */
public final class Host {

    private static StandInServer server;

    private Host() {
    }

    /** Starts the server stand-in once and saves its addresses as the app's service settings. */
    public static StandInServer serve() {
        try {
            if (server == null) {
                server = StandInServer.start();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        SafeSharePreferenceUtils.saveString(HttpConstant.BRANENIA_URL_SERVICE, server.appUrl());
        SafeSharePreferenceUtils.saveString(HttpConstant.WRISTMACHINE_URL_SERVICE, server.printerUrl());
        return server;
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return controller(screen, intent).get();
    }

    public static <T extends Activity> ActivityController<T> controller(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen,
                intent == null ? new Intent(RuntimeEnvironment.getApplication(), screen) : intent);
        return controller.setup();
    }

    /** Types the phone number, asks for the SMS code, and types the given code (or the one sent). */
    public static Activity logIn(Activity login, String phone, String code) {
        type(login, R.id.editText_mobile, phone);
        waitBetweenTaps();
        click(login, R.id.login_yanzhengma);
        if (!waitFor(() -> text(login, R.id.editText_yanzheng).length() == 6)) {
            throw new AssertionError("no SMS code came");
        }
        if (code != null) {
            type(login, R.id.editText_yanzheng, code);
        }
        waitBetweenTaps();
        click(login, R.id.button_next);
        return login;
    }

    /** Logs in through the login screen with the code the server sends, and forgets the screen it opens. */
    public static void signIn(String phone) {
        Activity login = open(LoginMobileActivity.class, null);
        logIn(login, phone, null);
        if (!waitFor(() -> peekStarted() != null)) {
            throw new AssertionError("login did not finish");
        }
        nextStarted();
    }

    /** The next screen that the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next screen that the app started, left in the queue. */
    public static Intent peekStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Opens the next screen that the app started, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity openNext() {
        Intent next = nextStarted();
        if (next == null) {
            return null;
        }
        try {
            return open((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main thread, letting the network answer, until the condition holds or 30 s pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** No request of the app is still on its way, and the main thread has taken in every answer. */
    public static boolean networkIdle() {
        if (com.branenia.http.HttpClient.getInstance().ok.dispatcher().runningCallsCount() != 0) {
            return false;
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Lets the clock of the main thread run on, as time passes for timers and delays. */
    public static void pass(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** Waits as a user does between two taps: the app ignores a tap within 3 s of the last one. */
    public static void waitBetweenTaps() {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the first visible view under root that shows the text. */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts a user sees on the screen, in layout order. */
    public static List<String> texts(Activity screen) {
        List<String> out = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** A content provider that only answers queries, as the test's own rows or files stand behind it. */
    public abstract static class QueryProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
