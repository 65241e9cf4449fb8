/*
 * Plays two accounts on one device: the inviter shares a link, and test-side calls on the server
 * record the friend's invitation and reward. The inviter's recommend and income pages are then
 * read back from the screen. Each signIn replaces the saved userId, so every open of
 * MyRecommendActivity shows the lists of whoever signed in last. page finds a laid-out fragment by
 * type, texts reads what it shows, and sharedLink takes the URL from the popup that the invite
 * button opens.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.branenia.activity.MyRecommendActivity;
import com.branenia.activity.ReceivedMoneyListActivity;
import com.branenia.activity.RecommendActivity;
import com.branenia.fragment.MyIncomeFragment;
import com.branenia.fragment.MyRecommendFragment;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.TuiJianYouJiangJsInterface;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SharePopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** Invite rewards; a friend invited through the shared link registers and earns the inviter a reward. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    /**
     * The same server that Host.serve points the app at, used here to record invitations and
     * rewards directly.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Host.serve();
        // The progress helper is obtained through getInstance, so a dialog shown under an earlier
        // test is dismissed before this one starts.
        DialogProgressHelper.getInstance(RuntimeEnvironment.getApplication()).dismissProgressDialog();
    }

    /** The invite screen's page of that type, once the screen has laid out its pages. */
    private static View page(FragmentActivity screen, Class<? extends Fragment> type) {
        // A one-slot array lets the lambda below hand out the view it finds.
        View[] found = new View[1];
        assertTrue(Host.waitFor(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // A fragment that is added but has no view yet is skipped, and the wait goes on
                // until one has been created; if several match, the last one wins.
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f.getView();
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts shown under root, in layout order. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /**
     * Unlike Host.texts, empty texts are kept and nothing is trimmed, so a contains check must
     * match the shown string exactly.
     */
    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The link the invite button shares, as the share popup holds it. */
    private static String sharedLink(MyRecommendActivity screen) {
        Host.click(screen, R.id.btn_yaoqingyoujiang);
        // The latest popup is the one the click just opened; the cast fails if it is not a
        // SharePopupWindow.
        return ((SharePopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getShareUrl();
    }

    @Test
    public void aFriendInvitedByTheSharedLinkRegistersAndEarnsTheInviterAReward() {
        Host.signIn("13700060001");
        // signIn leaves the signed-in user's id in the shared preferences, and it is read here as
        // the inviter.
        String inviter = SafeSharePreferenceUtils.getString("userId", "");
        MyRecommendActivity screen = Host.open(MyRecommendActivity.class, null);
        View recommended = page(screen, MyRecommendFragment.class);
        assertTrue(Host.waitFor(() -> text(recommended, R.id.tv_promotion_num).equals("推荐成功:0")));
        String link = sharedLink(screen);
        // The link carries the inviter's userId in its phone parameter, which is how the friend is
        // tied to the inviter.
        assertTrue(link, link.endsWith("/web/invitation/index.html?phone=" + inviter));

        // invited plays the friend opening the link and giving that phone; true means the server
        // took the invitation.
        assertTrue(server.invited(link, "13700060002"));
        Host.signIn("13700060002");
        String friend = SafeSharePreferenceUtils.getString("userId", "");
        // The reward is passed in hundredths: 1250 is shown as 12.5 on the income page and as
        // +12.50 in the detail list.
        assertTrue(server.rewardPromoter("13700060002", 1250));

        // Signing in as the inviter again replaces the friend's userId saved by the previous
        // sign-in.
        Host.signIn("13700060001");
        MyRecommendActivity again = Host.open(MyRecommendActivity.class, null);
        View list = page(again, MyRecommendFragment.class);
        assertTrue(Host.waitFor(() -> text(list, R.id.tv_register_num).equals("已注册:1")
                && texts(list).contains("13700060002")));
        assertEquals("推荐成功:1", text(list, R.id.tv_promotion_num));
        assertTrue(texts(list).contains("已注册"));
        // A registered friend's phone is listed in full, not in the masked form shown for a friend
        // who has not registered.
        assertFalse(texts(list).contains("137****0002"));

        View income = page(again, MyIncomeFragment.class);
        assertTrue(Host.waitFor(() -> texts(income).contains("12.5元")));
        assertEquals("12.5", text(income, R.id.tv_profit_sum));
        Host.clickText(income, "详情");
        Activity detail = Host.openNext();
        assertTrue(detail instanceof ReceivedMoneyListActivity);
        // The detail screen is opened for the friend who earned the reward, not for the inviter.
        assertEquals(friend, detail.getIntent().getStringExtra("userId"));
        assertTrue(Host.waitFor(() -> Host.texts(detail).contains("+12.50")));
    }

    @Test
    public void aFriendWhoHasNotRegisteredShowsAMaskedPhoneAndNoReward() {
        Host.signIn("13700060003");
        MyRecommendActivity screen = Host.open(MyRecommendActivity.class, null);
        assertTrue(server.invited(sharedLink(screen), "13700060004"));
        // No reward can be given for a phone that has not registered, so the server call reports
        // false.
        assertFalse(server.rewardPromoter("13700060004", 500));

        MyRecommendActivity again = Host.open(MyRecommendActivity.class, null);
        View list = page(again, MyRecommendFragment.class);
        assertTrue(Host.waitFor(() -> texts(list).contains("137****0004") && text(list, R.id.tv_register_num).equals("已注册:0")));
        // An unregistered friend's row offers 邀请 where a registered one shows 已注册.
        assertTrue(texts(list).contains("邀请"));

        Host.clickText(list, "全部");
        // Filtering to registered friends leaves none here, so the no-data view shows and the
        // masked phone is no longer listed.
        list.findViewById(R.id.ll_has_reg).performClick();
        assertTrue(Host.waitFor(() -> list.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE));
        assertFalse(texts(list).contains("137****0004"));
    }

    @Test
    public void anEmptyNextPageKeepsTenInvitedFriendsListed() {
        Host.signIn("13700060006");
        String link = sharedLink(Host.open(MyRecommendActivity.class, null));
        // Ten phones, 13700060110 to 13700060119, fill exactly one page of ten.
        for (int i = 10; i < 20; i++) {
            assertTrue(server.invited(link, "137000601" + i));
        }
        View list = page(Host.open(MyRecommendActivity.class, null), MyRecommendFragment.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Ten rows and the load-more footer.
        assertTrue(Host.waitFor(() -> rows.getAdapter().getItemCount() == 11));
        // Scrolling to the last item, the footer, starts the load of the next page; the wait below
        // also needs networkIdle so the count is not read while that request is still running.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        // The next page is empty, and load-more ends.
        assertTrue(Host.waitFor(() -> rows.getAdapter().getItemCount() == 10 && Host.networkIdle()));
        // The ten rows loaded first stay, so the no-data view stays hidden even though the last
        // page was empty.
        assertEquals(View.GONE, list.findViewById(R.id.ll_nodata).getVisibility());
    }

    @Test
    public void theInvitePageOfTheOlderMenuSharesTheSameLinkAndOpensTheInviteScreen() {
        Host.signIn("13700060005");
        String me = SafeSharePreferenceUtils.getString("userId", "");
        RecommendActivity page = Host.open(RecommendActivity.class, null);
        WebView web = page.findViewById(R.id.wv_shop);
        // The older menu's page loads the share page with the signed-in userId in its phone
        // parameter.
        assertEquals(server.appUrl() + "/web/invitation_phone/shareios.html?phone=" + me, shadowOf(web).getLastLoadedUrl());
        ((TuiJianYouJiangJsInterface) shadowOf(web).getJavascriptInterface("data")).share();
        // The page's share button is played by calling the JavaScript interface registered under
        // data directly, and passing zero seconds runs the main-thread work already due, so the
        // popup can be read next.
        Host.pass(0);
        String link = ((SharePopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getShareUrl();
        assertTrue(link, link.endsWith("/web/invitation/index.html?phone=" + me));
        Host.clickText(page.getWindow().getDecorView(), "我的推荐");
        // Only the started intent is checked; the invite screen itself is not opened.
        assertEquals(MyRecommendActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }
}
