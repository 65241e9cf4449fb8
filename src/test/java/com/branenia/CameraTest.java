package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;

import com.branenia.activity.CameraActivity;
import com.branenia.activity.CameraAddActivity;
import com.branenia.activity.CameraNameUdpActivity;
import com.branenia.activity.CameraQanxianActivity;
import com.branenia.activity.CameraSetActivity;
import com.branenia.activity.CameraT1SAddActivity;
import com.branenia.activity.FamilyCreateActivity;
import com.branenia.activity.SchoolSafeActivity;
import com.branenia.activity.SelectAddCameraActivity;
import com.branenia.net.XSTClassNetManager;
import com.branenia.net.XSTCameraNetManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.fastjson.MyJSON;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import glnk.client.indep.LanSearchIndep;

/** Jobs 25-31: adding, watching, setting up, sharing and paying for cameras. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Before
    public void setUp() {
        Host.serve();
    }

    /** Signs in, creates a family on the family screen and lets the main screen load it. */
    static String family(String phone) {
        Host.signIn(phone);
        Activity family = Host.open(FamilyCreateActivity.class, null);
        Host.waitBetweenTaps();
        Host.click(family, R.id.ll_shenfenxuanze);
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "妈妈");
        Host.click(family, R.id.baby_xingbie);
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女宝宝");
        Host.type(family, R.id.et_babyname, "Lily");
        Host.click(family, R.id.button_next);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Host.openNext();
        assertTrue(Host.waitFor(() -> !SafeSharePreferenceUtils.getString("familyGroupId", "").isEmpty()));
        return SafeSharePreferenceUtils.getString("familyGroupId", "");
    }

    /** Sends one request through the camera manager and waits for its parsed answer. */
    static Map<String, Object> ask(java.util.function.Consumer<Handler> request) {
        final Object[] got = new Object[1];
        request.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                got[0] = msg.obj;
            }
        });
        assertTrue(Host.waitFor(() -> got[0] != null));
        return MyJSON.parseObject((String) got[0]);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> familyCameras(String gid) {
        return (List<Map<String, Object>>) ask(h -> XSTCameraNetManager.getInstance().getFamilyCamera(gid, h)).get("data");
    }

    /** The camera screen as the family home opens it: the family's cameras that the user may view. */
    static CameraActivity cameraScreen(String gid) {
        Intent intent = new Intent().putExtra("cameralist", (Serializable) familyCameras(gid)).putExtra("isBabyCome", true);
        return Host.open(CameraActivity.class, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), CameraActivity.class));
    }

    @Test
    public void addingACameraStartsTheChosenPairingScreenForTheCommunity() {
        Activity select = Host.open(SelectAddCameraActivity.class, new Intent(RuntimeEnvironment.getApplication(), SelectAddCameraActivity.class)
                .putExtra("type", 3).putExtra("associationId", "A77"));
        Host.click(select, R.id.layout_t1_connect);
        Intent t1 = Host.nextStarted();
        assertEquals(CameraAddActivity.class.getName(), t1.getComponent().getClassName());
        assertEquals("A77", t1.getStringExtra("associationId"));
        assertTrue(!t1.getBooleanExtra("isT1sCamera", true));
        Host.click(select, R.id.layout_t1s_connect);
        android.view.View modes = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        modes.findViewById(R.id.layout_quick_add).performClick();
        Intent t1s = Host.nextStarted();
        assertEquals(CameraT1SAddActivity.class.getName(), t1s.getComponent().getClassName());
        assertEquals(3, t1s.getIntExtra("type", 0));
        shadowOf(select).receiveResult(t1s, Activity.RESULT_OK, null);
        assertTrue(select.isFinishing());
    }

    @Test
    public void aCameraPairedOverSoundWavesIsKeptForTheFamily() {
        String gid = family("13900000003");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("\"Home\"");
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setConnectionInfo(home);
        Activity select = Host.open(SelectAddCameraActivity.class, new Intent(RuntimeEnvironment.getApplication(), SelectAddCameraActivity.class)
                .putExtra("type", 1));
        Host.click(select, R.id.layout_t1_connect);
        CameraAddActivity add = (CameraAddActivity) Host.openNext();
        Host.click(add, R.id.bt_next);
        assertEquals("Home", Host.text(add, R.id.tv_name));
        Host.type(add, R.id.et_password, "1234567");
        Host.click(add, R.id.bt_next);
        assertEquals("WiFi密码有误", ShadowToast.getTextOfLatestToast());
        Host.type(add, R.id.et_password, "12345678");
        Host.click(add, R.id.bt_next);
        long played = System.currentTimeMillis();
        Host.waitFor(() -> System.currentTimeMillis() > played + 4500); // the tones' second round, 3 s after the first
        LanSearchIndep.join("GK0003", "192.168.1.20"); // the camera heard them and joined the WiFi
        Host.pass(41); // the search again with 20 s left
        android.view.View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView found = picker.findViewById(R.id.pop_rv);
        found.measure(0, 0);
        found.layout(0, 0, 1000, 1000);
        assertEquals("GK0003", ((android.widget.TextView) found.getChildAt(1).findViewById(R.id.item_device_content_id)).getText().toString());
        found.getChildAt(1).performClick();
        Host.type(add, R.id.et_name, "Nursery");
        Host.click(add, R.id.bt_next);
        assertTrue(Host.waitFor(add::isFinishing));
        assertEquals("Nursery", familyCameras(gid).get(0).get("cameraName"));
        assertEquals("GK0003", familyCameras(gid).get(0).get("cameraId"));
    }

    @Test
    public void theFamilyCameraScreenListsTheFamilysCamerasAndItsSettingsRenameAndDeleteThem() {
        String gid = family("13900000001");
        ask(h -> XSTCameraNetManager.getInstance().addFamilyCamera("GK0001", "Hall", gid, h));
        CameraActivity screen = cameraScreen(gid);
        assertTrue(Host.waitFor(() -> Host.texts(screen).contains("Hall")));

        Host.click(screen, R.id.iv_shezhi);
        Activity set = Host.openNext();
        assertTrue(set instanceof CameraSetActivity);
        assertEquals("Hall", Host.text(set, R.id.tv_cameraName));
        Host.click(set, R.id.ll_modify);
        Activity rename = Host.openNext();
        assertTrue(rename instanceof CameraNameUdpActivity);
        Host.type(rename, R.id.editText_name, "");
        Host.click(rename, R.id.textView_base_right3);
        assertTrue(!rename.isFinishing());
        Host.type(rename, R.id.editText_name, "Kitchen");
        Host.click(rename, R.id.textView_base_right3);
        assertTrue(Host.waitFor(rename::isFinishing));
        assertEquals("摄像头昵称修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("Kitchen", familyCameras(gid).get(0).get("cameraName"));

        Host.click(set, R.id.imageView_base_right3);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        assertTrue(Host.waitFor(set::isFinishing));
        assertTrue(familyCameras(gid).isEmpty());
    }

    @Test
    public void aMemberTurnedOffInTheCameraRightsMayNoLongerView() {
        String gid = family("13900000002");
        ask(h -> XSTCameraNetManager.getInstance().addFamilyCamera("GK0002", "Door", gid, h));
        CameraActivity screen = cameraScreen(gid);
        Host.click(screen, R.id.iv_shezhi);
        Activity set = Host.openNext();
        Host.click(set, R.id.ll_quanxian);
        Activity rights = Host.openNext();
        assertTrue(rights instanceof CameraQanxianActivity);
        RecyclerView list = rights.findViewById(R.id.recyclerView);
        assertTrue(Host.waitFor(() -> list.getChildCount() == 1));
        long opened = System.currentTimeMillis();
        Host.waitFor(() -> System.currentTimeMillis() > opened + 1000); // the screen asks for both lists twice
        CompoundButton on = list.getChildAt(0).findViewById(R.id.sb_model_yidong);
        assertTrue(on.isChecked());
        on.setChecked(false);
        assertTrue(Host.waitFor(() -> "200".equals(ask(h -> XSTCameraNetManager.getInstance().isBlack("GK0002", h)).get("code"))));
        on.setChecked(true);
        assertTrue(Host.waitFor(() -> "500".equals(ask(h -> XSTCameraNetManager.getInstance().isBlack("GK0002", h)).get("code"))));
    }

    /** The texts on the screen once its next frame is drawn. */
    static List<String> shown(Activity screen) {
        Host.pass(1);
        return Host.texts(screen);
    }

    @Test
    public void aPrincipalSetsTheHoursAClassCameraOpensToParents() {
        Map<String, Object> days = new java.util.LinkedHashMap<>();
        days.put("days", "周一至周五");
        Host.serve().publish("camera/days", days);
        Host.signIn("13900000031");
        Map<String, Object> school = new java.util.LinkedHashMap<>();
        school.put("preName", "Sunshine");
        String sid = (String) ((Map<?, ?>) ask(h -> com.branenia.net.XSTNuserySchoolNetManager.getInstance().getSchoolApply(school, h)).get("data")).get("id");
        Map<String, Object> room = new java.util.LinkedHashMap<>();
        room.put("className", "大一班");
        room.put("preschoolId", sid);
        String classId = (String) ((Map<?, ?>) ask(h -> XSTClassNetManager.getInstance().addClass(room, h)).get("data")).get("classId");
        ask(h -> XSTCameraNetManager.getInstance().addClassCamera("GK0031", "Room", classId, sid, h));
        Activity safe = Host.open(SchoolSafeActivity.class, new Intent(RuntimeEnvironment.getApplication(), SchoolSafeActivity.class)
                .putExtra("schoolId", sid).putExtra("status", "10"));
        assertTrue(Host.waitFor(() -> shown(safe).contains("Room")));
        Host.click(safe, R.id.tv_setting);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_saoyisao).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_time_commit).performClick();
        assertTrue(Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wv_open_day) != null));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_time_commit).performClick();
        assertTrue(Host.waitFor(() -> shown(safe).stream().anyMatch(t -> t.startsWith("周一至周五 "))));

        Host.click(safe, R.id.tv_setting);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_tianjiahaoyou).performClick();
        Activity roles = Host.openNext();
        long opened = System.currentTimeMillis();
        Host.waitFor(() -> System.currentTimeMillis() > opened + 1000); // the roles' settings load
        Host.click(roles, R.id.img_parent_receive_audio);
        assertTrue(Host.waitFor(() -> "0".equals(((Map<?, ?>) ask(h -> XSTCameraNetManager.getInstance().getCameraAuthority(sid, h)).get("data")).get("parent_sound"))));
    }

    @Test
    public void aParentTakesTheFreeTrialOfTheClassCameras() {
        for (String[] b : new String[][]{{"year", "36000"}, {"free", "0"}}) {
            Map<String, Object> billing = new java.util.LinkedHashMap<>();
            billing.put("billing", b[0]);
            billing.put("balance", b[1]);
            Host.serve().publish("classcamera/billing", billing);
        }
        Host.signIn("13900000032");
        Activity pay = Host.open(com.branenia.activity.SchoolSafePayActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                com.branenia.activity.SchoolSafePayActivity.class).putExtra("classId", "C32").putExtra("schoolId", "S32"));
        assertTrue(Host.waitFor(() -> "￥360.0".equals(Host.text(pay, R.id.tv_cost_year))));
        Host.click(pay, R.id.ll_free);
        Host.click(pay, R.id.bt_pay);
        assertTrue(Host.waitFor(pay::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }
}
