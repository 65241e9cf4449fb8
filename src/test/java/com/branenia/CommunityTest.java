/*
 * Drives the community screens end to end under Robolectric. Each test signs a phone number in
 * through Host, opens activities, types and taps, and follows the intents each screen starts,
 * while the StandInServer from setUp answers the app and lets a test pass or fail a community
 * review. Helpers are layered: picked and avatar supply images, fillPersonalForm fills the create
 * form, makeCommunity carries it through review, and ownHome and visit reach a community home as
 * owner or visitor. row finds list rows by their text. Most tests depend on the approved community
 * that makeCommunity leaves on the server under a given name.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.branenia.activity.SheQunApplyActivity;
import com.branenia.activity.CollectionPageActivity;
import com.branenia.amendui.AmenSheQunEditActivity;
import com.branenia.amendui.SheQunJoinActivity;
import com.branenia.activity.SheQunApplyManagerActivity;
import com.branenia.activity.SheQunCreateActivity;
import com.branenia.activity.SheQunXiangQingActivity;
import com.branenia.activity.SheQunEditorActivity;
import com.branenia.activity.SheQunTuiGuangActivity;
import com.branenia.activity.TotalMemberActivity;
import com.branenia.activity.VideoPostActivity;
import com.branenia.activity.SheQunDongTaiInfoActivity;
import com.branenia.activity.SheQunDongTaiPostActivity;
import com.branenia.activity.SheQunMoreActivity;
import com.branenia.activity.ShequnMyActivity;
import com.branenia.activity.SheQunCreateMingRenActivity;
import com.branenia.activity.SheQunShenheActivity;
import com.branenia.activity.SheQunZhuYeActivity;
import com.branenia.activity.SheTuanShiMingJiaVActivity;
import com.branenia.personImageView.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import server.StandInServer;

/** Communities: create and certify, find and follow, home and join, manage. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * Set before every test by setUp. Tests hand it to makeCommunity or call reviewCommunity on it
     * to decide an application the app has sent.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Host.serve();
    }

    /**
     * Builds the result a picker hands back: a 40×30 PNG in the cache directory, with its absolute
     * path as the only entry of the "selector_results" string list. System.nanoTime in the file
     * name gives each call its own file, so a second pick in the same test does not overwrite the
     * first.
     */
    private static Intent picked() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the bytes. The
            // try-with-resources closes the stream before the path is handed out.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        return new Intent().putStringArrayListExtra("selector_results", paths);
    }

    /** From the create screen: the personal form with a picked avatar and the agreement ticked, then the papers screen. */
    static Activity fillPersonalForm(String name) throws Exception {
        Activity create = Host.open(SheQunCreateActivity.class, null);
        // The app needs these two Host steps before a tap on the create screen counts; the
        // organisation test repeats them before its own tap.
        Host.pass(1);
        Host.waitBetweenTaps();
        // The personal entry opens SheQunCreateMingRenActivity;
        // anOrganisationIsFoundOnTheJoinScreenAndJoinedByItsCode taps ll_shequnshetuan for the
        // organisation form instead.
        Host.click(create, R.id.ll_gerenshequn);
        Activity form = Host.openNext();
        assertTrue(form instanceof SheQunCreateMingRenActivity);
        Host.type(form, R.id.et_shequnname, name);
        Host.type(form, R.id.et_dutysingn, "Parents helping parents");
        Host.type(form, R.id.tv_city, "Beijing");
        // The avatar is filled before the agreement box and btn_next, because avatar returns only
        // once the upload has set photoUrl.
        avatar(form);
        Host.click(form, R.id.checkbox_xiexi);
        // The form itself is returned, not the next screen. The caller decides whether to expect
        // the papers screen or a refusal, as aTooShortNameIsRefusedOnTheForm does with "Ab".
        Host.click(form, R.id.btn_next);
        return form;
    }

    /** Picks and crops the form's avatar, and waits for its upload. */
    private static void avatar(Activity form) throws Exception {
        Host.click(form, R.id.image_head);
        // The head tap shows a dialog, and the option with this exact text starts the gallery
        // picker.
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打开手机相册");
        // Host.nextStarted yields the picker intent the tap started, and receiveResult delivers
        // picked() to the form as the picker's answer.
        shadowOf(form).receiveResult(Host.nextStarted(), Activity.RESULT_OK, picked());
        // The form reacts by starting the crop screen. Its intent is kept, both to open
        // CropImageActivity with it and to route the crop's result back under the same request.
        Intent cropIntent = Host.nextStarted();
        Activity crop = Host.open(CropImageActivity.class, cropIntent);
        Host.clickText(crop.getWindow().getDecorView(), "确定");
        // The crop's own result code and intent are passed on unchanged, so the form handles
        // whatever the crop screen set when "确定" was tapped.
        shadowOf(form).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // photoUrl is private, so it is read by reflection. It serves only as the signal that the
        // avatar upload has finished.
        java.lang.reflect.Field photo = SheQunCreateMingRenActivity.class.getDeclaredField("photoUrl");
        photo.setAccessible(true);
        Host.waitFor(() -> {
            try {
                return photo.get(form) != null;
            } catch (IllegalAccessException e) {
                // The waitFor lambda cannot throw checked exceptions, so the reflective failure is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        });
    }

    /** Applies for a personal community, skipping the papers, and has the reviewer pass it. */
    static void makeCommunity(StandInServer server, String phone, String name) throws Exception {
        Host.signIn(phone);
        fillPersonalForm(name);
        Activity papers = Host.openNext();
        // btn_pass leaves the papers screen without filling it in, which is the path every
        // helper-made community takes.
        Host.click(papers, R.id.btn_pass);
        // The status screen is started after a network reply, so the test waits for it. Taking it
        // off the queue next keeps later nextStarted or openNext calls from seeing it.
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Host.nextStarted();
        // Approves the pending application by name, with no reason. Later helpers such as ownHome
        // and visit rely on the community existing as approved.
        server.reviewCommunity(name, true, null);
    }

    @Test
    public void aPersonalCommunityIsAppliedForReviewedAndOpensItsHome() throws Exception {
        Host.signIn("13900019001");
        Activity form = fillPersonalForm("Sunny Mums");
        Activity papers = Host.openNext();
        assertTrue(papers instanceof SheTuanShiMingJiaVActivity);
        Host.click(papers, R.id.btn_pass);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        // After submission the app lands on the review-status screen while the application is
        // still pending.
        assertTrue(Host.openNext() instanceof SheQunShenheActivity);

        // Reopening the create screen while the review is pending must show "正在审核" and start
        // SheQunShenheActivity again.
        Activity again = Host.open(SheQunCreateActivity.class, null);
        assertTrue(Host.waitFor(() -> "正在审核".equals(Host.text(again, R.id.tv_mtpersonalCommAuthApply))));
        assertEquals(SheQunShenheActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        // Approval returns the stored community record, and its assIcon must point under
        // "/app/files/". This checks that the cropped avatar was uploaded and kept.
        assertTrue(server.reviewCommunity("Sunny Mums", true, null).get("assIcon").toString().contains("/app/files/"));
        Activity created = Host.open(SheQunCreateActivity.class, null);
        // Once the community is approved, the status reads "已创建" and the next screen started is
        // the community home, which shows the submitted name.
        assertTrue(Host.waitFor(() -> "已创建".equals(Host.text(created, R.id.tv_mtpersonalCommAuthApply))));
        Activity home = Host.openNext();
        assertTrue(home instanceof SheQunZhuYeActivity);
        assertTrue(Host.waitFor(() -> "Sunny Mums".equals(Host.text(home, R.id.tv_assName))));
    }

    @Test
    public void aFailedReviewOpensTheFailureScreenWithTheReason() throws Exception {
        Host.signIn("13900019002");
        fillPersonalForm("Rainy Dads");
        Host.click(Host.openNext(), R.id.btn_pass);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Host.nextStarted();
        // Rejects with a reason. The failure screen must show that reason after the "失败原因:"
        // prefix.
        server.reviewCommunity("Rainy Dads", false, "名称不合规");
        Activity create = Host.open(SheQunCreateActivity.class, null);
        assertTrue(Host.waitFor(() -> "审核失败".equals(Host.text(create, R.id.tv_mtpersonalCommAuthApply))));
        Activity fail = Host.openNext();
        assertTrue(Host.texts(fail).contains("失败原因:名称不合规"));
    }

    @Test
    public void aTooShortNameIsRefusedOnTheForm() throws Exception {
        Host.signIn("13900019003");
        Activity form = fillPersonalForm("Ab");
        // "Ab" has two characters, fewer than the minimum the toast names. The form refuses it on
        // the spot, and the null from Host.nextStarted shows no further screen was started.
        assertEquals("社群昵称3~15个汉字", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Host.nextStarted());
    }

    /** Signs that user in and opens the community of that name from the list of communities. */
    private static Activity visit(String phone, String community) {
        Host.signIn(phone);
        Activity more = Host.open(SheQunMoreActivity.class, null);
        // The list is filled from a network reply, so the row is awaited before it is clicked. The
        // click's started intent is then opened as the community home.
        assertTrue(Host.waitFor(() -> row(more.getWindow().getDecorView(), community) != null));
        row(more.getWindow().getDecorView(), community).performClick();
        return Host.openNext();
    }

    /** The list row (a RecyclerView's child) under root that shows the text, or null. */
    static View row(View root, String text) {
        // Only a shown TextView whose whole text equals text matches. Partial text or hidden views
        // are skipped, so callers must pass the exact text a row displays.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            View v = root;
            // Climbs until the parent is the RecyclerView, making v that list's direct child,
            // which is the row. The loop also stops at the top of the tree, where the parent is no
            // longer a View.
            while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) {
                v = (View) v.getParent();
            }
            // A matching TextView outside any RecyclerView yields null here. The caller's loop
            // then moves on to later siblings, so a title or header with the same text is never
            // taken for a row.
            return v.getParent() instanceof RecyclerView ? v : null;
        }
        // Depth-first search in child order, so when several rows show the same text, the first
        // one found is returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aRecommendedCommunityIsFollowedAndListedAsFollowed() throws Exception {
        makeCommunity(server, "13900019010", "Happy Kids");
        Host.signIn("13900019011");
        Activity more = Host.open(SheQunMoreActivity.class, null);
        View decor = more.getWindow().getDecorView();
        // networkIdle is checked along with the row, so the follow tap does not race a reply that
        // is still rebuilding the list.
        assertTrue(Host.waitFor(() -> Host.networkIdle() && row(decor, "Happy Kids") != null));
        // bt_followed is tapped, and success means bt_follow is shown in the same row afterwards.
        // The row is looked up again each time because the list may rebind.
        View follow = row(decor, "Happy Kids").findViewById(R.id.bt_followed);
        follow.performClick();
        assertTrue(Host.waitFor(() -> row(decor, "Happy Kids").findViewById(R.id.bt_follow).isShown()));
        // A personal community is listed on the 名人公益 tab too.
        ViewPager tabs = more.findViewById(R.id.viewPager);
        // Jumps straight to tab index 3 with no animation. Its fragment's view is then searched on
        // its own, since the first search covered the whole window.
        tabs.setCurrentItem(3, false);
        View people = ((android.support.v4.app.FragmentPagerAdapter) tabs.getAdapter()).getItem(3).getView();
        assertTrue(Host.waitFor(() -> row(people, "Happy Kids") != null));

        Activity mine = Host.open(ShequnMyActivity.class, null);
        ((ViewPager) mine.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        assertTrue(Host.waitFor(() -> row(mine.getWindow().getDecorView(), "Happy Kids") != null));

    }

    @Test
    public void aVisitorJoinsAnOpenCommunityFromItsHome() throws Exception {
        makeCommunity(server, "13900019020", "Open Club");
        Activity home = visit("13900019021", "Open Club");
        assertTrue(home instanceof SheQunZhuYeActivity);
        // An open community shows bt_join to a visitor. One tap joins directly, and the home shows
        // "成员(1)" and hides the button.
        assertTrue(Host.waitFor(() -> home.findViewById(R.id.bt_join).isShown()));
        Host.click(home, R.id.bt_join);
        assertTrue(Host.waitFor(() -> "成员(1)".equals(Host.text(home, R.id.tv_fensi))));
        assertTrue(!home.findViewById(R.id.bt_join).isShown());

        Activity mine = Host.open(ShequnMyActivity.class, null);
        ((ViewPager) mine.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        assertTrue(Host.waitFor(() -> row(mine.getWindow().getDecorView(), "Open Club") != null));
    }

    /** The owner's own community home, as the create screen opens it once the community exists. */
    static ActivityController<SheQunZhuYeActivity> ownHome() {
        Activity create = Host.open(SheQunCreateActivity.class, null);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        // A controller is returned instead of the activity so
        // theOwnerPostsADynamicThatTheHomeLists can pause and resume the home. Other callers just
        // call get().
        return Host.controller(SheQunZhuYeActivity.class, Host.nextStarted());
    }

    @Test
    public void theOwnerPostsADynamicThatTheHomeLists() throws Exception {
        makeCommunity(server, "13900019030", "Post Club");
        ActivityController<SheQunZhuYeActivity> home = ownHome();
        Activity screen = home.get();
        assertTrue(Host.waitFor(() -> "Post Club".equals(Host.text(screen, R.id.tv_assName))));
        Host.click(screen, R.id.ll_dongtai);
        // As the send button of the owner's community page (FragmentMerchant) starts it.
        Activity post = Host.open(SheQunDongTaiPostActivity.class, new Intent(screen, SheQunDongTaiPostActivity.class)
                .putExtra("associationId", screen.getIntent().getStringExtra("associationId")));
        Host.type(post, R.id.et_message, "Picnic in the park on Sunday");
        Host.waitBetweenTaps();
        Host.click(post, R.id.textView_base_right3);
        // The post screen finishes once the send has been handled. Pausing and resuming the home
        // then runs its resume path again before the list is searched for the new post.
        assertTrue(Host.waitFor(post::isFinishing));
        home.pause().resume();
        View decor = screen.getWindow().getDecorView();
        assertTrue(Host.waitFor(() -> row(decor, "Picnic in the park on Sunday") != null));

        row(decor, "Picnic in the park on Sunday").findViewById(R.id.commontbtn).performClick();
        // The comment button opens a popup window, not a dialog, so it is fetched from the
        // application shadow's latest popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) popup.findViewById(R.id.amet_msg)).setText("We will bring juice");
        popup.findViewById(R.id.ambt_send).performClick();
        // Success is read from the row's comment button, whose text becomes the count "1" after
        // the popup's send.
        assertTrue(Host.waitFor(() -> "1".equals(((TextView) row(decor, "Picnic in the park on Sunday").findViewById(R.id.commontbtn)).getText().toString())));

        // A tap on the post opens its page, which shows the comment; collected there, it is listed in 收藏.
        row(decor, "Picnic in the park on Sunday").findViewById(R.id.contentTv).performClick();
        // The intent for the post page is kept before openNext takes it off the queue, so the same
        // page can be reopened later.
        Intent open = Host.peekStarted();
        Activity info = Host.openNext();
        assertTrue(info instanceof SheQunDongTaiInfoActivity);
        assertTrue(Host.waitFor(() -> Host.texts(info).contains("Picnic in the park on Sunday")));
        Host.type(info, R.id.editText, "See you there");
        ((TextView) info.findViewById(R.id.editText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // "2" counts the popup comment plus the one sent here with the Done editor action.
        assertTrue(Host.waitFor(() -> "2".equals(Host.text(info, R.id.tv_comment_num))));
        Host.click(info, R.id.ll_praise);
        assertTrue(Host.waitFor(() -> "1".equals(Host.text(info, R.id.tv_praise))));
        Host.click(info, R.id.img_collect);
        assertTrue(Host.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        Activity collected = Host.open(CollectionPageActivity.class, null);
        // row needs exact text, so this asserts that the collection list shows the post's text cut
        // to its first 15 characters.
        assertTrue(Host.waitFor(() -> row(collected.getWindow().getDecorView(), "Picnic in the p") != null));

        // Opened again, the like is the stand-in's, and a second tap takes it back.
        Activity again = Host.open(SheQunDongTaiInfoActivity.class, open);
        assertTrue(Host.waitFor(() -> "1".equals(Host.text(again, R.id.tv_praise))));
        Host.click(again, R.id.ll_praise);
        assertTrue(Host.waitFor(() -> "0".equals(Host.text(again, R.id.tv_praise))));
    }

    @Test
    public void theOwnerAsksForRequestsAndApprovesAVisitor() throws Exception {
        makeCommunity(server, "13900019050", "Gate Club");
        Activity home = ownHome().get();
        assertTrue(Host.waitFor(() -> "Gate Club".equals(Host.text(home, R.id.tv_assName))));
        Host.click(home, R.id.ll_xiangqing);
        Activity details = Host.openNext();
        assertTrue(details instanceof SheQunXiangQingActivity);
        Host.click(details, R.id.ll_qunapply);
        Activity manager = Host.openNext();
        assertTrue(manager instanceof SheQunApplyManagerActivity);
        // Picks the ll_shenhe join mode, then confirms with the right title button, which closes
        // the manager.
        Host.click(manager, R.id.ll_shenhe);
        Host.click(manager, R.id.textView_base_right);
        assertTrue(Host.waitFor(manager::isFinishing));

        Activity visit = visit("13900019051", "Gate Club");
        assertTrue(Host.waitFor(() -> "Gate Club".equals(Host.text(visit, R.id.tv_assName))));
        // With that mode set, bt_join opens SheQunApplyActivity instead of joining at once.
        // Compare aVisitorJoinsAnOpenCommunityFromItsHome.
        Host.click(visit, R.id.bt_join);
        Activity apply = Host.openNext();
        assertTrue(apply instanceof SheQunApplyActivity);
        Host.type(apply, R.id.editText, "I live next door");
        Host.click(apply, R.id.textView_base_right3);
        assertTrue(Host.waitFor(apply::isFinishing));

        // The owner signs in again so that ownHome opens the owner's own home, not the visitor's
        // view.
        Host.signIn("13900019050");
        Activity again = ownHome().get();
        assertTrue(Host.waitFor(() -> "Gate Club".equals(Host.text(again, R.id.tv_assName))));
        Host.click(again, R.id.ll_fensi);
        // ll_join_apply is awaited after the ll_fensi tap before it is clicked.
        assertTrue(Host.waitFor(() -> again.findViewById(R.id.ll_join_apply).isShown()));
        Host.click(again, R.id.ll_join_apply);
        Activity requests = Host.openNext();
        View decor = requests.getWindow().getDecorView();
        assertTrue(Host.waitFor(() -> row(decor, "I live next door") != null));
        // tv_right approves the request found by its message text. tv_left of the same row must
        // then read "已通过".
        row(decor, "I live next door").findViewById(R.id.tv_right).performClick();
        assertTrue(Host.waitFor(() -> "已通过".equals(((TextView) row(decor, "I live next door").findViewById(R.id.tv_left)).getText().toString())));
        Activity after = ownHome().get();
        // The home counts "成员(1)" while the member list shows "全部群成员(2)" for the same community,
        // so the two screens are checked separately.
        assertTrue(Host.waitFor(() -> "成员(1)".equals(Host.text(after, R.id.tv_fensi))));
        Host.click(after, R.id.ll_xiangqing);
        Host.click(Host.openNext(), R.id.group_member_size_item);
        Activity members = Host.openNext();
        assertTrue(members instanceof TotalMemberActivity);
        assertTrue(Host.waitFor(() -> Host.texts(members).contains("全部群成员(2)")));
    }

    @Test
    public void theOwnerKeepsTheJoinModeByTappingDone() throws Exception {
        makeCommunity(server, "13900019090", "Keep Club");
        Activity home = ownHome().get();
        assertTrue(Host.waitFor(() -> "Keep Club".equals(Host.text(home, R.id.tv_assName))));
        Host.click(home, R.id.ll_xiangqing);
        Activity details = Host.openNext();
        // A new community starts in the "所有人可入群" mode. Tapping done without a change must still
        // close the manager.
        assertTrue(Host.waitFor(() -> "所有人可入群".equals(Host.text(details, R.id.tv_qunapply))));
        Host.click(details, R.id.ll_qunapply);
        Activity manager = Host.openNext();
        Host.click(manager, R.id.textView_base_right);
        assertTrue(Host.waitFor(manager::isFinishing));
    }

    @Test
    public void anOrganisationIsFoundOnTheJoinScreenAndJoinedByItsCode() throws Exception {
        Host.signIn("13900019080");
        Activity create = Host.open(SheQunCreateActivity.class, null);
        Host.pass(1);
        Host.waitBetweenTaps();
        Host.click(create, R.id.ll_shequnshetuan);
        Activity form = Host.openNext();
        Host.type(form, R.id.et_shequnname, "Helping Hands");
        Host.type(form, R.id.tv_city, "Beijing");
        Host.type(form, R.id.et_yunyingname, "Li Wei");
        Host.type(form, R.id.et_phone, "13900019080");
        Host.click(form, R.id.tv_location);
        // Answers the location picker with address, latitude and longitude as string extras. The
        // approved record must keep the address as sent.
        shadowOf(form).receiveResult(Host.nextStarted(), Activity.RESULT_OK, new Intent().putExtra("address", "1 Park Road")
                .putExtra("latitude", "39.9").putExtra("longitude", "116.4"));
        avatar(form);
        Host.click(form, R.id.checkbox_xiexi);
        Host.click(form, R.id.btn_next);
        Host.click(Host.openNext(), R.id.btn_pass);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        assertTrue(Host.openNext() instanceof SheQunShenheActivity);
        assertEquals("1 Park Road", server.reviewCommunity("Helping Hands", true, null).get("address"));

        // The owner asks for a join code, which the manager shows.
        Activity created = Host.open(SheQunCreateActivity.class, null);
        // The organisation status uses tv_mtcorporationCommunityApply, not the personal one, and
        // tapping ll_shequnshetuan then opens the community home.
        assertTrue(Host.waitFor(() -> "已创建".equals(Host.text(created, R.id.tv_mtcorporationCommunityApply))));
        Host.waitBetweenTaps();
        Host.click(created, R.id.ll_shequnshetuan);
        Activity home = Host.openNext();
        assertTrue(Host.waitFor(() -> "Helping Hands".equals(Host.text(home, R.id.tv_assName))));
        Host.click(home, R.id.ll_xiangqing);
        Host.click(Host.openNext(), R.id.ll_qunapply);
        Activity manager = Host.openNext();
        Host.click(manager, R.id.ll_yaoqingma);
        // The join code arrives from the network. num6, the last of the six digit views, being
        // filled means the code is complete.
        assertTrue(Host.waitFor(() -> !Host.text(manager, R.id.num6).isEmpty()));
        String code = "";
        // Joins the six views in order, so the code string is exactly what a visitor would type.
        for (int id : new int[]{R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5, R.id.num6}) {
            code += Host.text(manager, id);
        }
        Host.click(manager, R.id.textView_base_right);
        assertTrue(Host.waitFor(manager::isFinishing));

        // A visitor finds it on the join screen, follows its owner, reads the rules, and joins with the code.
        Host.signIn("13900019081");
        // The type extra 2 selects the list on the join screen in which the organisation is
        // expected.
        Activity join = Host.open(SheQunJoinActivity.class, new Intent(RuntimeEnvironment.getApplication(), SheQunJoinActivity.class).putExtra("type", 2));
        assertTrue(Host.waitFor(() -> Host.networkIdle() && row(join.getWindow().getDecorView(), "Helping Hands") != null));
        // The same follow check as the recommended list: tap bt_benfitfollowed, then expect
        // bt_benfitfollow shown in that row.
        row(join.getWindow().getDecorView(), "Helping Hands").findViewById(R.id.bt_benfitfollowed).performClick();
        assertTrue(Host.waitFor(() -> row(join.getWindow().getDecorView(), "Helping Hands").findViewById(R.id.bt_benfitfollow).isShown()));
        row(join.getWindow().getDecorView(), "Helping Hands").performClick();
        Activity visit = Host.openNext();
        assertTrue(Host.waitFor(() -> visit.findViewById(R.id.bt_join).isShown()));
        Host.click(visit, R.id.img_shuoming);
        assertTrue(Host.texts(Host.openNext()).contains("社群说明"));
        Host.click(visit, R.id.bt_join);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.bt_code_join).performClick();
        // An empty code is refused with this toast before any request is made. Only the six-digit
        // code from the manager joins, and the home then shows "成员(1)".
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) popup.findViewById(R.id.editText_code)).setText(code);
        popup.findViewById(R.id.bt_code_join).performClick();
        assertTrue(Host.waitFor(() -> "成员(1)".equals(Host.text(visit, R.id.tv_fensi))));
    }

    /** The owner's group edit screen, opened from the details' menu of a new community. */
    private Activity introEditor(String phone, String name) throws Exception {
        makeCommunity(server, phone, name);
        Activity home = ownHome().get();
        assertTrue(Host.waitFor(() -> name.equals(Host.text(home, R.id.tv_assName))));
        Host.click(home, R.id.ll_xiangqing);
        Activity details = Host.openNext();
        Host.click(details, R.id.iv_else);
        // The details menu is a popup window, and "群编辑" is chosen from it by its text.
        Host.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "群编辑");
        Activity edit = Host.openNext();
        assertTrue(edit instanceof AmenSheQunEditActivity);
        return edit;
    }

    @Test
    public void theOwnerWritesTheIntroductionThatTheDetailsShow() throws Exception {
        Activity edit = introEditor("13900019060", "Intro Club");
        Host.type(edit, R.id.am_shequn_editor, "We meet every Sunday");
        Host.click(edit, R.id.amen_send);
        assertTrue(Host.waitFor(edit::isFinishing));

        Activity home2 = ownHome().get();
        assertTrue(Host.waitFor(() -> "Intro Club".equals(Host.text(home2, R.id.tv_assName))));
        Host.click(home2, R.id.ll_xiangqing);
        Activity again = Host.openNext();
        assertTrue(Host.waitFor(() -> "We meet every Sunday".equals(Host.text(again, R.id.tv_shequnjianjie))));
        // ll_qun_tuiguang opens SheQunTuiGuangActivity without leaving the details screen, which
        // is tapped again just below.
        Host.click(again, R.id.ll_qun_tuiguang);
        assertTrue(Host.openNext() instanceof SheQunTuiGuangActivity);

        // The owner renames it in the profile editor; the home shows the new name.
        Host.click(again, R.id.ll_shequn_jieshao);
        Activity editor = Host.openNext();
        assertTrue(editor instanceof SheQunEditorActivity);
        Host.type(editor, R.id.et_shequnname, "Intro Club Two");
        Host.click(editor, R.id.btn_save);
        assertTrue(Host.waitFor(editor::isFinishing));
        Activity renamed = ownHome().get();
        assertTrue(Host.waitFor(() -> "Intro Club Two".equals(Host.text(renamed, R.id.tv_assName))));
    }

    @Test
    public void aVisitorSeesTheIntroductionPhotoOnTheHome() throws Exception {
        Activity edit = introEditor("13900019100", "Photo Club");
        Host.type(edit, R.id.am_shequn_editor, "Our picnic");
        Host.click(edit, R.id.img_addPicture);
        // The picture button's picker is answered with a picked PNG. The post then carries one
        // photo besides the text.
        shadowOf(edit).receiveResult(Host.nextStarted(), Activity.RESULT_OK, picked());
        Host.click(edit, R.id.amen_send);
        assertTrue(Host.waitFor(edit::isFinishing));

        Activity visit = visit("13900019101", "Photo Club");
        // The visitor's home must hold img_recycleview with exactly one child, the single uploaded
        // photo.
        assertTrue(Host.waitFor(() -> visit.findViewById(R.id.img_recycleview) != null
                && ((RecyclerView) visit.findViewById(R.id.img_recycleview)).getChildCount() == 1));
    }

    /** As the community home starts the post screen with a recorded clip. */
    private static Intent recordedClip() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The 200 KiB of bytes are never decoded. ShadowMediaMetadataRetriever answers for
            // this path from the values registered below.
            out.write(new byte[200 * 1024]);
        }
        // The device's decoder: the clip's size, length and the frame in its middle.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // addFrame takes microseconds, so 1000000 is 1 s, half of the 2000 ms duration.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        return new Intent(RuntimeEnvironment.getApplication(), VideoPostActivity.class).putExtra("path", video.getPath());
    }

    @Test
    public void aRecordedVideoIsUploadedWithItsCover() throws Exception {
        Host.signIn("13900019070");
        Activity post = Host.open(VideoPostActivity.class, recordedClip());
        Host.click(post, R.id.bt_submit);
        assertTrue(Host.waitFor(post::isFinishing));
        // After a successful upload the files directory's vod folder must hold two entries, the
        // clip and, as the test name says, its cover.
        File[] stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "vod").listFiles();
        assertEquals(2, stored.length);
    }

    @Test
    public void aFailedVideoUploadClosesTheProgressAndSaysSo() throws Exception {
        Host.signIn("13900019071");
        // The upload service cannot keep the clip: a file stands where it stores uploads.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "vod").createNewFile());
        Activity post = Host.open(VideoPostActivity.class, recordedClip());
        Host.click(post, R.id.bt_submit);
        // The failure is seen through the "上传失败" toast. The progress dialog must be closed, and
        // the post screen must stay open instead of finishing.
        assertTrue(Host.waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!post.isFinishing());
    }
}
