/*
 * Drives the app's volunteer, certification, local-office and partner screens under Robolectric
 * against the HTTP server that Host.serve() starts, seeding its records through server.publish.
 * Each test signs in a user, seeds records, opens a screen, then clicks views or sends bridge
 * messages and checks the Intent started next or the text shown. The helpers mainScreen,
 * volunteerPage and meTab reach the tabs inside MainActivity. The helper started and the test
 * bodies pop intents from Host's queue of started activities, so a test has to consume the intents
 * its own steps cause, in order, before the next step. pageCalls plays the web page's side of the
 * jsbridge.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.branenia.activity.FollowLostInfoActivity;
import com.branenia.activity.HuiKeTingActivity;
import com.branenia.activity.MainActivity;
import com.branenia.activity.OfficeActivity;
import com.branenia.activity.SheQunCreateMingRenActivity;
import com.branenia.activity.SheQunZhuYeActivity;
import com.branenia.amendfragment.FragmentMyCenter;
import com.branenia.amendfragment.FragmentParentApply;
import com.branenia.amendfragment.MyBenefitFragment;
import com.branenia.amendui.AmenShenheActivity;
import com.branenia.amendui.AuthActivity;
import com.branenia.amendui.ChildAuthActivity;
import com.branenia.amendui.CooPartnerActivity;
import com.branenia.amendui.SkyWebActivity;
import com.branenia.db.DatabaseManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.view.DialogProgressHelper;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import server.StandInServer;

/** The volunteer page, the certification screens and pages, the local office, partners. */
@RunWith(RobolectricTestRunner.class)
public class BenefitTest {

    /**
     * The server each test seeds; setUp replaces it before every test.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Host.serve();
        // Sticky events outlive a test on the shared default bus, so they are cleared here or a
        // screen opened later could receive one posted by an earlier test.
        EventBus.getDefault().removeAllStickyEvents();
        DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        // Dismisses any progress dialog still held by the helper's shared instance, so an earlier
        // test's dialog cannot stay on screen into this one.
        DialogProgressHelper.getInstance(RuntimeEnvironment.getApplication()).dismissProgressDialog();
    }

    /** The main screen of the user signed in last; the screens it starts on its own are left aside. */
    private static MainActivity mainScreen() {
        // A null Intent lets Host build the launch itself.
        MainActivity main = Host.open(MainActivity.class, null);
        // Empties the queue of started intents, so that started() in the test body sees only what
        // the test's own clicks start. The condition and the body each take one intent from the
        // queue.
        while (Host.nextStarted() != null) {
            Host.nextStarted();
        }
        return main;
    }

