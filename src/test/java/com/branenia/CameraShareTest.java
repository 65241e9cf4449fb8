/*
 * Tests sharing a home camera for viewers to pay for, watching and paying for a shared camera, and
 * paying for a community's live camera, under Robolectric against the server from Host.serve().
 * Income rules and community billing are seeded with server.publish, while cameras are added and
 * shared through the app's own network managers via CameraTest.ask, which returns the reply as a
 * map. Tests switch between owner and viewer with Host.signIn, and money moves are checked from
 * both sides: the viewer's balance after paying and the owner's total revenue. Prices travel in
 * fen and are shown in yuan with two decimals.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.branenia.activity.CameraCustomerActivity;
import com.branenia.activity.CameraPayActivity;
import com.branenia.activity.CameraShareManageActivity;
import com.branenia.activity.SheQunZhiBoCamActivity;
import com.branenia.amendui.AmenZhiboActivity;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.net.XSTCameraNetManager;
import com.branenia.net.XSTCameraPayManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StandInServer;

/** Sharing a family camera publicly for a fee, and watching a shared camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraShareTest {

    /**
     * Replaced before every test by setUp, so records published in one test are not seen by the
     * next.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Host.serve();
        // Granted up front so camera screens that check the microphone permission find it granted
        // and run without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
    }

    /** The platform's income rule for a district: minutes a viewer pays for, and the price in fen. */
    private void rule(String district, String minutes, String price) {
        // The rule applies to one district code; share screens pick the rule whose shareDistrict
        // matches where the camera is shared.
        Map<String, Object> rule = new LinkedHashMap<>();
        rule.put("shareDistrict", district);
        rule.put("shareTime", minutes);
        rule.put("shareAmount", price);
        // The notice image's URL is built from the app's own base URL, so it is served by the same
        // server.
        rule.put("userNotes", com.branenia.http.HttpConstant.getUrl() + "/notice/" + district + ".png");
        server.publish("camera/incomeRule", rule);
    }

    /** The map's part: the owner pans it to a place, and AMap's geocoder names its district. */
    private static void pan(CameraShareManageActivity manage, double lat, double lng, String address, String district) {
        // Calls the map screen's camera listener directly, as the map would when a pan ends; zoom
        // 15 is just a fixed level for the position.
        manage.onCameraChangeFinish(CameraPosition.fromLatLngZoom(new LatLng(lat, lng), 15));
        RegeocodeAddress place = new RegeocodeAddress();
        place.setFormatAddress(address);
        // The ad code set here is the district that chooses the income rule.
        place.setAdCode(district);
        // The result's query is null because the screen only reads the address; the code 1000 is
        // passed as the search's result code.
        manage.onRegeocodeSearched(new RegeocodeResult(null, place), 1000);
    }

    /**
     * The 250-fen rule for district 110105 should show as ￥2.50 for 30 minutes once the owner pans
     * to that district.
     */
    @Test
    public void theOwnerSharesAFamilyCameraAtItsPlaceForTheDistrictsFeeAndClosesItAgain() {
        rule("110105", "30", "250");
        String gid = CameraTest.family("13900000021");
        CameraTest.ask(h -> XSTCameraNetManager.getInstance().addFamilyCamera("GK0021", "Yard", gid, h));
        // Opens the settings screen of the family's camera screen that CameraTest.cameraScreen
        // opens for the group gid.
        Host.click(CameraTest.cameraScreen(gid), R.id.iv_shezhi);
        Activity set = Host.openNext();
        assertTrue(Host.waitFor(() -> "点击开启共享".equals(Host.text(set, R.id.tv_share_open))));
        Host.click(set, R.id.tv_share_open);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        CameraShareManageActivity manage = (CameraShareManageActivity) Host.openNext();
        // Next is refused with a toast while the share switch is off, so the switch and its
        // confirm dialog come first.
        Host.click(manage, R.id.bt_next);
        assertEquals("请打开摄像头共享", ShadowToast.getTextOfLatestToast());
        Host.click(manage, R.id.image_share_switch);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Host.click(manage, R.id.bt_next);
        // The next step needs a place, so the pan comes before the second Next.
        pan(manage, 39.92, 116.44, "朝阳区工体北路", "110105");
        assertEquals("朝阳区工体北路", Host.text(manage, R.id.tv_location));
        Host.click(manage, R.id.bt_next);
        // The rule is fetched after the district is known, so the test waits for the time text
        // before reading the price.
        assertTrue(Host.waitFor(() -> Host.text(manage, R.id.tv_watch_time).equals("他人观看(30分钟/次)")));
        assertEquals("￥2.50", Host.text(manage, R.id.tv_watch_price));
        Host.click(manage, R.id.bt_next);
        // The last Next submits the share and finishes the manage screen on success; the settings
        // screen then offers to close the share.
        assertTrue(Host.waitFor(manage::isFinishing));
        assertEquals("开启共享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("关闭共享", Host.text(set, R.id.tv_share_open));
        // The server's own record is checked too, so the screen's label is not the only evidence.
        Map<String, Object> shared = CameraTest.ask(h -> XSTCameraNetManager.getInstance().getIsShare("GK0021", h));
        assertEquals("1", ((Map<?, ?>) shared.get("data")).get("isShare"));

        Host.waitBetweenTaps();
        Host.click(set, R.id.tv_share_open);
        // Closing goes through a confirm dialog; its button is found by its text within the
        // dialog's window.
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭");
        assertTrue(Host.waitFor(() -> "点击开启共享".equals(Host.text(set, R.id.tv_share_open))));
        shared = CameraTest.ask(h -> XSTCameraNetManager.getInstance().getIsShare("GK0021", h));
        // isShare goes back to "0", matching the open label shown again.
        assertEquals("0", ((Map<?, ?>) shared.get("data")).get("isShare"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aViewerSeesTheSharedCameraItsFeeCollectsItAndItsPaymentIsTheOwnersIncome() {
        // A 150-fen fee for 30 minutes in district 440305, where the camera is shared below.
        rule("440305", "30", "150");
        String gid = CameraTest.family("13900000022");
        CameraTest.ask(h -> XSTCameraNetManager.getInstance().addFamilyCamera("GK0022", "Gate", gid, h));
        Map<String, Object> place = new LinkedHashMap<>();
        place.put("cameraId", "GK0022");
        place.put("shareDistrict", "440305");
        place.put("shareAddress", "南山区科技园");
        place.put("shareLat", 22.54);
        place.put("shareLng", 113.95);
        // Shares the camera at a fixed place without the map, setting the district that picks the
        // 150-fen rule.
        CameraTest.ask(h -> XSTCameraNetManager.getInstance().setCameraByShare(place, h));

        Host.signIn("13900000023");
        Activity watch = Host.open(CameraCustomerActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(), CameraCustomerActivity.class)
                .putExtra("cameraId", "GK0022").putExtra("cameraMap", new ArrayList<Map<String, Object>>()).putExtra("isComeSkynet", true));
        // The owner's nickname shows as the phone number it signed in with.
        assertTrue(Host.waitFor(() -> "13900000022".equals(Host.text(watch, R.id.tv_nickName))));
        assertEquals("1.50", Host.text(watch, R.id.tv_look_price));
        assertEquals("（30分钟/次）", Host.text(watch, R.id.tv_look));
        // Collecting is checked on the server, where the collected camera's name must be the one
        // the owner gave.
        Host.click(watch, R.id.layout_shoucang);
        assertTrue(Host.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        List<Map<String, Object>> collected = (List<Map<String, Object>>) CameraTest.ask(h -> XSTCameraNetManager.getInstance().getCameraCollect(h)).get("data");
        assertEquals("Gate", collected.get(0).get("cameraName"));
        Host.click(watch, R.id.layout_xuzhi);
        assertTrue(Host.openNext() instanceof com.branenia.activity.CameraUserNoticeActivity);
        Host.click(watch, R.id.layout_pinglun);
        Activity comment = Host.openNext();
        // The comment screen's back button finishes it, returning to the watch screen for the pay
        // flow.
        Host.click(comment, R.id.comment_back);
        assertTrue(comment.isFinishing());

        Host.click(watch, R.id.ll_camera_add);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Activity pay = Host.openNext();
        assertTrue(pay instanceof CameraPayActivity);
        assertTrue(Host.waitFor(() -> "观看影像（30分钟/次)".equals(Host.text(pay, R.id.tv_watch_num))));
        assertEquals("￥ 1.50", Host.text(pay, R.id.camera_pay_num));
        Host.click(pay, R.id.layout_balance_pay);
        Host.click(pay, R.id.camera_pay_btnsure);
        // The new viewer's balance is 0, so paying 1.50 from it is refused with the balance toast.
        assertEquals("您的账户余额不足", ShadowToast.getTextOfLatestToast());

        // Topped up, the viewer pays from the balance on the pay screen opened again.
        Host.click(pay, R.id.noticepay_back);
        // Credits 500 fen, which the pay screen shows as 5.00 remaining.
        server.credit("13900000023", 500, "充值");
        Host.waitBetweenTaps();
        Host.click(watch, R.id.ll_camera_add);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Activity again = Host.openNext();
        // Both texts fill in from separate requests, so the wait covers both before paying.
        assertTrue(Host.waitFor(() -> "(剩余5.00元)".equals(Host.text(again, R.id.tv_mybalance)) && !Host.text(again, R.id.tv_watch_num).isEmpty()));
        Host.click(again, R.id.layout_balance_pay);
        Host.click(again, R.id.camera_pay_btnsure);
        assertTrue(Host.waitFor(() -> "订单成功".equals(Host.text(again, R.id.ca_pay_title))));
        assertEquals("1", Host.text(watch, R.id.tv_look_num));
        // 500 fen credited minus 150 paid leaves 350 fen in the viewer's balance.
        assertEquals("350", ((Map<?, ?>) CameraTest.ask(h -> com.branenia.net.XSTArticlesNetManager.getInstance().getUserInfoOther(h)).get("data")).get("mybalance"));

        // One viewer at a time: while the paid time runs, another user may not start paying.
        Host.signIn("13900000024");
        // A second viewer opens the same camera while the first viewer's paid 30 minutes run.
        Activity other = Host.open(CameraCustomerActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(), CameraCustomerActivity.class)
                .putExtra("cameraId", "GK0022").putExtra("cameraMap", new ArrayList<Map<String, Object>>()).putExtra("isComeSkynet", true));
        Host.click(other, R.id.ll_camera_add);
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null
                && "当前观看人数较多，请稍后再试".equals(((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString())));
        // Either nothing was started or, if something was, it is not the pay screen.
        assertTrue(Host.peekStarted() == null || !CameraPayActivity.class.getName().equals(Host.peekStarted().getComponent().getClassName()));

        Host.signIn("13900000022");
        Activity cameras = CameraTest.cameraScreen(gid);
        Host.click(cameras, R.id.ll_share_talent);
        // The owner's revenue equals the single 150-fen payment, shown as 1.50, from one viewer.
        assertTrue(Host.waitFor(() -> "1.50".equals(Host.text(cameras, R.id.tv_total_revenue))));
        assertTrue(Host.text(cameras, R.id.tv_watch_num).startsWith("您为 1 人提供过共享监护"));

        // The owner's second camera, shared in a district with another fee, shows that fee to the viewer.
        rule("440306", "30", "260");
        // The second camera is added to the same group and shared with the earlier place map,
        // whose address and coordinates stay as set above.
        CameraTest.ask(h -> XSTCameraNetManager.getInstance().addFamilyCamera("GK0025", "Porch", gid, h));
        place.put("cameraId", "GK0025");
        place.put("shareDistrict", "440306");
        CameraTest.ask(h -> XSTCameraNetManager.getInstance().setCameraByShare(place, h));
        Host.signIn("13900000023");
        Activity porch = Host.open(CameraCustomerActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(), CameraCustomerActivity.class)
                .putExtra("cameraId", "GK0025").putExtra("cameraMap", new ArrayList<Map<String, Object>>()).putExtra("isComeSkynet", true));
        // The viewer sees the 260-fen fee of the second district as 2.60, not the first camera's
        // 1.50.
        assertTrue(Host.waitFor(() -> "2.60".equals(Host.text(porch, R.id.tv_look_price))));
    }

    @Test
    public void aViewerMayCollectACameraThatIsNoLongerShared() {
        // GK0026 is never added or shared in this test, so the screen reports the device as
        // offline.
        Host.signIn("13900000026");
        Activity watch = Host.open(CameraCustomerActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(), CameraCustomerActivity.class)
                .putExtra("cameraId", "GK0026").putExtra("cameraMap", new ArrayList<Map<String, Object>>()).putExtra("isComeSkynet", true));
        assertTrue(Host.waitFor(() -> "当前设备不在线哦~".equals(ShadowToast.getTextOfLatestToast())));
        // Collecting still succeeds for a camera that is not shared.
        Host.click(watch, R.id.layout_shoucang);
        assertTrue(Host.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aMemberOpensACommunitysLiveCameraAndWhatMembersPayIsItsOwnersIncome() {
        // Community billing is per association rather than per district: 500 fen for 90 minutes.
        Map<String, Object> fee = new LinkedHashMap<>();
        fee.put("associationId", "A31");
        fee.put("shareAmount", "500");
        fee.put("shareTime", "90");
        server.publish("assCamera/billing", fee);
        Host.signIn("13900000041");
        String owner = SafeSharePreferenceUtils.getString("userId", "");
        // The owner's user id, read after signing in, is what the live screen is opened with
        // below.
        CameraTest.ask(h -> XSTCameraNetManager.getInstance().addSheQunCamera("A31", "GK0041", "Lobby", h));

        Host.signIn("13900000042");
        Activity live = Host.open(AmenZhiboActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(), AmenZhiboActivity.class)
                .putExtra("userId", owner).putExtra("associationId", "A31").putExtra("assName", "Sunny"));
        // The live list fills in asynchronously; CameraTest.shown collects the texts on screen.
        assertTrue(Host.waitFor(() -> CameraTest.shown(live).contains("Lobby")));
        android.support.v7.widget.RecyclerView cams = live.findViewById(R.id.sqzhibo_recyc);
        cams.getChildAt(0).performClick();
        Activity watch = Host.openNext();
        assertTrue(watch instanceof SheQunZhiBoCamActivity);
        // 90 minutes is shown as 1 hour 30 minutes, and 500 fen as 5.00.
        assertTrue(Host.waitFor(() -> "1小时30分钟".equals(Host.text(watch, R.id.zhibotime))));
        assertEquals("5.00", Host.text(watch, R.id.tv_look_price));

        // The member buys the watching time from the wallet.
        server.credit("13900000042", 500, "充值");
        // The member's balance was credited with 500 fen first, exactly the fee, so the balance
        // payment goes through.
        Host.click(watch, R.id.shequnzhibo_buybtn);
        Activity pay = Host.openNext();
        assertTrue(Host.waitFor(() -> "(剩余5.00元)".equals(Host.text(pay, R.id.tv_mybalance)) && !Host.text(pay, R.id.tv_watch_num).isEmpty()));
        Host.click(pay, R.id.layout_balance_pay);
        Host.click(pay, R.id.camera_pay_btnsure);
        assertTrue(Host.waitFor(() -> "订单成功".equals(Host.text(pay, R.id.ca_pay_title))));
        // Signed in as the owner, the same list item opens the managing screen rather than the pay
        // flow.
        Host.signIn("13900000041");
        Activity mine = Host.open(AmenZhiboActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(), AmenZhiboActivity.class)
                .putExtra("userId", owner).putExtra("associationId", "A31").putExtra("assName", "Sunny"));
        assertTrue(Host.waitFor(() -> CameraTest.shown(mine).contains("Lobby")));
        ((android.support.v7.widget.RecyclerView) mine.findViewById(R.id.sqzhibo_recyc)).getChildAt(0).performClick();
        Activity manage = Host.openNext();
        Host.click(manage, R.id.ll_share_talent);
        // The single 500-fen payment makes the owner's revenue 5.00, from one viewer.
        assertTrue(Host.waitFor(() -> "5.00".equals(Host.text(manage, R.id.tv_total_revenue))));
        assertTrue(Host.text(manage, R.id.tv_watch_num).startsWith("您为 1 人提供过共享监护"));

        // The owner renames the camera in its settings, then deletes it from the community.
        Activity set = CameraTest.renameIn(manage, "Hall");
        // The rename is checked in the server's list under the snake_case key camera_name.
        assertEquals("Hall", ((Map<?, ?>) liveCameras().get(0)).get("camera_name"));
        CameraTest.deleteIn(set);
        // After the delete, the server's reply has no cameraList, so the lookup returns null.
        assertEquals(null, liveCameras());
    }

    /** Community A31's live cameras, as the stand-in keeps them. */
    private static List<?> liveCameras() {
        // The count is asked for the signed-in user, the owner at this point in the test.
        String me = SafeSharePreferenceUtils.getString("userId", "");
        return (List<?>) ((Map<?, ?>) CameraTest.ask(h -> XSTCameraPayManager.getInstance().checkSheQunCameraCount("A31", me, h)).get("data")).get("cameraList");
    }
}
