/*
 * Walks the app from its launcher as a user would, against the test server, and prints each
 * screen's class name and texts. throughWelcome gets past the welcome screen. The loop then acts
 * on the guide, phone login and family setup screens and takes the next started screen each time.
 * It stops on the first screen it has no step for, or when no screen was started. The phone number
 * comes from the phone system property.
 */
package com.branenia;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.branenia.activity.FamilyCreateActivity;
import com.branenia.activity.LoginMobileActivity;
import com.branenia.activity.WelcomeGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start example (README): boots the app from its manifest on the server stand-in, starts the
 * launcher and follows the screens it opens as a user would, printing what each one shows.
 * Run with: mvn -B -q test -Dtest=StartExample -Dphone=13912345678
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        Host.serve();
        // Falls back to a default number when no phone property is given.
        String phone = System.getProperty("phone", "13912345678");
        Activity screen = StartTest.throughWelcome(StartExample::show);
        while (screen != null) {
            show(screen);
            if (screen instanceof WelcomeGuideActivity) {
                ((ViewPager) screen.findViewById(R.id.welcome_pager)).setCurrentItem(3);
                Host.click(screen, R.id.welcome_guide_btn);
            } else if (screen instanceof LoginMobileActivity) {
                System.out.println("   typing " + phone + " and the SMS code");
                // Passing null as the code is what the logins that succeed in StartTest do.
                Host.logIn(screen, phone, null);
                // The wait's result is not asserted: the example only prints, so a screen that
                // never starts ends the loop when openNext yields null.
                Host.waitFor(() -> Host.peekStarted() != null);
            } else if (screen instanceof FamilyCreateActivity) {
                Host.click(screen, R.id.ll_shenfenxuanze);
                Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "妈妈");
                Host.click(screen, R.id.baby_xingbie);
                Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女宝宝");
                Host.type(screen, R.id.et_babyname, "Lily");
                Host.click(screen, R.id.button_next);
                Host.waitFor(() -> Host.peekStarted() != null);
            } else {
                // Any other screen, the main screen included, ends the walk after it has been
                // printed.
                break;
            }
            screen = Host.openNext();
        }
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + Host.texts(screen));
    }
}
