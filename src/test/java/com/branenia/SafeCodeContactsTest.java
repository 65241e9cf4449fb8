/*
 * Robolectric tests of the baby's safety-code screen, reached from the safety-code tile on the
 * home fragment. They cover the emergency switch with its cancel and confirm popups, the member
 * list passed when the screen is opened twice, and the scan history with its map link. They also
 * cover binding a printed code that opens the app through a link, including refusal of the same
 * code a second time. FamilyTest helpers build a signed-in family with one baby and read server
 * state back, and SafeCodeTest.layOut measures screens so their lists bind rows.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSONArray;
import com.branenia.activity.AnQuanMaAddBabyActivity;
import com.branenia.activity.MapActivity;
import com.branenia.activity.WelcomeActivity;
import com.branenia.activity.WelcomeGuideActivity;
import com.branenia.amendfragment.MyHomeFragment;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.XSTPermissions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SafeCodeContactsTest {

    @Before
    public void setUp() {
        Host.serve();
    }

    /** The popup the switch opened. */
    static View popup() {
        // Each tap on the switch opens a new popup, so the latest popup window is the one the last
        // tap opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void theEmergencySwitchCallsTheFamilyOnAScanUntilItIsTurnedOff() {
        MyHomeFragment home = FamilyTest.home(FamilyTest.familyWithBaby("13900000051", "Lily"));
        home.getView().findViewById(R.id.layout_anquanma).performClick();
        // The tile's click starts the safety-code screen, which openNext brings up.
        Activity code = Host.openNext();
        // Laying the screen out gives the switch and lists a size, so their rows and clicks behave
        // as on a phone.
        SafeCodeTest.layOut(code.getWindow().getDecorView());
        CompoundButton on = code.findViewById(R.id.sw_anquanma_jinji);
        // The switch starts off for a new baby.
        assertFalse(on.isChecked());

        // Cancelled: the switch goes back off and nothing is kept.
        on.performClick();
        // Cancel leaves the switch off and sends nothing, so the child record has no isOpen field
        // at all.
        popup().findViewById(R.id.tv_cancel).performClick();
        assertFalse(on.isChecked());
        assertNull(FamilyTest.child(0).get("isOpen"));

        // Turned on: the family's members (here Mom) become the baby's emergency contacts.
        on.performClick();
        // Confirming in the popup sets isOpen to "1" on the server and shows the success toast.
        popup().findViewById(R.id.tv_open).performClick();
        assertTrue(Host.waitFor(() -> "紧急联系人设置成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1", FamilyTest.child(0).get("isOpen"));
        // The linked contacts are read straight from the server for this baby. The first one must
        // be the signed-in user.
        JSONArray contacts = FamilyMembersTest.post("/scancode/getQrCodeLinkMan",
                Collections.<String, Object>singletonMap("babyId", SafeCodeTest.babyId())).getJSONArray("data");
        assertEquals(SafeSharePreferenceUtils.getString("userId", ""), contacts.getJSONObject(0).get("userId"));

        // Turned off again after confirming.
        on.performClick();
        // Turning off is confirmed with a different button, tv_sure. After it the server keeps
        // isOpen as "0" rather than dropping it.
        popup().findViewById(R.id.tv_sure).performClick();
        assertTrue(Host.waitFor(() -> "0".equals(FamilyTest.child(0).get("isOpen"))));
    }

    @Test
    public void theSafetyCodeOpenedAgainOffersTheUserOnce() {
        MyHomeFragment home = FamilyTest.home(FamilyTest.familyWithBaby("13900000054", "Lily"));
        // The tile is opened twice, with the wait between taps, and each start must carry a
        // members list of exactly one entry. A second open must not add the user again.
        for (int tap = 0; tap < 2; tap++) {
            Host.waitBetweenTaps();
            home.getView().findViewById(R.id.layout_anquanma).performClick();
            assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
            // nextStarted removes the intent just checked, so the second pass only sees the new
            // start.
            assertEquals(1, ((List<?>) Host.nextStarted().getSerializableExtra("members")).size());
        }
    }

    @Test
    public void aScanOfTheCodePageShowsInTheHistoryAndOpensOnTheMap() {
        MyHomeFragment home = FamilyTest.home(FamilyTest.familyWithBaby("13900000052", "Lily"));
        // Adds a scan of the baby's code page by a named scanner at an address with latitude 39.99
        // and longitude 116.47.
        Host.serve().codePageOpened(SafeCodeTest.babyId(), "路人甲", "北京市朝阳区望京街", 39.99, 116.47);
        home.getView().findViewById(R.id.layout_anquanma).performClick();
        Activity code = Host.openNext();
        // Layout is redone inside the poll, so history rows bound after the data arrives get
        // measured and their texts found.
        assertTrue(Host.waitFor(() -> {
            SafeCodeTest.layOut(code.getWindow().getDecorView());
            return Host.texts(code).containsAll(Arrays.asList("路人甲", "（微信用户）", "北京市朝阳区望京街"));
        }));
        code.findViewById(R.id.ll_address).performClick();
        Intent map = Host.nextStarted();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The coordinates travel as strings, e.g. 39.99 becomes "39.99".
        assertEquals("39.99", map.getStringExtra("latitude"));
        assertEquals("116.47", map.getStringExtra("longitude"));
    }

    /** The phone opens a printed safety code's link with the app, as the system does: the app starts at Welcome. */
    static Activity openLink(String code) {
        // Grants the app's permission list first, as a phone that already allowed it would.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(XSTPermissions.PERMISSIONS);
        // A VIEW intent whose bindCode query parameter carries the printed code, aimed at
        // WelcomeActivity as the launch screen.
        Host.controller(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://app.example/branenia/bind?from=sticker&bindCode=" + code), RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        // Lets eight units of Host time pass so Welcome can move on. The screen it starts is what
        // openNext returns.
        Host.pass(8);
        return Host.openNext();
    }

    @Test
    public void aPrintedCodeOpeningTheAppIsBoundToTheBabyPickedOnce() {
        FamilyTest.familyWithBaby("13900000053", "Lily");
        // The guide is clicked through first, and the intent it starts is drained below, so the
        // link's start is the next one queued.
        Host.click(Host.open(WelcomeGuideActivity.class, null), R.id.welcome_guide_btn); // the guide, seen on the first start
        Host.nextStarted();
        Activity pick = openLink("STICKER-53");
        // The message names the screen actually opened, in case the link leads elsewhere.
        assertTrue(String.valueOf(pick), pick instanceof AnQuanMaAddBabyActivity);
        assertTrue(Host.waitFor(() -> {
            SafeCodeTest.layOut(pick.getWindow().getDecorView());
            return Host.texts(pick).contains("Lily");
        }));
        pick.findViewById(R.id.btn_bangding).performClick();
        // The latest toast is the failure message, which shows the server's answer if no popup
        // appears.
        assertTrue(ShadowToast.getTextOfLatestToast() + "", Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        // The server's code list for the baby now holds the printed code as its first entry.
        assertEquals("STICKER-53", ((JSONArray) FamilyTest.get("/scancode/" + SafeCodeTest.babyId() + "/list")).getJSONObject(0).get("scancode"));

        // The same code a second time is refused with the server's word.
        Activity again = openLink("STICKER-53");
        // The same link is opened again, and the bind is expected to be refused with the server's
        // toast.
        assertTrue(Host.waitFor(() -> {
            SafeCodeTest.layOut(again.getWindow().getDecorView());
            return Host.texts(again).contains("Lily");
        }));
        again.findViewById(R.id.btn_bangding).performClick();
        assertTrue(Host.waitFor(() -> "该安全码已被绑定".equals(ShadowToast.getTextOfLatestToast())));
    }
}
