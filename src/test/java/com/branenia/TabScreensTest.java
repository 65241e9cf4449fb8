/*
 * Checks the main screen's tabs: the message shortcuts and chat search, the discover feeds with
 * likes and the saved feed position, the discover buttons, the centre's role menu and the screens
 * it leads to, and the me rows. mainScreen, tab and started come from MainTabsTest; the helpers
 * here find rows by text, the discover tab's child pages and the role menu. Tests that race a
 * reply against the screen closing hold the main looper's queue, so the reply is handled only
 * after the screen is destroyed.
 */
package com.branenia;

import static com.branenia.MainTabsTest.mainScreen;
import static com.branenia.MainTabsTest.started;
import static com.branenia.MainTabsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.branenia.activity.BabyShowActivity;
import com.branenia.activity.ConversationActivity;
import com.branenia.activity.FriendListActivity;
import com.branenia.activity.LostDataBaseActivity;
import com.branenia.activity.MainActivity;
import com.branenia.activity.MessageSeachActivity;
import com.branenia.activity.MomentsActivity;
import com.branenia.activity.NurseryJianjieActivity;
import com.branenia.activity.NurserySchoolActivity;
import com.branenia.activity.NurserySchoolDetailActivity;
import com.branenia.amendfragment.DisCoverFragment;
import com.branenia.activity.CollectionPageActivity;
import com.branenia.activity.MyRecommendActivity;
import com.branenia.activity.OrderCenterActivity;
import com.branenia.activity.PurseActivity;
import com.branenia.activity.QRcodeMaActivity;
import com.branenia.activity.ShopListActivity;
import com.branenia.activity.StoreAuthenActivity;
import com.branenia.amendfragment.FragmentMyCenter;
import com.branenia.amendfragment.FragmentParentApply;
import com.branenia.amendfragment.FragmentSchMasterAsk;
import com.branenia.amendfragment.MyBenefitFragment;
import com.branenia.amendfragment.NurserySchoolDetailFragment;
import com.branenia.amendfragment.NurserySchoolXzDetailFragment;
import com.branenia.amendui.CooPartnerActivity;
import com.branenia.amendui.MyShequnAmenActivity;
import com.branenia.amendui.PromptActivity;
import com.branenia.db.DatabaseManager;
import com.branenia.fragment.MessageFragment;
import com.branenia.fragment.NurseryClassFragment;
import com.branenia.fragment.RecommendInfoFragment;
import com.branenia.fragment.SheQunDongTaiFragment;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import server.StandInServer;

