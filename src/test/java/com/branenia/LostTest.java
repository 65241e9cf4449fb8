/*
 * Drives the lost-child flow under Robolectric against the server from Host.serve. A parent fills
 * the lost-child form and is sent to payment for red packets, and only paid records show in the
 * lost database. A volunteer shares to take a red packet and posts a clue that the parent then
 * reads, and the parent can mark the child found. pickPhoto and pickPlace answer the picker
 * screens a tap starts by handing a result back to the screen. fillAndPost and postLost chain
 * these helpers and return the intent the post button starts. setUp signs in as the parent's
 * number, and tests that switch users sign in again before opening a screen.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.branenia.activity.FollowLostInfoActivity;
import com.branenia.activity.FollowLostRedPackActivity;
import com.branenia.activity.FollowPostClueActivity;
import com.branenia.activity.FollowPostMyLostActivity;
import com.branenia.activity.LostDataBaseActivity;
import com.branenia.activity.PayActivity;
import com.branenia.activity.ProvinceListMultipleSelectedActivity;
import com.branenia.amendui.LostChildRenZhengActivity;
import com.branenia.view.Dialog.DialogUpLostChildInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class LostTest {

    @Before
    public void setUp() {
        // Every test starts from a served backend and the parent's account; postLost and the
        // balance checks rely on this number being signed in.
        Host.serve();
        Host.signIn("13800138200");
    }

    /** Picks one photo into the grid, as the image selector answers. */
    static void pickPhoto(Activity screen, int grid) throws IOException {
        // The selector answers with a file path, so a real temporary file stands behind it for the
        // screen to read.
        File photo = File.createTempFile("lost", ".jpg");
        ((GridView) screen.findViewById(grid)).performItemClick(null, 0, 0);
        // The chosen paths travel under the key "selector_results" as a string list.
        Intent picked = new Intent().putStringArrayListExtra("selector_results", new ArrayList<>(Collections.singletonList(photo.getPath())));
        // Handing back the same intent the tap started lets the screen match the result to its
        // request.
        shadowOf(screen).receiveResult(Host.nextStarted(), Activity.RESULT_OK, picked);
    }

    /** Answers the place picker that a tap on the view opens. */
    static void pickPlace(Activity screen, int view, String address, String lat, String lng) {
        // The tap starts the place picker, whose intent Host.nextStarted then yields for the
        // answer.
        Host.click(screen, view);
        Intent place = new Intent().putExtra("address", address).putExtra("latitude", lat).putExtra("longitude", lng);
        shadowOf(screen).receiveResult(Host.nextStarted(), Activity.RESULT_OK, place);
    }

    /** From the lost database's publish button: fills the form and posts; answers the order's intent. */
    static Intent postLost(String name, String description, String place) throws IOException {
        // Each call opens a fresh database screen, so postLost can be called several times in one
        // test.
        Activity db = Host.open(LostDataBaseActivity.class, LostDataBaseActivity.newIntent(RuntimeEnvironment.getApplication(), 1));
        Host.click(db, R.id.btn_postMyLost);
        Activity post = Host.openNext();
        assertTrue(post instanceof FollowPostMyLostActivity);
        return fillAndPost(post, name, description, place);
    }

    /** Fills the lost child's form and posts; answers the order's intent. */
    static Intent fillAndPost(Activity post, String name, String description, String place) throws IOException {
        Host.type(post, R.id.et_babyName, name);
        Host.click(post, R.id.tv_babyGender);
        // The gender row opens a dialog; its layout_nv row sets the gender.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_nv).performClick();
        Host.type(post, R.id.et_babyAge, "4");
        Host.type(post, R.id.et_elseDescription, description);
        Host.type(post, R.id.et_contact, "Mum");
        Host.type(post, R.id.et_phoneNum, "13800138200");
        // A reward of 30 in 3 packets gives 10.00 a packet. The payment amount comes back as
        // "3000", so amounts are carried in hundredths.
        Host.type(post, R.id.et_rewardMoney, "30");
        Host.type(post, R.id.et_num, "3");
        // These coordinates are the lost place that clue distances are measured from.
        pickPlace(post, R.id.tv_location, place, "30.25", "120.15");
        pickPhoto(post, R.id.gridView);
        // The post button ignores taps that come too soon after the picker taps, so a pause is
        // needed first.
        Host.waitBetweenTaps();
        Host.click(post, R.id.btn_POST);
        // Posting either starts the order screen or shows a toast. Waiting for one of the two
        // keeps the test from reading too early.
        Host.waitFor(() -> Host.peekStarted() != null || ShadowToast.getTextOfLatestToast() != null);
        return Host.nextStarted();
    }

    @Test
    public void unselectingEveryPhotoEmptiesTheGrid() throws IOException {
        Activity db = Host.open(LostDataBaseActivity.class, LostDataBaseActivity.newIntent(RuntimeEnvironment.getApplication(), 1));
        Host.click(db, R.id.btn_postMyLost);
        Activity post = Host.openNext();
        pickPhoto(post, R.id.gridView);
        GridView grid = post.findViewById(R.id.gridView);
        // After one photo, the tap at position 1 opens the selector again, this time with the
        // current choice.
        grid.performItemClick(null, 1, 1);
        // An empty selection removes every photo. The grid keeps one cell, the one that opens the
        // selector.
        shadowOf(post).receiveResult(Host.nextStarted(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", new ArrayList<String>()));
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void aPublishedLostChildGoesToPaymentForItsRedPackets() throws IOException {
        Intent pay = postLost("Mia", "pink dress", "West Lake");
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("lost", pay.getStringExtra("type"));
        // 30 typed as the reward becomes 3000, in hundredths, under the order's "amount".
        assertEquals("3000", ((Map<?, ?>) pay.getSerializableExtra("data")).get("amount"));
    }

    @Test
    public void aFamilyPostsFromTheNoticeWithRedPacketsForChosenProvincesPaidFromTheBalance() throws IOException {
        // A credit of 5000 hundredths is the ¥50.00 that the pay screen later shows as the
        // balance.
        Host.serve().credit("13800138200", 5000, "邀请奖励");
        // Two provinces are published so the picker list has exactly two rows to wait for.
        for (String[] p : new String[][]{{"310000", "上海"}, {"330000", "浙江"}}) {
            Map<String, Object> province = new java.util.LinkedHashMap<>();
            province.put("provinceCode", p[0]);
            province.put("provinceName", p[1]);
            Host.serve().publish("areaselect/province", province);
        }
        Activity notice = Host.open(LostChildRenZhengActivity.class, null);
        Host.click(notice, R.id.send);
        Activity post = Host.openNext();
        Host.click(post, R.id.tv_redProvince);
        Intent pick = Host.nextStarted();
        Activity provinces = Host.open(ProvinceListMultipleSelectedActivity.class, pick);
        ListView list = provinces.findViewById(R.id.lv_provinceList);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 2));
        // The rows' order is not assumed; the row is found by its province name before it is
        // tapped.
        for (int r = 0; r < 2; r++) {
            if ("浙江".equals(((Map<?, ?>) list.getAdapter().getItem(r)).get("provinceName"))) {
                list.performItemClick(null, r, r);
            }
        }
        Host.click(provinces, R.id.btn_submintSelected);
        // The picker's result is handed back under the picker's own intent, which sets the chosen
        // province on the form.
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, shadowOf(provinces).getResultIntent());
        assertEquals("浙江", Host.text(post, R.id.tv_redProvince));

        Intent order = fillAndPost(post, "Mia", "pink dress", "West Lake");
        // The order intent from the post button opens the pay screen directly.
        Activity pay = Host.open(PayActivity.class, order);
        assertTrue(Host.waitFor(() -> "(剩余¥50.00)".equals(Host.text(pay, R.id.yue_zhifu))));
        Host.waitBetweenTaps();
        Host.click(pay, R.id.btn_finish);
        assertTrue(Host.waitFor(pay::isFinishing));
        // Handing the pay screen's result back to the form makes it show the DialogUpLostChildInfo
        // confirmation.
        shadowOf(post).receiveResult(order, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        ((DialogUpLostChildInfo) ShadowDialog.getLatestDialog()).getSureView().performClick();
        // Confirming starts a screen carrying tag 6, and the form closes.
        assertEquals(6, Host.nextStarted().getIntExtra("tag", -1));
        assertTrue(post.isFinishing());

        Activity db = Host.open(LostDataBaseActivity.class, LostDataBaseActivity.newIntent(RuntimeEnvironment.getApplication(), 1));
        // The record paid from the balance now appears in the database list.
        assertTrue(Host.waitFor(() -> Host.texts(db).contains("West Lake")));
    }

    /** Searches the first tab of the database for the words. */
    static void search(Activity db, String words) {
        // The search box and button sit two parents above the first tab's recycler view, so they
        // are looked up from there.
        View all = (View) db.findViewById(R.id.recyclerView_treasure).getParent().getParent();
        ((TextView) all.findViewById(R.id.et_fuzzyWords)).setText(words);
        all.findViewById(R.id.iv_fuzzySearch).performClick();
    }

    @Test
    public void theDatabaseListsAndFindsPaidLostChildrenOnly() throws IOException {
        String mia = (String) ((Map<?, ?>) postLost("Mia", "pink dress", "West Lake").getSerializableExtra("data")).get("lostId");
        // Only the first child is paid, so the second must stay out of the list and out of
        // searches.
        Host.serve().payLost(mia);
        postLost("Leo", "blue shirt", "Garden Gate");
        Activity db = Host.open(LostDataBaseActivity.class, LostDataBaseActivity.newIntent(RuntimeEnvironment.getApplication(), 1));
        assertTrue(Host.waitFor(() -> Host.texts(db).contains("West Lake")));
        assertTrue(!Host.texts(db).contains("Garden Gate"));
        // "green" matches neither record, so the paid one drops from the results; "pink" matches
        // its description.
        search(db, "green");
        assertTrue(Host.waitFor(() -> !Host.texts(db).contains("West Lake")));
        search(db, "pink");
        assertTrue(Host.waitFor(() -> Host.texts(db).contains("West Lake")));
    }

    @Test
    public void aVolunteerTakesARedPacketAndSendsAClueThatTheParentReads() throws Exception {
        String mia = (String) ((Map<?, ?>) postLost("Mia", "pink dress", "West Lake").getSerializableExtra("data")).get("lostId");
        Host.serve().payLost(mia);
        Host.signIn("13800138201");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FollowLostInfoActivity.class).putExtra("lostId", mia);
        // A controller is kept so the screen can later be paused and resumed as if the user came
        // back from sharing.
        ActivityController<FollowLostInfoActivity> c = Host.controller(FollowLostInfoActivity.class, i);
        FollowLostInfoActivity info = c.get();
        assertTrue(Host.waitFor(() -> Host.texts(info).contains("Mia")));
        Host.click(info, R.id.btn_shareToGetReward);
        // The share popup is not part of the activity's views, so its private field is read by
        // reflection.
        Field f = FollowLostInfoActivity.class.getDeclaredField("sharePopupWindow");
        f.setAccessible(true);
        ((PopupWindow) f.get(info)).getContentView().findViewById(R.id.ll_share_wechat).performClick();
        // The red packet screen only starts once the info screen resumes after the share.
        c.pause().resume();
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Activity red = Host.openNext();
        assertTrue(red instanceof FollowLostRedPackActivity);
        // 30 split into 3 packets gives 10.00 for the first taker, shown as one of three taken.
        assertTrue(Host.waitFor(() -> "10.00".equals(Host.text(red, R.id.tv_text))));
        assertEquals("领取1/3个", Host.text(red, R.id.textView));
        Activity purse = Host.open(com.branenia.activity.PurseActivity.class, null);
        // The packet taken lands in the volunteer's purse as 10.00.
        assertTrue(Host.waitFor(() -> "10.00".equals(Host.text(purse, R.id.tv_money))));

        Host.click(info, R.id.btn_postClue);
        Activity post = Host.openNext();
        assertTrue(post instanceof FollowPostClueActivity);
        Host.type(post, R.id.et_babyName, "Mia");
        Host.click(post, R.id.tv_babyGender);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_nv).performClick();
        Host.type(post, R.id.et_babyAge, "4");
        Host.type(post, R.id.et_elseDescription, "with an old man");
        Host.type(post, R.id.et_repoterName, "Ann");
        Host.type(post, R.id.et_repoterPhoneNum, "13800138201");
        // The clue lies 0.01 degree of latitude north of the lost place, about 1.11 km, which the
        // parent sees as 1.1km.
        pickPlace(post, R.id.tv_findLocation, "Lakeside", "30.26", "120.15");
        // The clue form has two photo grids, and both get a photo.
        pickPhoto(post, R.id.gridView_baby);
        pickPhoto(post, R.id.gridView_heying);
        Host.waitBetweenTaps();
        Host.click(post, R.id.button_finish);
        assertTrue(Host.waitFor(post::isFinishing));

        // Signing back in as the parent and reopening with the same intent shows the parent's side
        // of the record.
        Host.signIn("13800138200");
        Activity mine = Host.open(FollowLostInfoActivity.class, i);
        assertTrue(Host.waitFor(() -> Host.texts(mine).contains("Mia")));
        Host.click(mine, R.id.btn_cluesReceived);
        Activity clues = Host.openNext();
        assertTrue(Host.waitFor(() -> Host.texts(clues).contains("(Lakeside 距离您1.1km)")));
        Host.click(mine, R.id.btn_rewardsManagement);
        Activity reds = Host.openNext();
        // The rewards screen lists the 10.0 taken by the volunteer.
        assertTrue(Host.waitFor(() -> Host.texts(reds).contains("10.0元")));

        Host.signIn("13800138201");
        Activity again = Host.open(FollowLostInfoActivity.class, i);
        // For the volunteer who sent a clue, the info screen shows a row leading to that clue.
        assertTrue(Host.waitFor(() -> again.findViewById(R.id.rl_yourClue).getVisibility() == View.VISIBLE));
        Host.click(again, R.id.btn_yourClue);
        Activity clue = Host.openNext();
        assertTrue(Host.waitFor(() -> "Ann".equals(Host.text(clue, R.id.textView_name))));
        // The right header action on the clue screen closes it. A freshly opened info screen then
        // hides the volunteer's clue row.
        Host.click(clue, R.id.textView_base_right);
        assertTrue(Host.waitFor(clue::isFinishing));
        Activity after = Host.open(FollowLostInfoActivity.class, i);
        assertTrue(Host.waitFor(() -> Host.texts(after).contains("Mia")));
        assertEquals(View.GONE, after.findViewById(R.id.rl_yourClue).getVisibility());
    }

    @Test
    public void theParentMarksTheChildFoundAndItLeavesTheDatabase() throws Exception {
        String mia = (String) ((Map<?, ?>) postLost("Mia", "pink dress", "Broken Bridge").getSerializableExtra("data")).get("lostId");
        Host.serve().payLost(mia);
        // A second paid child stays in the database, which shows the list still loads after the
        // first leaves.
        Host.serve().payLost((String) ((Map<?, ?>) postLost("Leo", "blue shirt", "Tea Hill").getSerializableExtra("data")).get("lostId"));
        Activity info = Host.open(FollowLostInfoActivity.class, new Intent().putExtra("lostId", mia));
        assertTrue(Host.waitFor(() -> Host.texts(info).contains("Mia")));
        Host.click(info, R.id.imageView_base_right);
        // The follow popup is read through its private field, as it is not in the activity's
        // views.
        Field f = FollowLostInfoActivity.class.getDeclaredField("followPopupWindow");
        f.setAccessible(true);
        ((PopupWindow) f.get(info)).getContentView().findViewById(R.id.ll_over).performClick();
        // The confirmation dialog's button is found by its text.
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是的");
        assertTrue(Host.waitFor(info::isFinishing));
        assertTrue(ShadowToast.showedToast("取消成功！"));

        LostDataBaseActivity db = Host.open(LostDataBaseActivity.class, LostDataBaseActivity.newIntent(RuntimeEnvironment.getApplication(), 1));
        // The database's first fragment holds the list of all lost children.
        View all = db.getSupportFragmentManager().getFragments().get(0).getView();
        // The found child is gone while the other paid record still shows.
        assertTrue(Host.waitFor(() -> SuspiciousTest.shows(all, "Tea Hill")));
        assertTrue(!SuspiciousTest.shows(all, "Broken Bridge"));
    }
}