    /** The centre tab's volunteer page. */
    private static View volunteerPage(MainActivity main) {
        // The centre tab's fragment only exists once its tab is selected, so the click comes
        // before the search.
        Host.click(main, R.id.tab_img_baby);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentParentApply) {
                // Takes the first child of the tab's own fragment manager; the assertion fails the
                // test if that child is some other page.
                Fragment page = f.getChildFragmentManager().getFragments().get(0);
                assertTrue(page instanceof MyBenefitFragment);
                return page.getView();
            }
        }
        // Reached when no attached fragment is a FragmentParentApply, for example if the tab click
        // did not take effect.
        throw new AssertionError("no centre tab");
    }

    private static View meTab(MainActivity main) {
        Host.click(main, R.id.shequn_btn);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentMyCenter) {
                return f.getView();
            }
        }
        throw new AssertionError("no me tab");
    }

    private static Intent started() {
        // Fails the test unless some activity start is queued within Host's wait; the intent is
        // then removed, so two calls in a row return two different starts.
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        return Host.nextStarted();
    }

    /** A page calls a native handler through the bridge, as its script does. */
    private static void pageCalls(WebView web, String handler, String data) throws Exception {
        // BridgeWebView registers a Java object under NATIVE_NAME, and the shadow returns that
        // object, the one page scripts post to.
        Object nativeSide = shadowOf(web).getJavascriptInterface(BridgeWebView.NATIVE_NAME);
        Method post = nativeSide.getClass().getMethod("postMessage", String.class);
        // getMethod only finds public methods, but the declaring class itself may not be public,
        // and without this call reflection from this package could throw IllegalAccessException.
        post.setAccessible(true);
        // The message body is the JSON object a bridge script sends, with the handler's name and
        // its data as a string; the handlers called here all get an empty string.
        post.invoke(nativeSide, new JSONObject().put("handlerName", handler).put("data", data).toString());
        // Runs the work the handler posted to the main thread, so any activity it starts is
        // already queued when the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void publishVideos() {
        for (int i = 0; i < 3; i++) {
            Map<String, Object> video = new LinkedHashMap<>();
            video.put("title", "安全课 " + i);
            // The empty image URL gives the banner nothing to load, so the items can be shown
            // without a network fetch.
            video.put("imageUrl", "");
            server.publish("video", video);
        }
    }

    /**
     * A community created for this user makes the page show its name, first-day join count and
     * zero searches, and hides the join button.
     */
    @Test
    public void theVolunteerPageShowsTheUsersCommunityAndOpensItsVideoAndHome() throws Exception {
        publishVideos();
        CommunityTest.makeCommunity(server, "13900023001", "Kind Hearts");
        View page = volunteerPage(mainScreen());
        TextView org = page.findViewById(R.id.tv_jigou);
        // The organisation line fills in after the page's request returns, so the test waits for
        // it, and the other fields are read only afterwards.
        assertTrue(Host.waitFor(() -> "隶属机构：Kind Hearts".equals(org.getText().toString())));
        assertEquals("加入兔侠志愿者第1天", ((TextView) page.findViewById(R.id.tv_joinday)).getText().toString());
        assertEquals("参与搜救: 0次", ((TextView) page.findViewById(R.id.tv_canyunum)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.btn_join).getVisibility());

        RecyclerView banner = page.findViewById(R.id.recycler_banner);
        // The banner's adapter is filled asynchronously, so position 0 may have no holder at
        // first.
        assertTrue(Host.waitFor(() -> banner.findViewHolderForAdapterPosition(0) != null));
        banner.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent video = started();
        assertEquals(HuiKeTingActivity.class.getName(), video.getComponent().getClassName());
        // The video's URL ends in videoId= followed by digits, the id the server gave the first
        // published video.
        assertTrue(video.getStringExtra("value").matches(".*/app/web/video/index.html\\?videoId=\\d+"));

        Host.waitBetweenTaps();
        page.findViewById(R.id.ll_myshetuan).performClick();
        assertEquals(SheQunZhuYeActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aPendingThenRejectedApplicationShowsTheReviewScreenWhichResubmits() throws Exception {
        publishVideos();
        Host.signIn("13900023002");
        CommunityTest.fillPersonalForm("Quiet Helpers");
        Activity papers = Host.openNext();
        Host.click(papers, R.id.btn_pass);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        View page = volunteerPage(mainScreen());
        Host.waitBetweenTaps();
        page.findViewById(R.id.ll_myshetuan).performClick();
        // Host.open launches the review screen with the intent the click started, so the screen
        // reads the same extras it got from the app.
        Activity pending = Host.open(AmenShenheActivity.class, started());
        assertEquals("名人公益", Host.text(pending, R.id.sh_title));
        assertEquals(View.GONE, pending.findViewById(R.id.reset_rz).getVisibility());

        // Rejecting with a reason changes what the same click opens next: the review screen now
        // shows the resubmit button that was hidden while pending.
        server.reviewCommunity("Quiet Helpers", false, "名称不合规");
        Host.waitBetweenTaps();
        page.findViewById(R.id.ll_myshetuan).performClick();
        Activity rejected = Host.open(AmenShenheActivity.class, started());
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.reset_rz).getVisibility());
        Host.click(rejected, R.id.reset_rz);
        assertEquals(SheQunCreateMingRenActivity.class.getName(), started().getComponent().getClassName());
        // Resubmitting starts the create form and also finishes the review screen, so pressing
        // back does not return to a rejected state.
        assertTrue(rejected.isFinishing());
    }

    @Test
    public void aLostChildsFamilyOpensItsCertificationPageWhoseBridgeOpensAgreementAndScans() throws Exception {
        Host.signIn("13900023003");
        Map<String, Object> lost = new LinkedHashMap<>();
        // The lost-child record must belong to the signed-in user, whose id the sign-in stored
        // under "userId".
        lost.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        lost.put("lostName", "Tom");
        // server.publish returns the stored record, whose "id" the app must pass along as
        // lostChildId.
        String lostId = (String) server.publish("lost", lost).get("id");
        View me = meTab(mainScreen());
        Host.waitBetweenTaps();
        // The click sits inside the wait so it is retried until it starts something, as the tab
        // may not yet have the record it needs when the tab first opens.
        assertTrue(Host.waitFor(() -> {
            me.findViewById(R.id.ll_lose_renzheng).performClick();
            return Host.peekStarted() != null;
        }));
        Intent certify = Host.nextStarted();
        assertEquals(SkyWebActivity.class.getName(), certify.getComponent().getClassName());
        assertEquals(lostId, certify.getStringExtra("lostChildId"));

        Activity web = Host.open(SkyWebActivity.class, certify);
        WebView page = web.findViewById(R.id.skyweb);
        // The certification page loads from the fixed web host configured for tests rather than
        // the API server.
        assertEquals("http://web.example:8888/lostFamily.html", shadowOf(page).getLastLoadedUrl());
        pageCalls(page, "lostFamilyAuthAgree", "");
        Intent agreement = started();
        // tag 7 with this title is how the agreement screen is asked to show the lost-family
        // agreement.
        assertEquals(7, agreement.getIntExtra("tag", -1));
        assertEquals("失孤家庭认证协议", agreement.getStringExtra("title"));

        // A love station scans a certified family's code (as ChildAuthActivity draws it) and views the child.
        pageCalls(page, "scanData", "");
        Intent scan = started();
        // Hands the scanner's result back to SkyWebActivity; the lost id the app extracts is the
        // middle of the three &-separated fields after "lostId=", which is why the child screen
        // gets lostId.
        shadowOf(web).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "xiaoshentu:lostFamily/qrcode/lostId=5&" + lostId + "&77"));
        // showLostFamily uses the id kept from the scan above, so it must come after the result is
        // delivered.
        pageCalls(page, "showLostFamily", "");
        Intent child = started();
        assertEquals(FollowLostInfoActivity.class.getName(), child.getComponent().getClassName());
        assertEquals(lostId, child.getStringExtra("lostId"));
    }

    /** Once the web certification page has passed the family ("10"), the me tab opens its code and the stations' help. */
    @Test
    public void aCertifiedFamilyOpensItsCodeAndTheLoveStationsHelpItHad() {
        Host.signIn("13900023008");
        // The same user id ties the lost record, the certification and the help record to this
        // user.
        String me = SafeSharePreferenceUtils.getString("userId", "");
        Map<String, Object> lost = new LinkedHashMap<>();
        lost.put("uid", me);
        lost.put("lostName", "Amy");
        String lostId = (String) server.publish("lost", lost).get("id");
        Map<String, Object> auth = new LinkedHashMap<>();
        auth.put("userId", me);
        // Status "10" is the passed state; with it the me tab opens ChildAuthActivity rather than
        // the web certification page.
        auth.put("status", "10");
        String authId = (String) server.publish("lost/familyAuth", auth).get("id");
        Map<String, Object> help = new LinkedHashMap<>();
        help.put("userId", me);
        help.put("name", "Sunny Station");
        help.put("address", "1 Main Road");
        // The time field is milliseconds since the epoch as a string.
        help.put("time", String.valueOf(System.currentTimeMillis()));
        help.put("freeSleep", "1");
        help.put("freeEat", "0");
        help.put("freeCar", "0");
        help.put("assIcon", "");
        server.publish("loveService", help);
        View tab = meTab(mainScreen());
        Host.waitBetweenTaps();
        assertTrue(Host.waitFor(() -> {
            tab.findViewById(R.id.ll_lose_renzheng).performClick();
            return Host.peekStarted() != null;
        }));
        Intent certified = Host.nextStarted();
        assertEquals(ChildAuthActivity.class.getName(), certified.getComponent().getClassName());
        assertEquals(lostId, certified.getStringExtra("lostChildId"));
        assertEquals(authId, certified.getStringExtra("lostFamilyAuthId"));
        Activity screen = Host.open(ChildAuthActivity.class, certified);
        // One published loveService record makes the count of help received read 1.
        assertTrue(Host.waitFor(() -> Host.text(screen, R.id.freenum).startsWith("您已享受 1 次")));
        assertTrue(Host.waitFor(() -> Host.texts(screen).contains("Sunny Station")));

        // The orphan contact screen (from the manifest) for a family that is not certified.
        Activity contact = Host.open(AuthActivity.class, new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class).putExtra("tag", 3));
        // Opened with tag 3 and no certification record for this user, the screen shows the
        // not-certified text and the join button.
        assertTrue(Host.text(contact, R.id.auth_content).startsWith("您尚未认证"));
        assertEquals(View.VISIBLE, contact.findViewById(R.id.ln_ruzhu).getVisibility());
    }

    @Test
    public void theSkynetPageOpensTheNearestOfficeWhichTheUserFollows() throws Exception {
        // The first user exists only to own the office; the second sign-in makes the viewer
        // someone else, so the follow button is offered.
        Host.signIn("13900023004");
        String owner = SafeSharePreferenceUtils.getString("userId", "");
        Host.signIn("13900023005");
        Map<String, Object> office = new LinkedHashMap<>();
        office.put("orgName", "Haidian Office");
        office.put("userId", owner);
        office.put("latitude", "39.96");
        office.put("longitude", "116.30");
        office.put("icon", "");
        server.publish("cityPartner", office);
        // The office screen finds offices near the location kept under these keys, here about two
        // kilometres from the published office.
        SafeSharePreferenceUtils.saveString("latitude", "39.98");
        SafeSharePreferenceUtils.saveString("longitude", "116.31");
        MainActivity main = mainScreen();
        Host.waitBetweenTaps();
        // wb_skynet is the main screen's bridge web view; its contactUS handler opens the office
        // screen.
        pageCalls(main.findViewById(R.id.wb_skynet), "contactUS", "");
        Activity screen = Host.open(OfficeActivity.class, started());
        assertTrue(Host.waitFor(() -> "Haidian Office".equals(Host.text(screen, R.id.tv_shopname))));
        // Being the only published office puts it first in the ranking.
        assertEquals("第1名", Host.text(screen, R.id.tv_ranking));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_guanzhu).getVisibility());

        // Following swaps the visible buttons once the request succeeds: the followed label shows
        // and the follow button goes.
        Host.click(screen, R.id.tv_guanzhu);
        assertTrue(Host.waitFor(() -> screen.findViewById(R.id.tv_yiguanzhu).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_guanzhu).getVisibility());
    }

    @Test
    public void farFromAnyOfficeTheScreenSaysThereIsNone() {
        // No office is published in this test, and this location is far from every office
        // published elsewhere in the file.
        Host.signIn("13900023006");
        SafeSharePreferenceUtils.saveString("latitude", "22.54");
        SafeSharePreferenceUtils.saveString("longitude", "114.05");
        Activity screen = Host.open(OfficeActivity.class, null);
        // With no office found the screen shows the no-office message and offers the apply button.
        assertTrue(Host.waitFor(() -> "本地区暂未设立办事处".equals(Host.text(screen, R.id.tv_shopname))));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_apply).getVisibility());
    }

    @Test
    public void theMeTabListsThePartners() {
        Map<String, Object> partner = new LinkedHashMap<>();
        partner.put("name", "Safe Kids Foundation");
        partner.put("imgUrl", "");
        server.publish("cooperation", partner);
        Host.signIn("13900023007");
        View me = meTab(mainScreen());
        // Partners are published before sign-in; the list is read by the partner screen, so
        // publishing order relative to sign-in does not matter here.
        me.findViewById(R.id.ll_partner).performClick();
        Activity partners = Host.open(CooPartnerActivity.class, started());
        assertTrue(Host.waitFor(() -> Host.texts(partners).contains("Safe Kids Foundation")));
    }
}