/** Message search and shortcuts, the discover feeds and buttons, the centre roles, the me rows. */
@RunWith(RobolectricTestRunner.class)
public class TabScreensTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = Host.serve();
        // Sticky events left by earlier tests are removed so that no screen here receives them.
        EventBus.getDefault().removeAllStickyEvents();
        DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theMessagesShortcutsOpenTheirScreens() {
        MainActivity main = mainScreen("13800138601");
        Host.click(main, R.id.contacts_btn);
        View messages = tab(main, MessageFragment.class).getView();
        // Rows and screens are matched by index: each click must start the screen at the same
        // position.
        int[] rows = {R.id.babyShow, R.id.nurserySchool, R.id.timePhoto, R.id.iv_right_only};
        Class<?>[] screens = {BabyShowActivity.class, NurserySchoolActivity.class, MomentsActivity.class, FriendListActivity.class};
        for (int i = 0; i < rows.length; i++) {
            messages.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started());
        }
    }

    @Test
    public void theSearchFindsAChatByItsWordsAndOpensIt() {
        MainActivity main = mainScreen("13800138602");
        // A rong-scheme conversation URI with the app's package as host, for a private chat with
        // targetId friend-1 and a title.
        Uri chat = Uri.parse("rong://" + RuntimeEnvironment.getApplication().getPackageName()).buildUpon()
                .appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", "friend-1").appendQueryParameter("title", "王老师").build();
        Activity conversation = Host.open(ConversationActivity.class, new Intent(Intent.ACTION_VIEW, chat));
        Host.pass(1);
        // After a pass the conversation's send button shows, found by its text.
        assertTrue(Host.waitFor(() -> Host.texts(conversation).contains("发送")));
        // The first EditText found in the conversation window takes the message.
        EditText input = find(conversation.getWindow().getDecorView(), EditText.class);
        input.setText("明天去公园接孩子");
        Host.clickText(conversation.getWindow().getDecorView(), "发送");

        Host.click(main, R.id.contacts_btn);
        tab(main, MessageFragment.class).getView().findViewById(R.id.sousuo_editor).performClick();
        Activity search = Host.openNext();
        assertTrue(search instanceof MessageSeachActivity);
        ListView results = search.findViewById(R.id.lv_search_result);
        Host.type(search, R.id.et_search, "公园");
        // Searching a word of the sent message must list exactly one result.
        assertTrue(Host.waitFor(() -> results.getAdapter().getCount() == 1));
        // The row is built through the adapter so its text can be read and the row passed to the
        // item click.
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("明天去公园接孩子", ((TextView) row.findViewById(R.id.rc_conversation_content)).getText().toString());
        results.performItemClick(row, 0, 0);
        Intent opened = Host.nextStarted();
        // The click opens the same chat, with path /conversation/private and targetId friend-1.
        assertEquals("/conversation/private", opened.getData().getPath());
        assertEquals("friend-1", opened.getData().getQueryParameter("targetId"));

        // A word found in no message leaves the results empty.
        Host.type(search, R.id.et_search, "超市");
        assertTrue(Host.waitFor(() -> results.getAdapter().getCount() == 0));
    }

    @Test
    public void theRecommendedFeedTakesAndWithdrawsALike() {
        Host.signIn("13800138613");
        Map<String, Object> post = new LinkedHashMap<>();
        // The post belongs to the user signed in here, whose userId is read from preferences; a
        // different user then opens the main screen and finds it in the recommended feed.
        post.put("userId", SafeSharePreferenceUtils.getString("userId", ""));
        post.put("photoDesc", "小区里的安全讲座");
        post.put("isOpen", "1");
        server.publish("association/photo", post);
        MainActivity main = mainScreen("13800138603");
        Host.click(main, R.id.follow_btn);
        DisCoverFragment discover = tab(main, DisCoverFragment.class);
        RecyclerView feed = page(discover, RecommendInfoFragment.class).findViewById(R.id.recyclerView);
        assertTrue(Host.waitFor(() -> rowWith(feed, "小区里的安全讲座") != null));
        View row = rowWith(feed, "小区里的安全讲座");
        TextView likes = row.findViewById(R.id.tv_praise);
        // The like counter starts at 0.
        assertEquals("0", likes.getText().toString());
        row.findViewById(R.id.ll_praise).performClick();
        // The row is looked up again after each click because the list can rebind its rows; one
        // tap turns 0 into 1, and the next turns it back to 0.
        assertTrue(Host.waitFor(() -> "1".equals(((TextView) rowWith(feed, "小区里的安全讲座").findViewById(R.id.tv_praise)).getText().toString())));
        rowWith(feed, "小区里的安全讲座").findViewById(R.id.ll_praise).performClick();
        assertTrue(Host.waitFor(() -> "0".equals(((TextView) rowWith(feed, "小区里的安全讲座").findViewById(R.id.tv_praise)).getText().toString())));

        // The second tab lists the open posts of all communities.
        RecyclerView tabs = discover.getView().findViewById(R.id.recyclerView_tab);
        // The tab row labelled 社群动态 switches to the community posts.
        rowWith(tabs, "社群动态").performClick();
        RecyclerView posts = page(discover, SheQunDongTaiFragment.class).findViewById(R.id.recyclerView);
        assertTrue(Host.waitFor(() -> rowWith(posts, "小区里的安全讲座") != null));
    }

    @Test
    public void theFeedReopensMarkingThePostItWasLeftAt() {
        Host.signIn("13800138612");
        // Two posts; with the newest on top and the header above them, the feed holds at least 3
        // items.
        publishPost("公园里的消防演练");
        publishPost("社区的防走失讲座");
        // The user scrolls the feed (newest on top) to the older post and leaves the screen.
        ActivityController<MainActivity> main = Host.controller(MainActivity.class, null);
        RecyclerView feed = feedOf(main.get());
        assertTrue(Host.waitFor(() -> feed.getAdapter().getItemCount() >= 3 && Host.networkIdle()));
        // listed keeps the count so the reopened feed can be shown to hold the new post.
        int listed = feed.getAdapter().getItemCount();
        // Position 2 is the older of the two posts, and its text is what the marker must point to
        // later.
        feed.smoothScrollToPosition(2);
        assertTrue(Host.waitFor(() -> feed.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && feedRow(feed, 2) != null));
        String left = ((TextView) feedRow(feed, 2).findViewById(R.id.tv_content)).getText().toString();
        // Paused and stopped, as when the user leaves the screen.
        main.pause().stop();

        // With a new post, the reopened feed marks the post the user left it at.
        publishPost("新学期的接送安排");
        RecyclerView again = feedOf(Host.open(MainActivity.class, null));
        // Opened anew, the feed must list more items than before once the new post comes.
        assertTrue(Host.waitFor(() -> again.getAdapter().getItemCount() > listed && Host.networkIdle()));
        String marked = null;
        // Positions 1 to 3 cover the three posts; each is scrolled to so that its row exists, and
        // a row showing ll_lastpostion gives the marked text (the last such row wins).
        for (int i = 1; i < 4; i++) {
            final int position = i;
            again.scrollToPosition(position);
            assertTrue(Host.waitFor(() -> feedRow(again, position) != null));
            if (feedRow(again, position).findViewById(R.id.ll_lastpostion).getVisibility() == View.VISIBLE) {
                marked = ((TextView) feedRow(again, position).findViewById(R.id.tv_content)).getText().toString();
            }
        }
        assertEquals(left, marked);
    }

    private static RecyclerView feedOf(MainActivity main) {
        // Taps the discover button and returns the recommended page's list.
        Host.click(main, R.id.follow_btn);
        return page(tab(main, DisCoverFragment.class), RecommendInfoFragment.class).findViewById(R.id.recyclerView);
    }

    private static View feedRow(RecyclerView feed, int position) {
        // Only positions that are laid out have a view; the others give null.
        return feed.getLayoutManager().findViewByPosition(position);
    }

    /** An open post of the signed-in user, as the operator's feed lists it. */
    private void publishPost(String text) {
        Map<String, Object> post = new LinkedHashMap<>();
        // The userId saved for the signed-in user makes the post theirs.
        post.put("userId", SafeSharePreferenceUtils.getString("userId", ""));
        post.put("photoDesc", text);
        post.put("isOpen", "1");
        server.publish("association/photo", post);
    }

    @Test
    public void aLikeFromAPostsMenuCountsOnce() {
        RecyclerView posts = communityPosts("13800138609", "周末的亲子运动会");
        rowWith(posts, "周末的亲子运动会").findViewById(R.id.snsBtn).performClick();
        // The menu that snsBtn opens is the latest popup, and its 赞 entry likes the post; the
        // count must read 1, not more.
        Host.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "赞");
        assertTrue(Host.waitFor(Host::networkIdle));
        assertEquals("1", ((TextView) rowWith(posts, "周末的亲子运动会").findViewById(R.id.praisebtn)).getText().toString());
    }

    @Test
    public void aLikeCancelledFromAPostsMenuIsGoneWhenThePostsReload() {
        RecyclerView posts = communityPosts("13800138610", "幼儿园开放日");
        Host.waitBetweenTaps();
        // The heart likes the post first, so the menu's 取消 has a like to cancel.
        rowWith(posts, "幼儿园开放日").findViewById(R.id.praisebtn).performClick();
        assertTrue(Host.waitFor(() -> "1".equals(((TextView) rowWith(posts, "幼儿园开放日").findViewById(R.id.praisebtn)).getText().toString())));
        rowWith(posts, "幼儿园开放日").findViewById(R.id.snsBtn).performClick();
        Host.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "取消");
        assertTrue(Host.waitFor(Host::networkIdle));
        // A new main screen reloads the posts; with no like left, the counter's text is empty.
        RecyclerView again = postsShowing("13800138610", "幼儿园开放日");
        assertEquals("", ((TextView) rowWith(again, "幼儿园开放日").findViewById(R.id.praisebtn)).getText().toString());
    }

    @Test
    public void theHeartLikesAgainAfterTheMenuCancelledTheLike() {
        RecyclerView posts = communityPosts("13800138611", "社区义诊");
        rowWith(posts, "社区义诊").findViewById(R.id.snsBtn).performClick();
        Host.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "赞");
        assertTrue(Host.waitFor(() -> "1".equals(((TextView) rowWith(posts, "社区义诊").findViewById(R.id.praisebtn)).getText().toString())));
        rowWith(posts, "社区义诊").findViewById(R.id.snsBtn).performClick();
        Host.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "取消");
        assertTrue(Host.waitFor(Host::networkIdle));
        Host.waitBetweenTaps();
        // After the menu's cancel, the heart must like the post again, bringing the count back to
        // 1.
        rowWith(posts, "社区义诊").findViewById(R.id.praisebtn).performClick();
        assertTrue(Host.waitFor(Host::networkIdle));
        assertEquals("1", ((TextView) rowWith(posts, "社区义诊").findViewById(R.id.praisebtn)).getText().toString());
    }

    /** Publishes an open post of the user and shows the discover tab's community posts. */
    private RecyclerView communityPosts(String phone, String text) {
        Host.signIn(phone);
        publishPost(text);
        // postsShowing opens its own main screen for the phone after the post is published.
        return postsShowing(phone, text);
    }

    /** Opens the main screen's discover tab on the community posts, once they show the text. */
    private static RecyclerView postsShowing(String phone, String text) {
        MainActivity main = mainScreen(phone);
        Host.click(main, R.id.follow_btn);
        DisCoverFragment discover = tab(main, DisCoverFragment.class);
        // The discover tab's row labelled 社群动态 switches it to the community page.
        rowWith(discover.getView().findViewById(R.id.recyclerView_tab), "社群动态").performClick();
        RecyclerView posts = page(discover, SheQunDongTaiFragment.class).findViewById(R.id.recyclerView);
        assertTrue(Host.waitFor(() -> rowWith(posts, text) != null));
        return posts;
    }

    private static View page(DisCoverFragment discover, Class<? extends Fragment> type) {
        // The discover tab's child fragments are searched by type; a missing page fails the test.
        for (Fragment f : discover.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void theDiscoverButtonsOpenTheLostListsAndTheShopNeedsWeChat() {
        MainActivity main = mainScreen("13800138604");
        Host.click(main, R.id.follow_btn);
        View discover = tab(main, DisCoverFragment.class).getView();
        // The lost-child button starts LostDataBaseActivity with mType 1, and the other button
        // with mType 2.
        discover.findViewById(R.id.iv_lostChild).performClick();
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Intent lost = Host.nextStarted();
        assertEquals(LostDataBaseActivity.class.getName(), lost.getComponent().getClassName());
        assertEquals(1, lost.getIntExtra("mType", 0));
        discover.findViewById(R.id.iv_keyiChild).performClick();
        assertEquals(2, Host.nextStarted().getIntExtra("mType", 0));

        // On this device the shop button only shows the toast asking the user to install WeChat.
        discover.findViewById(R.id.tv_shop).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    /** Picks a role from the centre tab's menu, as a second tap on the tab offers it. */
    private static void role(MainActivity main, int which) {
        Host.click(main, R.id.tab_img_baby);
        // The item index picks the role; in these tests 1 is the class role, 2 the school head, 3
        // leads to StoreAuthenActivity and 4 to MyBenefitFragment.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    @Test
    public void theCentreMenuSwitchesRolesAndSendsTheUserToApply() {
        for (int i = 0; i < 3; i++) {
            Map<String, Object> video = new LinkedHashMap<>();
            video.put("title", "安全课 " + i);
            server.publish("video", video);
        }
        MainActivity main = mainScreen("13800138605");
        Host.click(main, R.id.tab_img_baby);
        FragmentParentApply centre = tab(main, FragmentParentApply.class);

        // With no class, the class role starts PromptActivity with tag 1.
        role(main, 1);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Intent noClass = Host.nextStarted();
        assertEquals(PromptActivity.class.getName(), noClass.getComponent().getClassName());
        assertEquals(1, noClass.getIntExtra("tag", -1));

        role(main, 3);
        assertEquals(StoreAuthenActivity.class.getName(), started());

        role(main, 2);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        // nextStarted takes one start off the plain list; the for-result starts are then scanned
        // until the PromptActivity one, which carries tag 0.
        Host.nextStarted();
        ShadowActivity.IntentForResult noSchool = shadowOf(main).getNextStartedActivityForResult();
        while (!PromptActivity.class.getName().equals(noSchool.intent.getComponent().getClassName())) {
            noSchool = shadowOf(main).getNextStartedActivityForResult();
        }
        assertEquals(0, noSchool.intent.getIntExtra("tag", -1));
        PromptActivity prompt = Host.open(PromptActivity.class, noSchool.intent);
        // Tapping changnew_btn1 sets the prompt's result, which is handed back to main; the centre
        // must then show FragmentSchMasterAsk.
        Host.click(prompt, R.id.changnew_btn1);
        shadowOf(main).receiveResult(noSchool.intent, shadowOf(prompt).getResultCode(), shadowOf(prompt).getResultIntent());
        assertTrue(Host.waitFor(() -> centre.getChildFragmentManager().findFragmentById(R.id.apply_parent) instanceof FragmentSchMasterAsk));

        role(main, 4);
        // The benefit role swaps the centre's page to MyBenefitFragment.
        assertTrue(Host.waitFor(() -> centre.getChildFragmentManager().findFragmentById(R.id.apply_parent) instanceof MyBenefitFragment));
    }

    @Test
    public void aClassListThatComesAfterTheMainScreenClosesIsDropped() {
        for (int i = 0; i < 3; i++) {
            server.publish("video", new LinkedHashMap<String, Object>());
        }
        Host.signIn("13800138609");
        ActivityController<MainActivity> screen = Host.controller(MainActivity.class, null);
        MainActivity main = screen.get();
        // Drains what main started on opening: each round takes up to two intents, and the loop
        // ends once nextStarted returns null.
        while (Host.nextStarted() != null) {
            Host.nextStarted();
        }
        Host.click(main, R.id.tab_img_baby);
        tab(main, FragmentParentApply.class);
        // The user picks the class role and leaves before the class list comes: holding the main
        // thread's queue keeps the answer out until the screen is gone, as a slow network does.
        synchronized (Looper.getMainLooper().getQueue()) {
            role(main, 1);
            screen.pause().stop().destroy();
        }
        assertTrue(Host.waitFor(Host::networkIdle));
        // Once the network is idle nothing was started, so the late class list was dropped.
        assertNull(Host.peekStarted());
    }

    @Test
    public void aClassEntryWithoutAStatusSendsTheParentToApply() {
        for (int i = 0; i < 3; i++) {
            server.publish("video", new LinkedHashMap<String, Object>());
        }
        MainActivity main = mainScreen("13800138608");
        Map<String, Object> entry = new LinkedHashMap<>();
        // A class member entry for this user with memberType 1 and no status field.
        entry.put("userId", SafeSharePreferenceUtils.getString("userId", ""));
        entry.put("memberType", "1");
        server.publish("preclass/member", entry);
        Host.click(main, R.id.tab_img_baby);
        tab(main, FragmentParentApply.class);

        role(main, 1);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Intent noClass = Host.nextStarted();
        assertEquals(PromptActivity.class.getName(), noClass.getComponent().getClassName());
        assertEquals(1, noClass.getIntExtra("tag", -1));
    }

    @Test
    public void aClassTeacherSeesTheSchoolAndItsReloadAfterLeavingIsDropped() throws Exception {
        for (int i = 0; i < 3; i++) {
            server.publish("video", new LinkedHashMap<String, Object>());
        }
        // The user owns a school with one class, so the class role opens the school's detail.
        NurseryTest.addClass(NurseryTest.ownSchool("13800138620", "小苗幼儿园"), "小二班");
        ActivityController<MainActivity> screen = Host.controller(MainActivity.class, null);
        MainActivity main = screen.get();
        while (Host.nextStarted() != null) {
            Host.nextStarted();
        }
        Host.click(main, R.id.tab_img_baby);
        FragmentParentApply centre = tab(main, FragmentParentApply.class);
        role(main, 1);
        assertTrue(Host.waitFor(() -> centre.getChildFragmentManager().findFragmentById(R.id.apply_parent) instanceof NurserySchoolDetailFragment));
        Fragment detail = centre.getChildFragmentManager().findFragmentById(R.id.apply_parent);
        // The detail's title is the school's name, and the wait also lets its loading finish.
        assertTrue(Host.waitFor(() -> "小苗幼儿园".equals(((TextView) detail.getView().findViewById(R.id.tv_title_base)).getText().toString())
                && Host.networkIdle()));

        // Back from editing the school, the teacher leaves before its reload comes: holding the
        // main thread's queue keeps it out until the screen is gone, as a slow network does.
        ((View) NurseryTest.field(detail, "btn_bianji")).performClick();
        // The edit button starts NurseryJianjieActivity for a result.
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NurseryJianjieActivity.class.getName(), edit.intent.getComponent().getClassName());
        synchronized (Looper.getMainLooper().getQueue()) {
            // An OK result makes the detail reload; the screen is destroyed before the reload's
            // answer can be handled.
            shadowOf(main).receiveResult(edit.intent, Activity.RESULT_OK, null);
            screen.pause().stop().destroy();
        }
        // The run must reach network idle after the screen is gone without the late answer failing
        // it.
        assertTrue(Host.waitFor(Host::networkIdle));
    }

    /** The baby tab's centre on a main screen just opened, with the school head role picked. */
    private static FragmentParentApply schoolHeadView(MainActivity main) {
        // Drains the started intents so that later checks see only what the role starts.
        while (Host.nextStarted() != null) {
            Host.nextStarted();
        }
        Host.click(main, R.id.tab_img_baby);
        FragmentParentApply centre = tab(main, FragmentParentApply.class);
        role(main, 2);
        assertTrue(Host.waitFor(() -> centre.getChildFragmentManager().findFragmentById(R.id.apply_parent) instanceof NurserySchoolXzDetailFragment));
        return centre;
    }

    @Test
    public void aSchoolOwnerSeesTheSchoolHeadView() throws Exception {
        for (int i = 0; i < 3; i++) {
            server.publish("video", new LinkedHashMap<String, Object>());
        }
        NurseryTest.addClass(NurseryTest.ownSchool("13800138607", "小树幼儿园"), "小一班");
        MainActivity main = Host.open(MainActivity.class, null);
        FragmentParentApply centre = schoolHeadView(main);

        // Picked again after another role, the view keeps its five tabs.
        role(main, 4);
        assertTrue(Host.waitFor(() -> centre.getChildFragmentManager().findFragmentById(R.id.apply_parent) instanceof MyBenefitFragment));
        role(main, 2);
        // Picked again after the benefit role, the head view must come back.
        assertTrue(Host.waitFor(() -> centre.getChildFragmentManager().findFragmentById(R.id.apply_parent) instanceof NurserySchoolXzDetailFragment));
        View head = centre.getChildFragmentManager().findFragmentById(R.id.apply_parent).getView();
        // Five tabs, the same count as when the view was first shown.
        assertEquals(5, ((RecyclerView) head.findViewById(R.id.recyclerView_tab)).getAdapter().getItemCount());
    }

    @Test
    public void aHeadWhoseClassIsDeletedIsAskedToApplyWithoutTheSchoolRow() throws Exception {
        for (int i = 0; i < 3; i++) {
            server.publish("video", new LinkedHashMap<String, Object>());
        }
        NurserySchoolDetailActivity school = NurseryTest.ownSchool("13800138611", "小河幼儿园");
        NurseryTest.addClass(school, "小三班");
        BaseQuickAdapter<?, ?> classes = null;
        // Takes the class list adapter of the school's NurseryClassFragment.
        for (Fragment f : school.getSupportFragmentManager().getFragments()) {
            if (f instanceof NurseryClassFragment) {
                classes = (BaseQuickAdapter<?, ?>) ((RecyclerView) f.getView().findViewById(R.id.recyclerView_school)).getAdapter();
            }
        }
        BaseQuickAdapter<?, ?> rows = classes;
        // The class row needs its classId before it can be deleted.
        assertTrue(Host.waitFor(() -> rows.getData().size() == 1 && ((Map<?, ?>) rows.getItem(0)).get("classId") != null));
        MainActivity main = Host.open(MainActivity.class, null);
        FragmentParentApply centre = schoolHeadView(main);

        // The head deletes the school's only class, and the school role then sends them to apply.
        View delete = new View(school);
        delete.setId(R.id.tv_class_delete);
        rows.getOnItemChildClickListener().onItemChildClick(rows, delete, 0);
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && Host.networkIdle()));
        // The dialog's 确认 confirms the deletion, and the class list must then empty.
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertTrue(Host.waitFor(() -> rows.getData().isEmpty()));
        role(main, 2);
        // With no class left, the head role starts a for-result screen; the scan below looks for
        // the PromptActivity one.
        assertTrue(Host.waitFor(() -> Host.networkIdle() && shadowOf(main).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult apply = shadowOf(main).getNextStartedActivityForResult();
        while (!PromptActivity.class.getName().equals(apply.intent.getComponent().getClassName())) {
            apply = shadowOf(main).getNextStartedActivityForResult();
        }
        PromptActivity prompt = Host.open(PromptActivity.class, apply.intent);
        Host.click(prompt, R.id.changnew_btn1);
        shadowOf(main).receiveResult(apply.intent, shadowOf(prompt).getResultCode(), shadowOf(prompt).getResultIntent());
        assertTrue(Host.waitFor(() -> centre.getChildFragmentManager().findFragmentById(R.id.apply_parent) instanceof FragmentSchMasterAsk));
        View ask = centre.getChildFragmentManager().findFragmentById(R.id.apply_parent).getView();
        // The ask page hides the school row changnew_ishassch.
        assertEquals(View.GONE, ask.findViewById(R.id.changnew_ishassch).getVisibility());
    }

    @Test
    public void aSchoolPickedInTheHeadDrawerJustBeforeLeavingIsDropped() throws Exception {
        for (int i = 0; i < 3; i++) {
            server.publish("video", new LinkedHashMap<String, Object>());
        }
        NurseryTest.addClass(NurseryTest.ownSchool("13800138612", "小溪幼儿园"), "小四班");
        ActivityController<MainActivity> screen = Host.controller(MainActivity.class, null);
        MainActivity main = screen.get();
        FragmentParentApply centre = schoolHeadView(main);
        View head = centre.getChildFragmentManager().findFragmentById(R.id.apply_parent).getView();
        BaseQuickAdapter<?, ?> schools = (BaseQuickAdapter<?, ?>) ((RecyclerView) head.findViewById(R.id.recyclerView_item)).getAdapter();
        // The drawer list holds two entries once it has loaded.
        assertTrue(Host.waitFor(() -> schools.getData().size() == 2 && Host.networkIdle()));
        // The head picks the school in the drawer and leaves before its details come: holding the
        // main thread's queue keeps them out until the screen is gone, as a slow network does.
        synchronized (Looper.getMainLooper().getQueue()) {
            // Row 1 is clicked through NurseryTest.clickRow while the queue is held.
            NurseryTest.clickRow(schools, head, 1);
            screen.pause().stop().destroy();
        }
        assertTrue(Host.waitFor(Host::networkIdle));
    }

    @Test
    public void theMeRowsOpenTheirScreens() {
        MainActivity main = mainScreen("13800138606");
        Host.click(main, R.id.shequn_btn);
        View me = tab(main, FragmentMyCenter.class).getView();
        // The QR card shows the user's home page, so it opens once that has come.
        assertTrue(Host.waitFor(() -> {
            // The click is repeated inside the wait until a screen starts.
            me.findViewById(R.id.mycenter_qrcode).performClick();
            return Host.peekStarted() != null;
        }));
        assertEquals(QRcodeMaActivity.class.getName(), started());
        // Rows and screens are matched by index, and each click must start the screen at the same
        // position.
        int[] rows = {R.id.mycenter_purse, R.id.mycenter_shouyi, R.id.ll_shequn, R.id.ll_collect, R.id.ll_zhinengshebei,
                R.id.ll_orderCenter, R.id.ll_partner};
        Class<?>[] screens = {PurseActivity.class, MyRecommendActivity.class, MyShequnAmenActivity.class, CollectionPageActivity.class,
                ShopListActivity.class, OrderCenterActivity.class, CooPartnerActivity.class};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started());
        }
    }

    /** The feed row (under the list's header) that shows the text, or null. */
    private static View rowWith(RecyclerView list, String text) {
        // Only children attached to the list are searched, so rows scrolled out of view are not
        // found; the whole row is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean find(View view, String text) {
        // Depth-first search that matches a TextView on its whole text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (find(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Returns the first view of the type in depth-first order, the view itself included, or
        // null when there is none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
