/*
 * Checks how the app starts: the welcome screen with its permission request, the guide, SMS login
 * and family setup, and where a kept, ended or failing session leads. throughWelcome and started
 * are the shared steps. The first drives welcome from creation to the screen it opens, and the
 * second drains started intents up to a given class. Each test calls Host.serve() in setUp and
 * reads outcomes from started screens, toasts and saved preferences.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.branenia.activity.FamilyCreateActivity;
import com.branenia.activity.LoginMobileActivity;
import com.branenia.activity.LoginSmsActivity;
import com.branenia.activity.LogoutActivity;
import com.branenia.activity.MainActivity;
import com.branenia.activity.PermissionsActivity;
import com.branenia.activity.WelcomeActivity;
import com.branenia.activity.WelcomeGuideActivity;
import com.branenia.db.DatabaseManager;
import com.branenia.http.HttpConstant;
import com.branenia.fragment.SkynetFragment;
import com.branenia.service.LoadDataService;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.XSTPermissions;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Host.serve();
    }

    /** Welcome asks for the permissions, the user grants them, and the countdown moves on. */
    static Activity throughWelcome(Consumer<Activity> show) {
        // A controller rather than an opened screen, so welcome can be paused and resumed after
        // the permissions are granted.
        ActivityController<WelcomeActivity> welcome = Host.controller(WelcomeActivity.class, null);
        show.accept(welcome.get());
        Intent ask = Host.peekStarted();
        // When welcome's first started screen is the permission request, its intent is consumed
        // here so that openNext at the end does not return it.
        if (ask != null && PermissionsActivity.class.getName().equals(ask.getComponent().getClassName())) {
            Host.nextStarted();
            // All permissions in XSTPermissions.PERMISSIONS are granted before the permission
            // screen opens, so it must finish right away.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(XSTPermissions.PERMISSIONS);
            assertTrue(Host.open(PermissionsActivity.class, ask).isFinishing());
            // Welcome is paused and resumed, as it would be on coming back from the permission
            // screen.
            welcome.pause().resume();
        }
        // show sees welcome once right after creation and once after Host.pass(1); Host.pass(7)
        // then lets the countdown end before the screen it started is taken.
        Host.pass(1);
        show.accept(welcome.get());
        Host.pass(7);
        return Host.openNext();
    }

    /** Takes the started screens up to the first of that class; false when none was started. */
    static boolean started(Class<? extends Activity> screen) {
        // Intents before the match are dropped; when none matches, every started intent is
        // consumed and false is returned.
        for (Intent next = Host.nextStarted(); next != null; next = Host.nextStarted()) {
            if (screen.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstStartGoesThroughTheGuideAndLoginToTheFamilySetupAndTheMainScreen() {
        Activity guide = throughWelcome(screen -> { });
        assertTrue(guide instanceof WelcomeGuideActivity);
        ((ViewPager) guide.findViewById(R.id.welcome_pager)).setCurrentItem(3);
        Host.click(guide, R.id.welcome_guide_btn);

        // logIn with a null code logs in; the login screen must finish, and the family setup it
        // leads to is the next screen.
        Activity login = Host.logIn(Host.openNext(), "13800138000", null);
        assertTrue(Host.waitFor(() -> login.isFinishing()));
        Activity family = Host.openNext();
        assertTrue(family instanceof FamilyCreateActivity);

        Host.click(family, R.id.ll_shenfenxuanze);
        // Each picker opens a dialog, and the choice is clicked by its text inside the latest
        // dialog's views.
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "妈妈");
        Host.click(family, R.id.baby_xingbie);
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女宝宝");
        Host.type(family, R.id.et_babyname, "Lily");
        Host.click(family, R.id.button_next);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));

        MainActivity main = (MainActivity) Host.openNext();
        // The main screen's first fragment is SkynetFragment, and it must be visible.
        SkynetFragment skynet = (SkynetFragment) main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(skynet.isVisible());
    }

    @Test
    public void aKeptSessionStartsStraightOnTheMainScreen() {
        Activity guide = throughWelcome(screen -> { });
        Host.click(guide, R.id.welcome_guide_btn);
        Host.logIn(Host.openNext(), "13800138001", null);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        // Consumes whatever the login started, so the second welcome's result is not mixed with
        // it.
        Host.nextStarted();

        // With the login kept, a second welcome goes straight to MainActivity and skips both the
        // guide and the login.
        assertTrue(throughWelcome(screen -> { }) instanceof MainActivity);
    }

    @Test
    public void aWrongSmsCodeIsReportedOnTheLoginScreen() {
        Activity login = Host.open(LoginMobileActivity.class, null);
        // 000000 is not the server's code, so the tips box must appear with the wrong-code text.
        Host.logIn(login, "13800138002", "000000");
        View tips = login.findViewById(R.id.ll_tishikuang);
        assertTrue(Host.waitFor(() -> tips.getVisibility() == View.VISIBLE));
        assertEquals("验证码不正确", Host.text(login, R.id.tv_tishi));
        assertNotNull(login);
    }

    @Test
    public void codeRequestsThatFoundTheServerDownLeaveTheLoginWorkingWhenItIsBack() throws Exception {
        int closedPort;
        // A server socket on port 0 gets a free port from the system; once it is closed, nothing
        // listens on that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String up = Host.serve().appUrl();
        // Only the port in the saved service URL is swapped, so the code requests go to the closed
        // port.
        SafeSharePreferenceUtils.saveString(HttpConstant.BRANENIA_URL_SERVICE,
                up.replace(":" + Host.serve().port() + "/", ":" + closedPort + "/"));
        // Each round opens a new login screen and asks for a code, so five failing requests are
        // made, one toast each.
        for (int i = 0; i < 5; i++) {
            Activity login = Host.open(LoginMobileActivity.class, null);
            Host.type(login, R.id.editText_mobile, "13800138003");
            Host.waitBetweenTaps();
            Host.click(login, R.id.login_yanzhengma);
        }
        // Five toasts for five requests, the last one being the network error text.
        assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() == 5));
        assertEquals("您的网络不太给力，请稍后再试", ShadowToast.getTextOfLatestToast());

        // With the working URL saved again the same phone logs in, so the failed requests left
        // nothing that blocks the login.
        SafeSharePreferenceUtils.saveString(HttpConstant.BRANENIA_URL_SERVICE, up);
        Activity login = Host.logIn(Host.open(LoginMobileActivity.class, null), "13800138003", null);
        assertTrue(Host.waitFor(() -> login.isFinishing()));
    }

    @Test
    public void aReturningLoggedOutUserSeesTheOperatorsSplashAdvertThenTheLogin() throws Exception {
        // One province with one city and no districts is published as the area data.
        Map<String, Object> city = new LinkedHashMap<>();
        city.put("cityCode", "110100");
        city.put("cityName", "北京市");
        city.put("provinceCode", "110000");
        city.put("districts", Collections.emptyList());
        Map<String, Object> province = new LinkedHashMap<>();
        province.put("provinceCode", "110000");
        province.put("provinceName", "北京");
        province.put("citys", Arrays.asList(city));
        Host.serve().publish("areaselect/china", province);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 20 by 40 RGB image encoded as PNG is the advert picture; publishFile returns its URL.
        ImageIO.write(new BufferedImage(20, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        Map<String, Object> advert = new LinkedHashMap<>();
        advert.put("sorts", "70");
        advert.put("imgUrl", Host.serve().publishFile("splash.png", png.toByteArray()));
        // The full-screen URL points at the same picture.
        advert.put("fullImgUrl", advert.get("imgUrl"));
        Host.serve().publish("sysrelated/advertise", advert);

        Activity guide = throughWelcome(screen -> { });
        // The system runs the service that the welcome screen started: it loads the areas into the local database.
        Intent load;
        // Robolectric records started services instead of running them, so the one with
        // LoadDataService's action is searched for among them.
        do {
            load = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!LoadDataService.SERVICE_LOADDATA.equals(load.getAction()));
        // Builds the service with that intent and runs one start command, as the system would.
        Robolectric.buildService(LoadDataService.class, load).create().startCommand(0, 1);
        // It stops itself once the areas are written.
        assertTrue(Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null));
        DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        // The area rows are then in the local database: the city under province code 110000, and
        // the province name.
        assertEquals("北京市", db.queryCitys("110000").get(0).get("cityName"));
        assertEquals("北京", db.queryProvince().get(0).get("provinceName"));
        // The welcome flow saves the advert URL under imgUrl; the test waits until it matches the
        // published URL.
        assertTrue(Host.waitFor(() -> advert.get("imgUrl").equals(SafeSharePreferenceUtils.getString("imgUrl", ""))));
        Host.click(guide, R.id.welcome_guide_btn);
        // Logged out, the guide leads to the phone login.
        assertTrue(Host.openNext() instanceof LoginMobileActivity);

        // On the next start, welcome must show the saved advert: both times it is looked at, the
        // splash image must have a drawable, and the phone login follows.
        Activity next = throughWelcome(screen -> assertTrue(Host.waitFor(
                () -> ((ImageView) screen.findViewById(R.id.splash_ad_iv)).getDrawable() != null)));
        assertTrue(next instanceof LoginMobileActivity);
    }

    @Test
    public void aNewUserSkipsTheFamilySetupAndAnEndedSessionSendsHimBackToLogin() {
        Host.signIn("13800138003");
        Activity family = Host.open(FamilyCreateActivity.class, null);
        // The user is signed in but on the family setup; ending the server's sessions for the
        // phone makes the following requests fail as logged out.
        Host.serve().endSessions("13800138003");
        Host.click(family, R.id.btn_tiaoguo);
        MainActivity main = (MainActivity) Host.openNext();
        assertTrue(main.getSupportFragmentManager().getFragments().get(0).isVisible());

        // The main screen's requests find the session ended: the app logs out to the login screen.
        assertTrue(Host.waitFor(() -> started(LogoutActivity.class)));
        // Logout must finish as soon as it opens and start the phone login.
        Activity logout = Host.open(LogoutActivity.class, null);
        assertTrue(logout.isFinishing());
        assertTrue(started(LoginMobileActivity.class));
        // is_login is read with a true default, so a false result means false was saved.
        assertFalse(SafeSharePreferenceUtils.getBoolean("is_login", true));

        // The SMS code screen logs him in again with a new code.
        Activity sms = Host.open(LoginSmsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginSmsActivity.class).putExtra("mobile", "13800138003"));
        // Host.pass(60) runs before the resend control is tapped for a new code.
        Host.pass(60);
        Host.click(sms, R.id.textView_time);
        // The new code fills the code field with six characters.
        assertTrue(Host.waitFor(() -> Host.text(sms, R.id.editText_code).length() == 6));
        Host.waitBetweenTaps();
        Host.click(sms, R.id.button_login);
        assertTrue(Host.waitFor(sms::isFinishing));
        // Read with a false default, is_login is true, so the new login was saved.
        assertTrue(SafeSharePreferenceUtils.getBoolean("is_login", false));
    }
}
