/*
 * Exercises the main screen's tabs under Robolectric. Each test publishes records on the server
 * from Host.serve and signs in with its own phone number through mainScreen. It then taps tabs or
 * calls the Skynet page's native bridge handlers, and checks which screen starts and with which
 * extras. mainScreen takes away the intents the main screen starts by itself, so started and
 * Host.peekStarted only see what the test caused. tab finds a fragment by type. tapOpens clears
 * the tap guard kept in Utils so that guarded handlers run at once.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.branenia.activity.AboutActivity;
import com.branenia.activity.CameraCustomerActivity;
import com.branenia.amendui.LostChildRenZhengActivity;
import com.branenia.activity.RedPacketExpertActivity;
import com.branenia.activity.SheQunZhuYeActivity;
import com.branenia.activity.StoreAuthenActivity;
import com.branenia.activity.WarningInfoActivity;
import com.branenia.activity.WarningShuomingActivity;
import com.branenia.amendui.MerhomeActivity;
import com.branenia.fragment.SkynetFragment;
import com.branenia.utils.Utils;
import com.branenia.activity.HuiKeTingActivity;
import com.branenia.activity.MainActivity;
import com.branenia.activity.LoginMobileActivity;
import com.branenia.activity.PingTaiGongGaoActivity;
import com.branenia.activity.PublicPlatformActivity;
import com.branenia.amendui.SelectFamilyStatusActivity;
import com.branenia.activity.SheQunMoreActivity;
import com.branenia.activity.TuXiaAnQuanMaActivity;
import com.branenia.amendui.WarningInfoAmenActivity;
import com.branenia.amendfragment.DisCoverFragment;
import com.branenia.amendfragment.FragmentMyCenter;
import com.branenia.amendfragment.FragmentParentApply;
import com.branenia.amendfragment.MyBenefitFragment;
import com.branenia.db.DatabaseManager;
import com.branenia.fragment.MessageFragment;
import com.branenia.receiver.JGReceiver;
import com.branenia.view.Dialog.DialogCancelAndSure;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import cn.jpush.android.api.JPushInterface;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

import server.StandInServer;

/** The five tabs of the main screen and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * Kept per test so records can be published before the main screen loads them.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Host.serve();
        // EventBus's default bus is process-wide and keeps sticky events, so earlier tests' events
        // are removed before any screen registers.
        EventBus.getDefault().removeAllStickyEvents();
        // The app's start (LoadDataService) opens the local database before any tab uses it.
        DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Signs in and opens the main screen; the screens it starts on its own are left aside. */
    static MainActivity mainScreen(String phone) {
        Host.signIn(phone);
        MainActivity main = Host.open(MainActivity.class, null);
        // Takes started intents until none is left.
        while (Host.nextStarted() != null) {
            Host.nextStarted();
        }
        return main;
    }

    static <T extends Fragment> T tab(FragmentActivity main, Class<T> type) {
        // Returns the first attached fragment of the type and fails the test if there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static String started() {
        // The screen may start asynchronously, so this waits for it before taking its class name.
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        return Host.nextStarted().getComponent().getClassName();
    }

    /** The page of the Skynet tab calls a native handler, as its script does through the bridge. */
    private static void pageCalls(WebView web, String handler, String data) throws Exception {
        // BridgeWebView registers a native object under NATIVE_NAME. Its postMessage is called by
        // reflection with the same JSON a page script sends.
        Object nativeSide = shadowOf(web).getJavascriptInterface(BridgeWebView.NATIVE_NAME);
        Method post = nativeSide.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        // data is itself a JSON string nested inside the message.
        post.invoke(nativeSide, new JSONObject().put("handlerName", handler).put("data", data).toString());
        // Handlers run through the main thread's queue, so idling the main looper makes them take
        // effect before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSkynetPageOpensTheSafeCodeAndWarningScreens() throws Exception {
        MainActivity main = mainScreen("13800138200");
        WebView web = main.findViewById(R.id.wb_skynet);
        // The babyId inside the data comes through as the safe-code screen's "babyId" extra.
        pageCalls(web, "callSafeCodeSetting", "{\"data\":{\"isOpen\":\"1\",\"babyId\":\"77\"}}");
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Intent safeCode = Host.nextStarted();
        assertEquals(TuXiaAnQuanMaActivity.class.getName(), safeCode.getComponent().getClassName());
        assertEquals("77", safeCode.getStringExtra("babyId"));

        // goWarning is tap-guarded, so the second call needs the pause between taps.
        Host.waitBetweenTaps();
        pageCalls(web, "goWarning", "");
        assertEquals(WarningInfoAmenActivity.class.getName(), started());
    }

    /** The page calls a tap-guarded handler after the pause a user leaves between taps; the screen it starts. */
    private static Intent tapOpens(WebView web, String handler, String data) {
        try {
            // The guard compares against this static time; zero reads as a tap long ago.
            Field last = Utils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L); // as after Host.waitBetweenTaps, without its three seconds
            pageCalls(web, handler, data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        return Host.nextStarted();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void theSkynetMapListsTheSharedCamerasNearTheUserAndItsPageOpensEachScreen() throws Exception {
        Map<String, Object> camera = new LinkedHashMap<>();
        camera.put("cameraId", "GK0601");
        camera.put("cameraName", "Gate");
        server.publish("camera", camera);
        // The user is placed next to the first share; the second share is far away.
        for (String[] share : new String[][]{{"GK0601", "22.54", "113.95"}, {"GK0602", "39.90", "116.40"}}) {
            Map<String, Object> place = new LinkedHashMap<>();
            place.put("cameraId", share[0]);
            place.put("shareLat", share[1]);
            place.put("shareLng", share[2]);
            server.publish("camera/share", place);
        }
        MainActivity main = mainScreen("13800138205");
        WebView web = main.findViewById(R.id.wb_skynet);
        AMapLocation here = new AMapLocation("gps");
        // An error code of 0 is the location library's success code, so the fragment takes the
        // fix.
        here.setErrorCode(0);
        here.setLatitude(22.545);
        here.setLongitude(113.952);
        // The fix is handed straight to the fragment instead of coming from a location service.
        tab(main, SkynetFragment.class).onLocationChanged(here);
        // The history page gets the cameras the map shows near the user: the one in Beijing is not among them.
        List<?>[] near = new List<?>[1];
        // The camera list loads asynchronously, so the handler is called again until the list it
        // passes is not empty. The array lets the lambda hand the list out.
        assertTrue(Host.waitFor(() -> {
            near[0] = (List<?>) tapOpens(web, "cameraCollectList", "").getSerializableExtra("cameraMap");
            return near[0] != null && !near[0].isEmpty();
        }));
        assertEquals(1, near[0].size());
        // Each entry wraps the camera record under "content".
        assertEquals("Gate", ((Map<?, ?>) ((Map<?, ?>) near[0].get(0)).get("content")).get("cameraName"));

        Intent watch = tapOpens(web, "watchCamera", "{\"data\":{\"cameraId\":\"GK0601\"}}");
        assertEquals(CameraCustomerActivity.class.getName(), screen(watch));
        assertEquals("GK0601", watch.getStringExtra("cameraId"));
        assertEquals(RedPacketExpertActivity.class.getName(), screen(tapOpens(web, "redPacket", "")));
        Intent warning = tapOpens(web, "getWarning", "{\"data\":{\"id\":\"9\"}}");
        assertEquals(WarningInfoActivity.class.getName(), screen(warning));
        assertEquals("9", warning.getStringExtra("warningId"));
        // With a warnId and status "10" the warning info screen opens, while status "00" opens the
        // explanation screen.
        assertEquals(WarningInfoActivity.class.getName(), screen(tapOpens(web, "callPublishWarning", "{\"data\":{\"warnId\":\"9\",\"warnStatus\":\"10\"}}")));
        assertEquals(WarningShuomingActivity.class.getName(), screen(tapOpens(web, "callPublishWarning", "{\"data\":{\"warnStatus\":\"00\"}}")));
        Intent room = tapOpens(web, "goLivingRoom", "{\"data\":{\"toURL\":\"http://127.0.0.1/room\"}}");
        assertEquals(HuiKeTingActivity.class.getName(), screen(room));
        assertEquals("http://127.0.0.1/room", room.getStringExtra("value"));
        Intent community = tapOpens(web, "toNearbyusers", "{\"data\":{\"assid\":\"31\",\"isJoinStatus\":\"1\"}}");
        assertEquals(SheQunZhuYeActivity.class.getName(), screen(community));
        assertEquals("31", community.getStringExtra("associationId"));
        Intent harbour = tapOpens(web, "toNearBabyBay", "{\"data\":{\"assid\":\"32\"}}");
        assertEquals(MerhomeActivity.class.getName(), screen(harbour));
        assertEquals("32", harbour.getStringExtra("assid"));
        // A family with no certification and no lost child is led to certify one.
        assertEquals(LostChildRenZhengActivity.class.getName(), screen(tapOpens(web, "toLose", "")));
    }

    @Test
    public void aPushedPlatformNoticeShowsOnTheMessagesTabAndOpens() throws Exception {
        MainActivity main = mainScreen("13800138201");
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("title", "停水通知");
        notice.put("content", "明天停水");
        notice.put("sendType", "1");
        notice.put("img", "");
        notice.put("coverImg", "");
        // The notice is stamped with the current time as its insert date.
        notice.put("insertDate", String.valueOf(System.currentTimeMillis()));
        // publish returns the stored record with its id, which is copied to "noticeId" for the
        // push extras.
        notice = server.publish("sysnotice", notice);
        notice.put("noticeId", notice.get("id"));
        // The push carries the notice's path as the message and the record as JSON extras, as the
        // receiver reads them.
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "/sysnotice/get/" + notice.get("id"))
                .putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject(notice).toString());
        // The receiver is called directly instead of through a broadcast.
        new JGReceiver().onReceive(RuntimeEnvironment.getApplication(), push);

        // Robolectric's media player needs media info for each source; this gives any source 1000
        // ms, so a sound the app plays can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Host.click(main, R.id.contacts_btn);
        View messages = tab(main, MessageFragment.class).getView();
        assertEquals("停水通知", ((TextView) messages.findViewById(R.id.tv_title)).getText().toString());
        messages.findViewById(R.id.pingtaigonggao).performClick();
        Activity list = Host.openNext();
        assertTrue(list instanceof PublicPlatformActivity);
        RecyclerView notices = list.findViewById(R.id.recyclerView1);
        Host.pass(1);
        assertTrue(Host.texts(list).contains("停水通知"));
        // The first row is the pushed notice, and tapping it opens its page.
        notices.getChildAt(0).performClick();
        Activity page = Host.openNext();
        assertTrue(page instanceof PingTaiGongGaoActivity);
        assertTrue(Host.waitFor(() -> Host.texts(page).contains("明天停水")));
    }

    @Test
    public void theCentreTabSwitchesRolesAndAsksForAFamilyFirst() {
        for (int i = 0; i < 3; i++) {
            Map<String, Object> video = new LinkedHashMap<>();
            video.put("title", "安全课 " + i);
            video.put("imageUrl", "");
            server.publish("video", video);
        }
        MainActivity main = mainScreen("13800138202");
        // The first tap only shows the centre tab, whose first child is the benefit view.
        Host.click(main, R.id.tab_img_baby);
        FragmentParentApply centre = tab(main, FragmentParentApply.class);
        assertTrue(centre.isVisible());
        assertTrue(centre.getChildFragmentManager().getFragments().get(0) instanceof MyBenefitFragment);

        // Tapping the shown tab again opens the role list, and item 0 leads to choosing a family
        // status.
        Host.click(main, R.id.tab_img_baby);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(SelectFamilyStatusActivity.class.getName(), started());

        // 我的商户 sends a user who is not a merchant to certify; logged out and in as another
        // user, the new main screen's centre tab opens on its default view, asking nothing.
        Host.click(main, R.id.tab_img_baby);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(StoreAuthenActivity.class.getName(), started());
        // Logging out goes through the Me tab's settings; btn_tuichu is tap-guarded, hence the
        // pause.
        Host.click(main, R.id.shequn_btn);
        Host.click(main, R.id.mycenter_set);
        Activity profile = Host.openNext();
        Host.waitBetweenTaps();
        Host.click(profile, R.id.btn_tuichu);
        ((DialogCancelAndSure) ShadowDialog.getLatestDialog()).getSureView().performClick();
        assertEquals(LoginMobileActivity.class.getName(), started());
        MainActivity next = mainScreen("13800138206");
        Host.click(next, R.id.tab_img_baby);
        // The new user's centre tab starts on the benefit view, and nothing is started.
        assertTrue(tab(next, FragmentParentApply.class).getChildFragmentManager().getFragments().get(0) instanceof MyBenefitFragment);
        assertEquals(null, Host.peekStarted());
    }

    @Test
    public void theDiscoverBannerOpensItsLinkAndSearchOpensCommunities() {
        Map<String, Object> advert = new LinkedHashMap<>();
        advert.put("sorts", "10");
        advert.put("imgUrl", "");
        advert.put("hyperlink", "http://127.0.0.1/lecture");
        server.publish("sysrelated/advertise", advert);
        MainActivity main = mainScreen("13800138203");
        Host.click(main, R.id.follow_btn);
        View discover = tab(main, DisCoverFragment.class).getView();
        // The banner fills in asynchronously, so it is tapped again until a screen starts.
        assertTrue(Host.waitFor(() -> {
            discover.findViewById(R.id.img_head).performClick();
            return Host.peekStarted() != null;
        }));
        Intent lecture = Host.nextStarted();
        assertEquals(HuiKeTingActivity.class.getName(), lecture.getComponent().getClassName());
        // The banner's hyperlink is passed as the "value" extra.
        assertEquals("http://127.0.0.1/lecture", lecture.getStringExtra("value"));

        discover.findViewById(R.id.img_sousuo).performClick();
        assertEquals(SheQunMoreActivity.class.getName(), started());
    }

    @Test
    public void theMeTabShowsTheUserAndOpensItsRows() {
        MainActivity main = mainScreen("13800138204");
        Host.click(main, R.id.shequn_btn);
        View me = tab(main, FragmentMyCenter.class).getView();
        TextView name = me.findViewById(R.id.mycenter_name);
        // The user has only a phone number, which the name field shows once the profile loads.
        assertTrue(Host.waitFor(() -> "13800138204".equals(name.getText().toString())));
        assertEquals("让家庭不再失孤，让爱回家", ((TextView) me.findViewById(R.id.mycenter_shopname)).getText().toString());

        me.findViewById(R.id.ll_about).performClick();
        assertEquals(AboutActivity.class.getName(), started());
    }
}
