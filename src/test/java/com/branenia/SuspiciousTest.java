/*
 * Tests reporting a suspicious child and acting on reports. It covers the report form opened from
 * the database screen, collecting a report, tipping from the wallet to open a report's photos, and
 * the refusals of the form and of the tip. report fills and posts the form and returns the form
 * screen for the caller to check. tip reaches the tip window through its private field, and shows
 * searches a view tree for exact text. setUp signs in the reporting user before every test.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branenia.activity.FollowPostMyDubiousActivity;
import com.branenia.activity.FollowSuspiciousDetailsActivity;
import com.branenia.activity.FollowSuspiciousDetailsImgsActivity;
import com.branenia.activity.LostDataBaseActivity;
import com.branenia.activity.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class SuspiciousTest {

    @Before
    public void setUp() {
        Host.serve();
        Host.signIn("13800138300");
    }

    /** From the suspicious database's report button: fills the form, leaving the contact as given. */
    static Activity report(String name, String place, String contact) throws IOException {
        // Type 2 opens the suspicious list; the discover tab's second button starts the same
        // screen with mType 2.
        Activity db = Host.open(LostDataBaseActivity.class, LostDataBaseActivity.newIntent(RuntimeEnvironment.getApplication(), 2));
        Host.click(db, R.id.btn_postMyLost);
        Activity post = Host.openNext();
        assertTrue(post instanceof FollowPostMyDubiousActivity);
        Host.type(post, R.id.et_babyName, name);
        Host.click(post, R.id.tv_babyGender);
        // Picks the layout_nan entry of the gender dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_nan).performClick();
        Host.type(post, R.id.et_babyAge, "6");
        Host.type(post, R.id.et_elseDescription, "begging alone");
        Host.type(post, R.id.et_contact, contact);
        Host.type(post, R.id.et_phoneNum, "13800138300");
        // The place with its coordinates and one photo are set through LostTest's helpers.
        LostTest.pickPlace(post, R.id.tv_findLocation, place, "22.54", "114.06");
        LostTest.pickPhoto(post, R.id.gridView);
        Host.waitBetweenTaps();
        Host.click(post, R.id.btn_POST);
        // Returned without waiting, so the caller checks whether the screen finished or a toast
        // refused the form.
        return post;
    }

    @Test
    public void aReportedChildShowsInTheDatabaseAndOthersCanCollectIt() throws Exception {
        Activity post = report("Sam", "Metro Exit B", "Bob");
        assertTrue(Host.waitFor(post::isFinishing));

        // A second user opens the same list and must see the report.
        Host.signIn("13800138301");
        Activity db = Host.open(LostDataBaseActivity.class, LostDataBaseActivity.newIntent(RuntimeEnvironment.getApplication(), 2));
        assertTrue(Host.waitFor(() -> Host.texts(db).contains("Metro Exit B")));
        View row = (View) db.findViewById(R.id.recyclerView_treasure);
        ((android.view.ViewGroup) row).getChildAt(0).performClick();
        Intent open = Host.nextStarted();
        assertEquals(FollowSuspiciousDetailsActivity.class.getName(), open.getComponent().getClassName());
        Activity details = Host.open(FollowSuspiciousDetailsActivity.class, open);
        assertTrue(Host.waitFor(() -> "Sam".equals(Host.text(details, R.id.tv_childName))));
        Host.waitBetweenTaps();
        Host.click(details, R.id.btn_collect);

        // A tip of 5 yuan, paid from the balance, opens the report's photos.
        Host.serve().credit("13800138301", 1000, "邀请奖励");
        tip(details, "5");
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Intent order = Host.nextStarted();
        Activity pay = Host.open(PayActivity.class, order);
        assertTrue(Host.waitFor(() -> "(剩余¥10.00)".equals(Host.text(pay, R.id.yue_zhifu))));
        Host.waitBetweenTaps();
        Host.click(pay, R.id.btn_finish);
        assertTrue(Host.waitFor(pay::isFinishing));
        // The pay screen's result is handed back to the details screen by hand; the details screen
        // then confirms the tip with a toast.
        shadowOf(details).receiveResult(order, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        assertTrue(ShadowToast.showedToast("打赏成功！"));
        Host.click(details, R.id.ll_imgs);
        Activity imgs = Host.openNext();
        assertTrue(imgs instanceof FollowSuspiciousDetailsImgsActivity);
        // The one photo picked in report is the only image the images screen lists.
        assertEquals(1, ((GridView) imgs.findViewById(R.id.gridView)).getAdapter().getCount());

        LostDataBaseActivity mine = Host.open(LostDataBaseActivity.class, LostDataBaseActivity.newIntent(RuntimeEnvironment.getApplication(), 2));
        // The fragment at index 1 of the database screen holds the collected list, which must show
        // the reported place.
        View collected = mine.getSupportFragmentManager().getFragments().get(1).getView();
        assertTrue(Host.waitFor(() -> shows(collected, "Metro Exit B")));
    }

    @Test
    public void aTipThatIsNoNumberIsRefused() throws Exception {
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("dubiousId", "d1");
        report.put("uid", "u1");
        report.put("name", "Sam");
        report.put("gender", "1");
        Host.serve().publish("dubious", report);
        // The report is published straight to the server and opened by its ids.
        Activity details = Host.open(FollowSuspiciousDetailsActivity.class, new Intent().putExtra("dubiousId", "d1").putExtra("uid", "u1"));
        assertTrue(Host.waitFor(() -> "Sam".equals(Host.text(details, R.id.tv_childName))));
        // "." is not a number, so the tip is refused with the format toast.
        tip(details, ".");
        assertEquals("打赏金额格式不正确！", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the report's tip window, enters that amount and taps pay. */
    private static void tip(Activity details, String amount) throws Exception {
        Host.click(details, R.id.btn_reward);
        // The tip window is kept in the private field popWindowReward, and reflection reaches its
        // content view, which sits outside the activity's own views.
        Field f = FollowSuspiciousDetailsActivity.class.getDeclaredField("popWindowReward");
        f.setAccessible(true);
        View tip = ((PopupWindow) f.get(details)).getContentView();
        ((TextView) tip.findViewById(R.id.et_rewardMoney)).setText(amount);
        tip.findViewById(R.id.btn_payMethod).performClick();
    }

    static boolean shows(View view, String text) {
        // Depth-first search: a TextView matches only on its whole text, and the loop runs only
        // for view groups.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aReportWithoutAContactIsRefused() throws IOException {
        // An empty contact is refused with the toast saying the contact name may not be empty.
        report("Sam", "Metro Exit B", "");
        assertEquals("联系人姓名不能为空", ShadowToast.getTextOfLatestToast());
    }
}
