package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.branenia.activity.FamilyCreateActivity;
import com.branenia.activity.LoginMobileActivity;
import com.branenia.activity.MainActivity;
import com.branenia.activity.PermissionsActivity;
import com.branenia.activity.WelcomeActivity;
import com.branenia.activity.WelcomeGuideActivity;
import com.branenia.fragment.SkynetFragment;
import com.branenia.utils.XSTPermissions;

import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Host.serve();
    }

    /** Welcome asks for the permissions, the user grants them, and the countdown moves on. */
    static Activity throughWelcome(Consumer<Activity> show) {
        ActivityController<WelcomeActivity> welcome = Host.controller(WelcomeActivity.class, null);
        show.accept(welcome.get());
        Intent ask = Host.peekStarted();
        if (ask != null && PermissionsActivity.class.getName().equals(ask.getComponent().getClassName())) {
            Host.nextStarted();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(XSTPermissions.PERMISSIONS);
            assertTrue(Host.open(PermissionsActivity.class, ask).isFinishing());
            welcome.pause().resume();
        }
        Host.pass(1);
        show.accept(welcome.get());
        Host.pass(7);
        return Host.openNext();
    }

    @Test
    public void firstStartGoesThroughTheGuideAndLoginToTheFamilySetupAndTheMainScreen() {
        Activity guide = throughWelcome(screen -> { });
        assertTrue(guide instanceof WelcomeGuideActivity);
        ((ViewPager) guide.findViewById(R.id.welcome_pager)).setCurrentItem(3);
        Host.click(guide, R.id.welcome_guide_btn);

        Activity login = Host.logIn(Host.openNext(), "13800138000", null);
        assertTrue(Host.waitFor(() -> login.isFinishing()));
        Activity family = Host.openNext();
        assertTrue(family instanceof FamilyCreateActivity);

        Host.click(family, R.id.ll_shenfenxuanze);
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "妈妈");
        Host.click(family, R.id.baby_xingbie);
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女宝宝");
        Host.type(family, R.id.et_babyname, "Lily");
        Host.click(family, R.id.button_next);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));

        MainActivity main = (MainActivity) Host.openNext();
        SkynetFragment skynet = (SkynetFragment) main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(skynet.isVisible());
    }

    @Test
    public void aKeptSessionStartsStraightOnTheMainScreen() {
        Activity guide = throughWelcome(screen -> { });
        Host.click(guide, R.id.welcome_guide_btn);
        Host.logIn(Host.openNext(), "13800138001", null);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Host.nextStarted();

        assertTrue(throughWelcome(screen -> { }) instanceof MainActivity);
    }

    @Test
    public void aWrongSmsCodeIsReportedOnTheLoginScreen() {
        Activity login = Host.open(LoginMobileActivity.class, null);
        Host.logIn(login, "13800138002", "000000");
        View tips = login.findViewById(R.id.ll_tishikuang);
        assertTrue(Host.waitFor(() -> tips.getVisibility() == View.VISIBLE));
        assertEquals("验证码不正确", Host.text(login, R.id.tv_tishi));
        assertNotNull(login);
    }
}
