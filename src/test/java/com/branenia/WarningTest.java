/*
 * Robolectric tests drive the app's lost-child warning through its screens: publishing from the
 * notice page and form, payment, the owner's view and closing, clues, red packets, bounties and
 * the distances the lists show. The static helpers chain together: openForm reaches the form, fill
 * enters one standard boy, publishPaid submits him and marks the order paid on the server that
 * Host.serve returns, and sendClue posts a clue from the warning's page. Each test begins signed
 * in as the owner, 13800138100, and calls Host.signIn to act as a volunteer and back. Screens are
 * reached through the intents the activities start, which Host.nextStarted, peekStarted and
 * openNext hand over, and picker answers come back through receiveResult.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.branenia.activity.PayActivity;
import com.branenia.activity.WarningBabyPostActivity;
import com.branenia.activity.WarningCluesInfoActivity;
import com.branenia.activity.WarningCluesListActivity;
import com.branenia.activity.WarningCluesPostActivity;
import com.branenia.activity.WarningClusPayActivity;
import com.branenia.activity.WarningHistoryMyActivity;
import com.branenia.activity.WarningInfoActivity;
import com.branenia.activity.WarningInfoNewActivity;
import com.branenia.activity.WarningNearActivity;
import com.branenia.activity.WarningPostActivity;
import com.branenia.activity.WarningRedPackActivity;
import com.branenia.activity.WarningShuomingActivity;
import com.branenia.amendui.WarningInfoAmenActivity;
import com.branenia.view.WheelTimeView.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WarningTest {

    /**
     * Runs before every test, so each one starts against the server Host.serve returns, signed in
     * as the owner who publishes the warnings; tests that play volunteers sign in other numbers
     * later and, where the owner must act again, sign back in as this one.
     */
    @Before
    public void setUp() {
        Host.serve();
        Host.signIn("13800138100");
    }

    /** The notice page, as the Skynet page's callPublishWarning opens it, leads to the form. */
    static Activity openForm() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WarningShuomingActivity.class);
        i.putExtra("value", new HashMap<String, Object>());
        i.putExtra("isNewFragmentFrom", true);
        // The notice page gets an empty value map and the isNewFragmentFrom flag set to true.
        Activity notice = Host.open(WarningShuomingActivity.class, i);
        // The continue button starts the next screen; openNext opens the intent it started, and
        // the check below requires that screen to be the baby form WarningBabyPostActivity.
        Host.click(notice, R.id.btn_jixufabu);
        Activity post = Host.openNext();
        assertTrue(post instanceof WarningBabyPostActivity);
        return post;
    }

    /** Fills the form of a lost boy with a photo and a place, and a reward of 30 + 20 yuan. */
    static void fill(Activity post, String name) throws IOException {
        // Fields are filled in screen order; the sex comes from a dialog, so the latest dialog's
        // layout_nan row is clicked rather than a text being typed.
        Host.type(post, R.id.editText_name, name);
        Host.click(post, R.id.textView_xingbie);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_nan).performClick();
        Host.type(post, R.id.editText_nianling, "5");
        Host.type(post, R.id.editText_qitamiaoshu, "red coat, blue cap");
        // Reward 30 and red-packet total 20 over 4 packets; later tests rely on these: 30 + 20 =
        // 50 to pay, and 20 / 4 = 5.00 per packet taken.
        Host.type(post, R.id.editText_xuanshang, "30");
        Host.type(post, R.id.editText_hongbaozonge, "20");
        Host.type(post, R.id.editText_hongbaogeshu, "4");
        // A real temporary file holding four bytes gives the selector answer a path that exists.
        File photo = File.createTempFile("baby", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        // Tapping img_add starts the image selector; its answer is faked by returning the chosen
        // path under selector_results against the very intent that was started.
        Host.click(post, R.id.img_add);
        Intent picked = new Intent().putStringArrayListExtra("selector_results", new ArrayList<>(java.util.Collections.singletonList(photo.getPath())));
        shadowOf(post).receiveResult(Host.nextStarted(), Activity.RESULT_OK, picked);
        // The place picker answers with the address and with latitude and longitude as strings;
        // the distance test relies on latitude 31.23 for People's Park.
        Host.click(post, R.id.tv_location);
        Intent place = new Intent().putExtra("address", "People's Park").putExtra("latitude", "31.23").putExtra("longitude", "121.47");
        shadowOf(post).receiveResult(Host.nextStarted(), Activity.RESULT_OK, place);
    }

    @Test
    public void aPublishedWarningGoesToPaymentForItsRewards() throws IOException {
        Activity post = openForm();
        fill(post, "Tom");
        // Every tap on button_finish in these tests is preceded by Host.waitBetweenTaps.
        Host.waitBetweenTaps();
        Host.click(post, R.id.button_finish);
        // Submitting starts the payment screen; the test waits until some intent has been started
        // before taking it.
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Intent pay = Host.nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("warning", pay.getStringExtra("type"));
        // The order carries the total in hundredths: reward 30 + red packets 20 = 50 yuan, sent as
        // 5000.
        assertEquals("5000", ((java.util.Map<?, ?>) pay.getSerializableExtra("data")).get("amount"));
    }

    @Test
    public void theTimeLastSeenCanBeMidnight() {
        Activity post = openForm();
        // The time-last-seen field opens a popup holding the time picker, found as the
        // application's latest popup window.
        Host.click(post, R.id.textView_zoushishijian);
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(0);
        ((WheelView) picker.findViewById(R.id.minutes)).setCurrentItem(0);
        picker.findViewById(R.id.btn_time_commit).performClick();
        assertTrue(Host.text(post, R.id.textView_zoushishijian).endsWith(" 00:00"));
    }

    @Test
    public void aRedPacketTooSmallToShareIsRefusedAndTheRewardIsPaidAsTyped() throws IOException {
        Activity post = openForm();
        fill(post, "Tom");
        // A red-packet total of 0.5 over 4 packets would leave 0.125 each, and the form refuses to
        // submit, showing the toast checked below.
        Host.type(post, R.id.editText_hongbaozonge, "0.5");
        Host.waitBetweenTaps();
        Host.click(post, R.id.button_finish);
        assertTrue(Host.waitFor(() -> "请填写打赏个数".equals(ShadowToast.getTextOfLatestToast())));
        // With the red packets restored to 20 and the reward typed as 19.99, the payment screen
        // must show the reward exactly as typed, 19.99元, and the total 19.99 + 20 = 39.99元.
        Host.type(post, R.id.editText_hongbaozonge, "20");
        Host.type(post, R.id.editText_xuanshang, "19.99");
        Host.waitBetweenTaps();
        Host.click(post, R.id.button_finish);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Activity pay = Host.open(PayActivity.class, Host.nextStarted());
        assertEquals("19.99元", Host.text(pay, R.id.textView_xuanshang));
        assertEquals("39.99元", Host.text(pay, R.id.tv_money));
    }

    /** Publishes a warning through the form; the test pays its order at the billing stand-in. */
    static String publishPaid(String name) throws IOException {
        Activity post = openForm();
        fill(post, name);
        Host.waitBetweenTaps();
        Host.click(post, R.id.button_finish);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        // The warning's id travels in the payment intent's data map under warningId.
        String id = (String) ((java.util.Map<?, ?>) Host.nextStarted().getSerializableExtra("data")).get("warningId");
        // Marking the order paid on the server makes the warning visible to the detail and list
        // pages the tests open next.
        Host.serve().payWarning(id);
        return id;
    }

    @Test
    public void theOwnerSeesTheWarningAndClosesItWhenTheChildIsFound() throws IOException {
        String id = publishPaid("Jerry");
        // The warning's page is opened as its owner, so the close menu item must be visible.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WarningInfoActivity.class).putExtra("warningId", id);
        Activity info = Host.open(WarningInfoActivity.class, i);
        assertTrue(Host.waitFor(() -> "Jerry".equals(Host.text(info, R.id.tv_name))));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_menu_close).getVisibility());
        Host.click(info, R.id.ll_menu_close);
        // Closing asks for confirmation in a dialog; tapping the 是的 text in it closes the warning
        // and finishes the page.
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是的");
        assertTrue(Host.waitFor(info::isFinishing));

        // After closing, the owner's history lists the warning; each row that SuspiciousTest.shows
        // finds "Jerry" in is clicked, and the detail it opens is the WarningInfoNewActivity page.
        Activity history = Host.open(WarningHistoryMyActivity.class, null);
        assertTrue(Host.waitFor(() -> Host.texts(history).contains("Jerry")));
        android.view.ViewGroup rows = history.findViewById(R.id.recyclerView);
        for (int r = 0; r < rows.getChildCount(); r++) {
            if (SuspiciousTest.shows(rows.getChildAt(r), "Jerry")) {
                rows.getChildAt(r).performClick();
            }
        }
        Activity detail = Host.openNext();
        assertTrue(detail instanceof WarningInfoNewActivity);
        assertTrue(Host.waitFor(() -> "Jerry".equals(Host.text(detail, R.id.tv_name))));
    }

    @Test
    public void theClueButtonOfAWarningThatIsGoneOpensNothing() {
        // Both detail pages are tried with an id the server does not know.
        for (Class<? extends Activity> page : java.util.Arrays.asList(WarningInfoActivity.class, WarningInfoNewActivity.class)) {
            Activity info = Host.open(page, new Intent(RuntimeEnvironment.getApplication(), page).putExtra("warningId", "gone"));
            // Waiting for network idle lets the failed load finish before the clue button is
            // tapped, and then no screen may be started.
            assertTrue(Host.waitFor(Host::networkIdle));
            Host.click(info, R.id.button_xiansuo);
            assertEquals(null, Host.peekStarted());
        }
    }

    /** Picks one photo into the grid, as the image selector answers. */
    static void pickPhoto(Activity screen, int grid) throws IOException {
        // File.createTempFile leaves the file empty; only its path goes into the selector answer.
        File photo = File.createTempFile("clue", ".jpg");
        ((android.widget.GridView) screen.findViewById(grid)).performItemClick(null, 0, 0);
        Intent picked = new Intent().putStringArrayListExtra("selector_results", new ArrayList<>(java.util.Collections.singletonList(photo.getPath())));
        shadowOf(screen).receiveResult(Host.nextStarted(), Activity.RESULT_OK, picked);
    }

    @Test
    public void aVolunteerSharesTakesARedPacketAndSendsAClueThatTheOwnerPaysTheBountyFor() throws Exception {
        // The owner publishes Lucy, then the volunteer 13800138101 takes over; the tabbed warning
        // page must list exactly one warning, the one just published.
        String id = publishPaid("Lucy");
        Host.signIn("13800138101");
        Activity near = Host.open(WarningInfoAmenActivity.class, null);
        android.support.v7.widget.RecyclerView list = near.findViewById(R.id.recyclerview);
        assertTrue(Host.waitFor(() -> list.getChildCount() == 1));
        Host.waitBetweenTaps();
        list.getChildAt(0).performClick();
        Intent i = Host.nextStarted();
        assertEquals(id, i.getStringExtra("warningId"));
        // A controller is kept instead of a plain open so the page can later be paused and
        // resumed, as when the user comes back from sharing.
        org.robolectric.android.controller.ActivityController<WarningInfoActivity> c = Host.controller(WarningInfoActivity.class, i);
        WarningInfoActivity info = c.get();
        assertTrue(Host.waitFor(() -> "Lucy".equals(Host.text(info, R.id.tv_name))));
        Host.click(info, R.id.button_follow);
        // The share popup is reached through the page's private sharePopupWindow field, and its
        // WeChat entry is clicked.
        java.lang.reflect.Field f = WarningInfoActivity.class.getDeclaredField("sharePopupWindow");
        f.setAccessible(true);
        ((android.widget.PopupWindow) f.get(info)).getContentView().findViewById(R.id.ll_share_wechat).performClick();
        // Pausing and resuming the page after the share makes it start the red-packet screen,
        // which is then opened.
        c.pause().resume();
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Activity red = Host.openNext();
        assertTrue(red instanceof WarningRedPackActivity);
        // A red-packet total of 20 over 4 packets gives 5.00 for this taker, and the counter reads
        // one of four taken.
        assertTrue(Host.waitFor(() -> "5.00".equals(Host.text(red, R.id.tv_text))));
        assertEquals("已领取1/4个", Host.text(red, R.id.textView));
        // Now that it has a follower, the warning shows in both 当前预警 and 关注预警.
        Activity lists = Host.open(WarningInfoAmenActivity.class, null);
        assertTrue(Host.waitFor(() -> java.util.Collections.frequency(Host.texts(lists), "People's Park") == 2));

        // sendClue returns the intent that shows the new clue; it is opened again as the sender to
        // withdraw it.
        Intent first = sendClue(i, "North Gate");
        // The sender withdraws the clue; the warning then takes a new one from them.
        Activity withdrawn = Host.open(WarningCluesInfoActivity.class, first);
        assertTrue(Host.waitFor(() -> "Ann".equals(Host.text(withdrawn, R.id.textView_name))));
        // The right title button withdraws the clue after the 是 confirmation, finishing the clue
        // page; a second clue at East Gate is then sent.
        Host.click(withdrawn, R.id.textView_base_right);
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        assertTrue(Host.waitFor(withdrawn::isFinishing));
        Intent sent = sendClue(i, "East Gate");
        // A second volunteer takes a red packet too; each share goes into its taker's purse.
        Host.signIn("13800138102");
        // The second volunteer reopens the red-packet screen with the first one's intent and takes
        // another 5.00 packet, which lands in their own purse.
        Activity second = Host.open(WarningRedPackActivity.class, red.getIntent());
        assertTrue(Host.waitFor(() -> "5.00".equals(Host.text(second, R.id.tv_text))));
        Activity secondPurse = Host.open(com.branenia.activity.PurseActivity.class, null);
        assertTrue(Host.waitFor(() -> "5.00".equals(Host.text(secondPurse, R.id.tv_money))));

        Host.signIn("13800138100");
        // Back as the owner, the clue list shows the East Gate clue with its distance: the clue at
        // latitude 31.24 and the warning at 31.23 are about 1.1 km apart.
        Activity clues = Host.open(WarningCluesListActivity.class, new Intent().putExtra("warningId", id));
        assertTrue(Host.waitFor(() -> Host.texts(clues).contains("(East Gate 距离您1.1km)")));
        // The bounty page is opened for the clue still standing, taking its warningResId from the
        // intent sendClue returned.
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), WarningClusPayActivity.class)
                .putExtra("warningId", id).putExtra("warningResId", sent.getStringExtra("warningResId"));
        Activity bounty = Host.open(WarningClusPayActivity.class, pay);
        ((android.widget.CheckBox) bounty.findViewById(R.id.checkBox1)).setChecked(true);
        ((android.widget.CheckBox) bounty.findViewById(R.id.checkBox2)).setChecked(true);
        Host.waitBetweenTaps();
        Host.click(bounty, R.id.button_finish);
        assertTrue(Host.waitFor(() -> "支付成功".equals(Host.text(bounty, R.id.textView_title))));

        // Once the owner closes it, the warning shows among the volunteer's followed ones that ended.
        Activity own = Host.open(WarningInfoActivity.class, i);
        assertTrue(Host.waitFor(() -> "Lucy".equals(Host.text(own, R.id.tv_name))));
        Host.click(own, R.id.ll_menu_close);
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是的");
        assertTrue(Host.waitFor(own::isFinishing));
        Host.signIn("13800138101");
        // As the volunteer again, the nearby page's right title button leads to the followed list,
        // which shows the closed warning with its one share.
        Activity around = Host.open(WarningNearActivity.class, null);
        Host.click(around, R.id.textView_base_right);
        Activity followed = Host.openNext();
        assertTrue(followed instanceof com.branenia.activity.WarningListActivity);
        assertTrue(Host.waitFor(() -> Host.texts(followed).contains("People's Park")));
        assertTrue(Host.texts(followed).contains("已分享1"));
        // The first volunteer's purse holds the red packet and the bounty.
        Activity purse = Host.open(com.branenia.activity.PurseActivity.class, null);
        // The volunteer's purse holds 5.00 from the red packet plus the 30 reward: 35.00.
        assertTrue(Host.waitFor(() -> "35.00".equals(Host.text(purse, R.id.tv_money))));
    }

    @Test
    public void theWarningListsGiveEachWarningsDistanceFromWhereTheUserLastWas() throws Exception {
        // Two warnings are published at the same longitude: Lucy at People's Park (31.23) and then
        // Tom at the Zoo (31.20), so Tom's is the newer.
        for (String[] place : new String[][]{{"Lucy", "People's Park", "31.23"}, {"Tom", "Zoo", "31.20"}}) {
            Activity post = openForm();
            fill(post, place[0]);
            Host.click(post, R.id.tv_location);
            // The place is picked a second time, replacing the one fill chose, so each warning
            // gets its own latitude.
            shadowOf(post).receiveResult(Host.nextStarted(), Activity.RESULT_OK,
                    new Intent().putExtra("address", place[1]).putExtra("latitude", place[2]).putExtra("longitude", "121.47"));
            Host.waitBetweenTaps();
            Host.click(post, R.id.button_finish);
            assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
            Host.serve().payWarning((String) ((java.util.Map<?, ?>) Host.nextStarted().getSerializableExtra("data")).get("warningId"));
        }
        // A user's phone reports where they are on the Skynet page.
        com.branenia.activity.MainActivity main = MainTabsTest.mainScreen("13800138104");
        com.amap.api.location.AMapLocation here = new com.amap.api.location.AMapLocation("gps");
        here.setErrorCode(0);
        here.setLatitude(31.24);
        here.setLongitude(121.47);
        MainTabsTest.tab(main, com.branenia.fragment.SkynetFragment.class).onLocationChanged(here);
        assertTrue(Host.waitFor(Host::networkIdle));

        // The tabbed page and the nearby page list the newest first, each row with its own distance.
        Activity tabs = Host.open(WarningInfoAmenActivity.class, null);
        Activity near = Host.open(WarningNearActivity.class, null);
        // Rows expected newest first, tabbed text then nearby text: from 31.24, the Zoo is 0.04°
        // of latitude away, about 4.45 km, and People's Park 0.01°, about 1.11 km; the nearby page
        // shows one decimal and no shares.
        String[][] rows = {{"距您 4.45km", "(距离您4.4km)"}, {"距您 1.11km", "(距离您1.1km)"}};
        for (int r = 0; r < rows.length; r++) {
            String[] row = rows[r];
            ((android.support.v7.widget.RecyclerView) tabs.findViewById(R.id.recyclerview)).scrollToPosition(r);
            ((android.support.v7.widget.RecyclerView) near.findViewById(R.id.recyclerView)).scrollToPosition(r);
            assertTrue(Host.waitFor(() -> Host.texts(tabs).contains(row[0]) && Host.texts(near).containsAll(java.util.Arrays.asList(row[1], "已分享0"))));
        }
    }

    @Test
    public void aTabTappedAfterSwipingAwayFromItShowsItsPageAgain() {
        Activity tabs = Host.open(WarningInfoAmenActivity.class, null);
        android.support.v4.view.ViewPager pages = tabs.findViewById(R.id.viewpager_my);
        android.support.design.widget.TabLayout titles = tabs.findViewById(R.id.tablayout);
        // Swiping is stood for by moving the pager to page 1; clicking the parent of tab 0's
        // custom view must bring page 0 back.
        pages.setCurrentItem(1);
        ((View) titles.getTabAt(0).getCustomView().getParent()).performClick();
        assertEquals(0, pages.getCurrentItem());
    }

    /** From the warning's page, once its details are in, sends a clue found at the place; answers the intent that shows it. */
    static Intent sendClue(Intent warning, String address) throws IOException {
        // The warning page must have loaded the name "Lucy" before the clue button works, so
        // sendClue serves only the Lucy warning.
        Activity info = Host.open(WarningInfoActivity.class, warning);
        assertTrue(Host.waitFor(() -> "Lucy".equals(Host.text(info, R.id.tv_name))));
        Host.click(info, R.id.button_xiansuo);
        Activity post = Host.openNext();
        assertTrue(post instanceof WarningCluesPostActivity);
        // The clue form needs a photo in both grids, the baby's and the photo taken with the
        // child.
        pickPhoto(post, R.id.gridView_baby);
        pickPhoto(post, R.id.gridView_heying);
        Host.click(post, R.id.textView_location);
        // The clue is always placed at latitude 31.24, the spot the clue list measures 1.1 km from
        // People's Park.
        Intent place = new Intent().putExtra("address", address).putExtra("latitude", "31.24").putExtra("longitude", "121.47");
        shadowOf(post).receiveResult(Host.nextStarted(), Activity.RESULT_OK, place);
        Host.type(post, R.id.editText_lianxiren, "Ann");
        Host.type(post, R.id.editText_mobile, "13800138101");
        Host.type(post, R.id.editText_qitamiaoshu, "seen near the gate");
        Host.waitBetweenTaps();
        Host.click(post, R.id.button_finish);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        // Sending a clue starts the page that shows it; its intent is returned unopened so the
        // caller can open it as it needs.
        Intent sent = Host.nextStarted();
        assertEquals(WarningCluesInfoActivity.class.getName(), sent.getComponent().getClassName());
        return sent;
    }

    @Test
    public void aWarningForAFamilyBabyIsPaidFromTheBalanceAndShowsAround() throws IOException {
        // The owner's balance gets 8000, shown on the payment page as 80.00 remaining, enough to
        // pay the 50 this warning costs.
        Host.serve().credit("13800138100", 8000, "邀请奖励");
        HashMap<String, Object> baby = new HashMap<>();
        baby.put("id", "baby-1");
        baby.put("nickName", "Dodo");
        baby.put("gender", "1");
        // Birthday about four years ago; the 4L makes the whole product long, since 366 * 24 *
        // 3600 * 1000 alone is larger than an int can hold.
        baby.put("birthday", String.valueOf(System.currentTimeMillis() - 4L * 366 * 24 * 3600 * 1000));
        // Opened with a family baby's map, the form fills in the name itself, as the next check
        // shows.
        Activity post = Host.open(WarningPostActivity.class, new Intent(RuntimeEnvironment.getApplication(), WarningPostActivity.class).putExtra("value", baby));
        assertEquals("Dodo", Host.text(post, R.id.editText_name));
        Host.type(post, R.id.editText_qitamiaoshu, "yellow raincoat");
        Host.type(post, R.id.editText_lianxiren, "Mum");
        Host.type(post, R.id.editText_lianxidianhua, "13800138100");
        Host.type(post, R.id.editText_xuanshang, "30");
        Host.type(post, R.id.editText_hongbaozonge, "20");
        Host.type(post, R.id.editText_hongbaogeshu, "4");
        pickPhoto(post, R.id.gridView);
        Host.click(post, R.id.tv_location);
        Intent place = new Intent().putExtra("address", "Riverside Mall").putExtra("latitude", "31.22").putExtra("longitude", "121.48");
        shadowOf(post).receiveResult(Host.nextStarted(), Activity.RESULT_OK, place);
        Host.waitBetweenTaps();
        Host.click(post, R.id.button_finish);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Intent order = Host.nextStarted();
        assertEquals("warning", order.getStringExtra("type"));
        Activity pay = Host.open(PayActivity.class, order);
        assertTrue(Host.waitFor(() -> "(剩余¥80.00)".equals(Host.text(pay, R.id.yue_zhifu))));
        Host.waitBetweenTaps();
        Host.click(pay, R.id.btn_finish);
        assertTrue(Host.waitFor(pay::isFinishing));
        // The payment page's result is handed back to the form against the order intent, and the
        // form must then finish.
        shadowOf(post).receiveResult(order, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        assertTrue(post.isFinishing());

        Activity near = Host.open(WarningNearActivity.class, null);
        assertTrue(Host.waitFor(() -> Host.texts(near).contains("Riverside Mall")));
        Activity purse = Host.open(com.branenia.activity.PurseActivity.class, null);
        // After paying 50 yuan from the balance of 80, the purse shows 30.00.
        assertTrue(Host.waitFor(() -> "30.00".equals(Host.text(purse, R.id.tv_money))));
    }

    @Test
    public void aNameWithASensitiveWordIsRefused() throws IOException {
        Activity post = openForm();
        // The name 主席 makes the form refuse to submit, with the toast checked below.
        fill(post, "主席");
        Host.waitBetweenTaps();
        Host.click(post, R.id.button_finish);
        assertTrue(Host.waitFor(() -> "名字中含有敏感词".equals(ShadowToast.getTextOfLatestToast())));
    }
}
