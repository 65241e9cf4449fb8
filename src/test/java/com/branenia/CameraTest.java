/*
 * Drives the camera screens under Robolectric against the backend that Host.serve() provides
 * before each test. The tests check both what the screens show and what the camera, class and pay
 * managers report afterwards. Static helpers build the shared fixtures: family signs in and
 * creates a family, schoolClass sets up a school with a class and camera, homeWifi sets the
 * connected network, and pair walks through sound-wave pairing. ask is the bridge to the network
 * managers. It hands them a main-looper Handler, waits until a message's obj arrives, and parses
 * that obj as JSON. familyCameras and schoolCameras read results back and need their family or
 * school to exist first.
 */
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

/** Adding, watching, setting up, sharing and paying for cameras. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Before
    public void setUp() {
        // Called before every test; later calls to Host.serve() inside a test return the object
        // through which settings are published and wallets credited.
        Host.serve();
    }

    /** Signs in, creates a family on the family screen and lets the main screen load it. */
    static String family(String phone) {
        // Everything after this runs as the signed-in number, so the family is created for that
        // user.
        Host.signIn(phone);
        Activity family = Host.open(FamilyCreateActivity.class, null);
        Host.waitBetweenTaps();
        // The identity and gender pickers open as dialogs, so choices are made by clicking their
        // visible text inside the latest dialog's decor view rather than by id.
        Host.click(family, R.id.ll_shenfenxuanze);
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "妈妈");
        Host.click(family, R.id.baby_xingbie);
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女宝宝");
        Host.type(family, R.id.et_babyname, "Lily");
        Host.click(family, R.id.button_next);
        // Submitting starts the next screen asynchronously, so the test waits until a started
        // intent is pending before openNext opens it.
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Host.openNext();
        // The group id appears in SafeSharePreferenceUtils only after the opened screen has loaded
        // the family, so this polls until the stored value is non-empty.
        assertTrue(Host.waitFor(() -> !SafeSharePreferenceUtils.getString("familyGroupId", "").isEmpty()));
        return SafeSharePreferenceUtils.getString("familyGroupId", "");
    }

    /** Sends one request through the camera manager and waits for its parsed answer. */
    static Map<String, Object> ask(java.util.function.Consumer<Handler> request) {
        // A one-element array lets the anonymous handler hand msg.obj to the waiting lambda, which
        // cannot capture a reassigned local.
        final Object[] got = new Object[1];
        // Any message delivered to this main-looper handler is taken as the answer, whatever its
        // what code; only a non-null obj ends the wait.
        request.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                got[0] = msg.obj;
            }
        });
        assertTrue(Host.waitFor(() -> got[0] != null));
        // The obj must be a JSON string, otherwise the cast throws ClassCastException; callers
        // read fields such as code and data from the map.
        return MyJSON.parseObject((String) got[0]);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> familyCameras(String gid) {
        // The data field of getFamilyCamera's answer is cast to a list of camera maps; tests read
        // keys like cameraId, cameraName and passWord from them.
        return (List<Map<String, Object>>) ask(h -> XSTCameraNetManager.getInstance().getFamilyCamera(gid, h)).get("data");
    }

    /** The camera screen as the family home opens it: the family's cameras that the user may view. */
    static CameraActivity cameraScreen(String gid) {
        // The list is cast to Serializable so it fits putExtra, and isBabyCome true selects the
        // family-home entry into the screen.
        Intent intent = new Intent().putExtra("cameralist", (Serializable) familyCameras(gid)).putExtra("isBabyCome", true);
        return Host.open(CameraActivity.class, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), CameraActivity.class));
    }

    @Test
    public void addingACameraStartsTheChosenPairingScreenForTheCommunity() {
        // The two pairing paths forward different extras from the caller: the T1 path keeps
        // associationId, and the T1S path keeps type.
        Activity select = Host.open(SelectAddCameraActivity.class, new Intent(RuntimeEnvironment.getApplication(), SelectAddCameraActivity.class)
                .putExtra("type", 3).putExtra("associationId", "A77"));
        Host.click(select, R.id.layout_t1_connect);
        Intent t1 = Host.nextStarted();
        assertEquals(CameraAddActivity.class.getName(), t1.getComponent().getClassName());
        assertEquals("A77", t1.getStringExtra("associationId"));
        // isT1sCamera defaults to true here, so the assert passes only if the extra was put and is
        // false.
        assertTrue(!t1.getBooleanExtra("isT1sCamera", true));
        Host.click(select, R.id.layout_t1s_connect);
        // The T1S entry first shows a dialog of add modes; the quick-add mode is picked from it.
        android.view.View modes = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        modes.findViewById(R.id.layout_quick_add).performClick();
        Intent t1s = Host.nextStarted();
        assertEquals(CameraT1SAddActivity.class.getName(), t1s.getComponent().getClassName());
        assertEquals(3, t1s.getIntExtra("type", 0));
        // Returning RESULT_OK for the T1S request makes the chooser finish, so a completed pairing
        // closes it as well.
        shadowOf(select).receiveResult(t1s, Activity.RESULT_OK, null);
        assertTrue(select.isFinishing());
    }

    @Test
    public void aCameraPairedOverSoundWavesIsKeptForTheFamily() {
        String gid = family("13900000003");
        // homeWifi runs before the add screen reads the network, which lets its WiFi step show the
        // SSID Home.
        homeWifi();
        Activity select = Host.open(SelectAddCameraActivity.class, new Intent(RuntimeEnvironment.getApplication(), SelectAddCameraActivity.class)
                .putExtra("type", 1));
        Host.click(select, R.id.layout_t1_connect);
        CameraAddActivity add = (CameraAddActivity) Host.openNext();
        // The first next press moves to the WiFi step; tv_name then shows the SSID without the
        // quotes set in homeWifi.
        Host.click(add, R.id.bt_next);
        assertEquals("Home", Host.text(add, R.id.tv_name));
        // A seven-character password is refused with a toast, while pair's eight-character one is
        // accepted.
        Host.type(add, R.id.et_password, "1234567");
        Host.click(add, R.id.bt_next);
        assertEquals("WiFi密码有误", ShadowToast.getTextOfLatestToast());
        pair(add, "GK0003", "192.168.1.20", "Nursery");
        // The result is read back through the manager rather than the UI; it is the family's only
        // camera, hence index 0.
        assertEquals("Nursery", familyCameras(gid).get(0).get("cameraName"));
        assertEquals("GK0003", familyCameras(gid).get(0).get("cameraId"));
    }

    /** The phone is on the WiFi "Home". */
    static void homeWifi() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo home = ShadowWifiInfo.newInstance();
        // Android reports SSIDs wrapped in double quotes, so the value is set that way and the
        // screen is expected to show it unquoted.
        shadowOf(home).setSSID("\"Home\"");
        // WiFi is enabled before the connection info is set, so the screen sees an enabled adapter
        // with a connection.
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setConnectionInfo(home);
    }

    /** On the WiFi step of the pairing screen: the tones sent, the camera found on the LAN, picked and named. */
    static void pair(CameraAddActivity add, String cameraId, String ip, String name) {
        // Eight characters pass the length check that refused seven in the sound-wave test.
        Host.type(add, R.id.et_password, "12345678");
        Host.click(add, R.id.bt_next);
        // waitFor is used here only as a sleep: its result is ignored, and it returns once 4.5 s
        // of wall time have passed.
        long played = System.currentTimeMillis();
        Host.waitFor(() -> System.currentTimeMillis() > played + 4500); // the tones' second round, 3 s after the first
        LanSearchIndep.join(cameraId, ip); // the camera heard them and joined the WiFi
        Host.pass(41); // the search again with 20 s left
        // The LAN search results appear in a popup window whose RecyclerView holds one row per
        // device found.
        android.view.View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView found = picker.findViewById(R.id.pop_rv);
        // The RecyclerView is measured and laid out by hand at 1000 by 1000 px so it creates its
        // child rows; without this, getChildCount stays 0 and nothing is clicked.
        found.measure(0, 0);
        found.layout(0, 0, 1000, 1000);
        // Every row whose item_device_content_id text equals cameraId is clicked, and rows without
        // that view are skipped.
        for (int i = 0; i < found.getChildCount(); i++) {
            android.widget.TextView id = found.getChildAt(i).findViewById(R.id.item_device_content_id);
            if (id != null && cameraId.equals(id.getText().toString())) {
                found.getChildAt(i).performClick();
            }
        }
        // After a device is picked, the name step takes the camera's name, and the screen
        // finishing marks the add as done.
        Host.type(add, R.id.et_name, name);
        Host.click(add, R.id.bt_next);
        assertTrue(Host.waitFor(add::isFinishing));
    }

    @Test
    public void theFamilyCameraScreenListsTheFamilysCamerasAndItsSettingsRenameAndDeleteThem() {
        // familyWithBaby returns the main screen; the family id is read from preferences only once
        // it is stored.
        com.branenia.activity.MainActivity main = FamilyTest.familyWithBaby("13900000001", "Lily");
        assertTrue(Host.waitFor(() -> !SafeSharePreferenceUtils.getString("familyGroupId", "").isEmpty()));
        String gid = SafeSharePreferenceUtils.getString("familyGroupId", "");
        // The camera is added straight through the manager so the screen starts with one family
        // camera, Hall.
        ask(h -> XSTCameraNetManager.getInstance().addFamilyCamera("GK0001", "Hall", gid, h));
        // Tapping the home tile starts the camera screen, which is opened once its start is
        // pending.
        FamilyTest.home(main).getView().findViewById(R.id.layout_home_jk).performClick();
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        CameraActivity screen = (CameraActivity) Host.openNext();
        assertTrue(Host.waitFor(() -> Host.texts(screen).contains("Hall")));
        // The tabs ll_warring, ll_showtime and ll_shexiangji are tapped in turn; the first shows
        // tv_save and the second tv_showtime_empty, before iv_shezhi opens the settings.
        Host.click(screen, R.id.ll_warring);
        assertTrue(screen.findViewById(R.id.tv_save).isShown());
        Host.click(screen, R.id.ll_showtime);
        assertTrue(screen.findViewById(R.id.tv_showtime_empty).isShown());
        Host.click(screen, R.id.ll_shexiangji);

        Host.click(screen, R.id.iv_shezhi);
        Activity set = Host.openNext();
        assertTrue(set instanceof CameraSetActivity);
        assertEquals("Hall", Host.text(set, R.id.tv_cameraName));
        Host.click(set, R.id.ll_sd);
        assertEquals("设备中没有SD卡", ShadowToast.getTextOfLatestToast()); // the camera stand-in is offline
        Host.click(set, R.id.ll_image_set);
        assertTrue(Host.openNext() instanceof com.branenia.activity.CameraImageSetActivity);
        Host.click(set, R.id.ll_modify);
        Activity rename = Host.openNext();
        assertTrue(rename instanceof CameraNameUdpActivity);
        // An empty name is refused, so the rename screen must stay open.
        Host.type(rename, R.id.editText_name, "");
        Host.click(rename, R.id.textView_base_right3);
        assertTrue(!rename.isFinishing());
        Host.type(rename, R.id.editText_name, "Kitchen");
        Host.click(rename, R.id.textView_base_right3);
        // A valid name closes the screen with a success toast, and the server's copy now reads
        // Kitchen.
        assertTrue(Host.waitFor(rename::isFinishing));
        assertEquals("摄像头昵称修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("Kitchen", familyCameras(gid).get(0).get("cameraName"));

        // The settings screen stays open behind the rename, so deleting from it empties the
        // family's camera list.
        deleteIn(set);
        assertTrue(familyCameras(gid).isEmpty());
    }

    @Test
    public void aNewCameraPasswordWithASpaceAndAHashReachesTheServerWhole() {
        // Only sign-in is needed here: G15 is never created as a family, and the camera is added
        // to it directly through the manager.
        Host.signIn("13900000015");
        ask(h -> XSTCameraNetManager.getInstance().addFamilyCamera("GK0015", "Hall", "G15", h));
        // The space and # would change meaning if sent unencoded in a URL or form body; reading
        // the password back unchanged shows both arrived intact.
        assertEquals("200", ask(h -> XSTCameraNetManager.getInstance().setCameraPassModify("GK0015", "12 34#56", h)).get("code"));
        assertEquals("12 34#56", familyCameras("G15").get(0).get("passWord"));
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
        // The rights list must settle at exactly one row before its switch is used.
        assertTrue(Host.waitFor(() -> list.getChildCount() == 1));
        // The wait's result is ignored; it gives the screen time to finish its repeated loads, so
        // a late load does not redraw the switch after it is flipped.
        long opened = System.currentTimeMillis();
        Host.waitFor(() -> System.currentTimeMillis() > opened + 1000); // the screen asks for both lists twice
        CompoundButton on = list.getChildAt(0).findViewById(R.id.sb_model_yidong);
        assertTrue(on.isChecked());
        // Turning the switch off puts the camera's viewer on the black list, which isBlack answers
        // with code 200. Turning it back on lifts that, answered with 500. Each wait asks again
        // until the code matches, because the change is sent asynchronously.
        on.setChecked(false);
        assertTrue(Host.waitFor(() -> "200".equals(ask(h -> XSTCameraNetManager.getInstance().isBlack("GK0002", h)).get("code"))));
        on.setChecked(true);
        assertTrue(Host.waitFor(() -> "500".equals(ask(h -> XSTCameraNetManager.getInstance().isBlack("GK0002", h)).get("code"))));
    }

    /** The texts on the screen once its next frame is drawn. */
    /** The camera screen's settings rename the camera; answers the settings screen, still open. */
    static Activity renameIn(Activity screen, String name) {
        Host.click(screen, R.id.iv_shezhi);
        Activity set = Host.openNext();
        Host.click(set, R.id.ll_modify);
        Activity rename = Host.openNext();
        Host.type(rename, R.id.editText_name, name);
        Host.click(rename, R.id.textView_base_right3);
        assertTrue(Host.waitFor(rename::isFinishing));
        // The settings screen is returned still open so callers can go on to deleteIn.
        return set;
    }

    /** The settings' menu deletes the camera, confirmed; the settings close. */
    static void deleteIn(Activity set) {
        // The top-right icon opens a popup menu; its tv_del raises a confirm dialog whose
        // dialog_btn_sure performs the delete.
        Host.click(set, R.id.imageView_base_right3);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        // The settings screen finishing is the sign that the delete went through.
        assertTrue(Host.waitFor(set::isFinishing));
    }

    static List<String> shown(Activity screen) {
        // Host.pass(1) is called before collecting texts, so each poll inside waitFor reads the
        // screen after another step has run.
        Host.pass(1);
        return Host.texts(screen);
    }

    @Test
    public void aPrincipalSetsTheHoursAClassCameraOpensToParents() {
        // Publishing camera/days before the school exists sets the day label the hour picker uses.
        // The list later shows it as the prefix 周一至周五 followed by a space and the hours.
        Map<String, Object> days = new java.util.LinkedHashMap<>();
        days.put("days", "周一至周五");
        Host.serve().publish("camera/days", days);
        // ids is {schoolId, classId}, as schoolClass returns it.
        String[] ids = schoolClass("13900000031", "GK0031");
        String sid = ids[0];
        Activity safe = Host.open(SchoolSafeActivity.class, new Intent(RuntimeEnvironment.getApplication(), SchoolSafeActivity.class)
                .putExtra("schoolId", sid).putExtra("status", "10"));
        assertTrue(Host.waitFor(() -> shown(safe).contains("Room")));
        // ll_saoyisao opens the time popup. The first commit moves on to the open-day wheel
        // wv_open_day, which the wait checks for, and the second commit saves.
        Host.click(safe, R.id.tv_setting);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_saoyisao).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_time_commit).performClick();
        assertTrue(Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wv_open_day) != null));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_time_commit).performClick();
        assertTrue(Host.waitFor(() -> shown(safe).stream().anyMatch(t -> t.startsWith("周一至周五 "))));

        Host.click(safe, R.id.tv_setting);
        // ll_tianjiahaoyou opens the roles screen; tapping img_parent_receive_audio changes
        // parent_sound, which the server then reports as "0".
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_tianjiahaoyou).performClick();
        Activity roles = Host.openNext();
        long opened = System.currentTimeMillis();
        Host.waitFor(() -> System.currentTimeMillis() > opened + 1000); // the roles' settings load
        Host.click(roles, R.id.img_parent_receive_audio);
        assertTrue(Host.waitFor(() -> "0".equals(((Map<?, ?>) ask(h -> XSTCameraNetManager.getInstance().getCameraAuthority(sid, h)).get("data")).get("parent_sound"))));

        // The class camera's settings rename it, then delete it from the school.
        Host.click(safe, R.id.img_play);
        // img_play opens the class camera's own screen, which reaches rename and delete through
        // the same settings steps as the family camera.
        Activity room = Host.openNext();
        Activity set = renameIn(room, "Hall");
        assertEquals("Hall", schoolCameras(sid).get(0).get("cameraName"));
        deleteIn(set);
        assertTrue(schoolCameras(sid).isEmpty());

        // A new camera for the class, paired over sound waves from the school's camera page.
        Activity again = Host.open(SchoolSafeActivity.class, new Intent(RuntimeEnvironment.getApplication(), SchoolSafeActivity.class)
                .putExtra("schoolId", sid).putExtra("status", "10"));
        assertTrue(Host.waitFor(() -> shown(again).contains("大一班")));
        homeWifi();
        Host.click(again, R.id.img_add2);
        Activity select = Host.openNext();
        Host.click(select, R.id.layout_t1_connect);
        CameraAddActivity add = (CameraAddActivity) Host.openNext();
        Host.click(add, R.id.bt_next);
        // pair reuses the family pairing steps; started from the school page, the new camera is
        // stored under the class, as its classId shows.
        pair(add, "GK0035", "192.168.1.35", "Door");
        assertEquals("Door", schoolCameras(sid).get(0).get("cameraName"));
        assertEquals(ids[1], schoolCameras(sid).get(0).get("classId"));
    }

    /** The cameras of the school's first class, as the stand-in keeps them. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> schoolCameras(String sid) {
        // getSchoolCamera answers a list of classes and only the first class's mtcameraList is
        // read; with no classes, get(0) throws IndexOutOfBoundsException.
        List<Map<String, Object>> classes = (List<Map<String, Object>>) ask(h -> XSTCameraNetManager.getInstance().getSchoolCamera(sid, h)).get("data");
        return (List<Map<String, Object>>) classes.get(0).get("mtcameraList");
    }

    /** A principal's school with the class 大一班 and its camera "Room": {schoolId, classId}. */
    static String[] schoolClass(String phone, String cameraId) {
        Host.signIn(phone);
        Map<String, Object> school = new java.util.LinkedHashMap<>();
        school.put("preName", "Sunshine");
        // getSchoolApply creates a school named by preName; its data.id is the school id every
        // later call uses.
        String sid = (String) ((Map<?, ?>) ask(h -> com.branenia.net.XSTNuserySchoolNetManager.getInstance().getSchoolApply(school, h)).get("data")).get("id");
        Map<String, Object> room = new java.util.LinkedHashMap<>();
        room.put("className", "大一班");
        room.put("preschoolId", sid);
        // The class is added under that school, and its data.classId is read back.
        String classId = (String) ((Map<?, ?>) ask(h -> XSTClassNetManager.getInstance().addClass(room, h)).get("data")).get("classId");
        // The camera is named Room and tied to both the class and the school.
        ask(h -> XSTCameraNetManager.getInstance().addClassCamera(cameraId, "Room", classId, sid, h));
        return new String[]{sid, classId};
    }

    @Test
    public void aParentWhoseClassCamerasExpiredPaysAYearFromTheWalletAndItIsTheSchoolsIncome() {
        // Yearly billing with balance 36000 is shown by the pay screen as ￥360.0, so amounts are
        // in hundredths: 36000 / 100 = 360.0.
        Map<String, Object> year = new java.util.LinkedHashMap<>();
        year.put("billing", "year");
        year.put("balance", "36000");
        Host.serve().publish("classcamera/billing", year);
        String[] ids = schoolClass("13900000033", "GK0033");
        Host.signIn("13900000034");
        // The parent is credited 40000 hundredths, which the pay screen shows as (剩余¥400.0).
        Host.serve().credit("13900000034", 40000, "充值");
        Map<String, Object> join = new java.util.LinkedHashMap<>();
        join.put("classId", ids[1]);
        join.put("babyName", "Lily");
        join.put("babyRelation", "妈妈");
        // addParent joins the parent to the class under the baby's name and relation;
        // classMemberId is kept for the head teacher's approval later.
        String memberId = (String) ((Map<?, ?>) ask(h -> XSTClassNetManager.getInstance().addParent(join, h)).get("data")).get("classMemberId");
        Map<String, Object> camera = new java.util.LinkedHashMap<>();
        camera.put("cameraId", "GK0033");
        camera.put("cameraName", "Room");
        ArrayList<Map<String, Object>> cameras = new ArrayList<>();
        cameras.add(camera);
        // As the parent's class page opens it, with the class's viewing time run out (isLook "2").
        Activity screen = Host.open(CameraActivity.class, new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra("schoolId", ids[0]).putExtra("classId", ids[1]).putExtra("className", "大一班").putExtra("memberType", "1")
                .putExtra("schoolStatus", "00").putExtra("isLook", "2").putExtra("cameralist", cameras));
        // With memberType 1 and isLook 2, the open button reads 立即续费 and leads to the pay screen.
        assertEquals("立即续费", Host.text(screen, R.id.tv_open));
        Host.click(screen, R.id.tv_open);
        Activity pay = Host.openNext();
        // Both labels load asynchronously, so one wait checks the price and the wallet together.
        assertTrue(Host.waitFor(() -> "￥360.0".equals(Host.text(pay, R.id.tv_cost_year)) && "(剩余¥400.0)".equals(Host.text(pay, R.id.tv_wallet))));
        // Paying from the wallet ends with RESULT_OK and leaves 40000 − 36000 = 4000 in the
        // wallet.
        Host.click(pay, R.id.ll_wallet);
        Host.click(pay, R.id.bt_pay);
        assertTrue(Host.waitFor(pay::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("4000", ask(h -> com.branenia.net.XSTPayNetManager.getInstance().getWallet(h)).get("data"));

        // Back as the principal, the school's income page lists the class with a total of 360.00,
        // the amount just paid.
        Host.signIn("13900000033");
        Activity gains = Host.open(com.branenia.activity.SchoolGainsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                com.branenia.activity.SchoolGainsActivity.class).putExtra("schoolId", ids[0]));
        assertTrue(Host.waitFor(() -> shown(gains).contains("大一班")));
        assertEquals("360.00", Host.text(gains, R.id.tv_balanceAll));
        ((RecyclerView) gains.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.tv_info).performClick();
        Activity info = Host.openNext();
        assertTrue(Host.waitFor(() -> shown(info).contains("+360（年）")));
        assertEquals("360.00", Host.text(info, R.id.tv_balanceAll));

        // As the class's head teacher, the parent shows among those who opened the cameras, once let in.
        ask(h -> XSTClassNetManager.getInstance().applyAdd(ids[0], memberId, "10", h));
        // memberType 2 and isLook 1 open the screen as the head teacher with viewing allowed;
        // ll_openInfo lists who opened the cameras.
        Activity mine = Host.open(CameraActivity.class, new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra("schoolId", ids[0]).putExtra("classId", ids[1]).putExtra("className", "大一班").putExtra("memberType", "2")
                .putExtra("schoolStatus", "00").putExtra("isLook", "1").putExtra("cameralist", cameras));
        Host.click(mine, R.id.ll_openInfo);
        // The opener is named by baby name plus relation, Lily妈妈, next to the plan text 已开通/年.
        assertTrue(Host.waitFor(() -> shown(mine).contains("Lily妈妈")));
        assertTrue(Host.texts(mine).contains("已开通/年"));
    }

    @Test
    public void aParentTakesTheFreeTrialOfTheClassCameras() {
        // Two billing entries are published, yearly at 36000 and free at 0; the pay screen prices
        // the year at ￥360.0 and also offers ll_free.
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
        // Choosing the free option and paying closes the screen with RESULT_OK, with no wallet
        // credit made first.
        Host.click(pay, R.id.ll_free);
        Host.click(pay, R.id.bt_pay);
        assertTrue(Host.waitFor(pay::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    @Test
    public void aClassCameraOrderTheWeChatSignerRefusesShowsItsMessageAndThePayScreenStays() {
        Map<String, Object> billing = new java.util.LinkedHashMap<>();
        billing.put("billing", "year");
        billing.put("balance", "36000");
        Host.serve().publish("classcamera/billing", billing);
        Host.signIn("13900000033");
        Activity pay = Host.open(com.branenia.activity.SchoolSafePayActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                com.branenia.activity.SchoolSafePayActivity.class).putExtra("classId", "C33").putExtra("schoolId", "S33"));
        assertTrue(Host.waitFor(() -> "￥360.0".equals(Host.text(pay, R.id.tv_cost_year))));
        // ll_wechat picks the WeChat route, which needs the server to sign the order.
        Host.click(pay, R.id.ll_wechat);
        Host.click(pay, R.id.bt_pay);
        // The stand-in signs only the orders it holds for outside payment; it refuses this one.
        assertTrue(Host.waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast())));
        // The refusal shows only as a toast; the pay screen does not finish.
        assertTrue(!pay.isFinishing());
    }
}
