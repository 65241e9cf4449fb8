/*
 * Robolectric tests bind a smart watch to a family's baby and check its settings, going through
 * the screens and confirming against the server's stored state. Each test gets a family home via
 * home, opens the watch page via watchPage, and binds by scanning the code (scanAndBind, bind);
 * the server is read back through FamilyTest.get paths for the white list and device record. setUp
 * resets a static dialog helper and tearDown drains pending answers, so one test's replies cannot
 * land in the next test's screens. Further tests cover SOS and listen-in, the track filtered by
 * start time, push notices, typed-in binding, SIM and location mode, unbinding, and a Bluetooth
 * distance alarm driven by signal strength.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branenia.activity.DeviceInfoActivity;
import com.branenia.activity.DeviceJuliJingBaoActivity;
import com.branenia.activity.MainActivity;
import com.branenia.amendfragment.FragmentParentApply;
import com.branenia.amendfragment.MyHomeFragment;
import com.branenia.service.BlueToothService;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.view.DeviceContactsPopupWindow;
import com.branenia.view.DialogProgressHelper;
import com.zxing.app.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.StandInServer;

/** Bind and set up a smart watch; its white list, SOS, listen-in, track and notices. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchTest {

    /**
     * Model the server registers each test watch with; the bind popup must show it, and the white
     * list path on the server includes it.
     */
    static final String MODEL = "W7";
    /**
     * The server from Host.serve, used to create watches, publish videos, place the watch and read
     * the calls it was asked to make.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.serve();
        // The progress dialog is a static of the app, bound to the screen of an earlier test.
        Field instance = DialogProgressHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Lets this test's last answers arrive here, not in the next test's screens. */
    @After
    public void tearDown() {
        drain();
    }

    /** A new family with its baby, at its home (the centre tab shows three videos the operator published). */
    MyHomeFragment home(String phone) {
        // Three published videos give the centre tab content to load before the family is built
        // with its baby Lily.
        for (int i = 1; i <= 3; i++) {
            Map<String, Object> video = new java.util.HashMap<>();
            video.put("title", "video " + i);
            server.publish("video", video);
        }
        return home(FamilyTest.familyWithBaby(phone, "Lily"));
    }

    /** FamilyTest.home, letting the centre tab's first answers arrive before 我的家 replaces it, as a user's pace does. */
    static MyHomeFragment home(MainActivity main) {
        // The first call shows the centre tab, whose answers are drained; the FragmentParentApply
        // is then taken from the fragments it added.
        main.onClickCallBack(8);
        drain();
        FragmentParentApply apply = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentParentApply) apply = (FragmentParentApply) f;
        }
        // The second call opens an alert dialog whose first item is picked; the MyHomeFragment
        // then replaces the centre tab inside FragmentParentApply's child fragments.
        main.onClickCallBack(8);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 我的家
        FragmentManager children = apply.getChildFragmentManager();
        assertTrue(Host.waitFor(() -> children.findFragmentById(R.id.apply_parent) instanceof MyHomeFragment));
        MyHomeFragment home = (MyHomeFragment) children.findFragmentById(R.id.apply_parent);
        // The home is ready once the baby's name is shown; a final drain lets its remaining
        // answers settle.
        assertTrue(Host.waitFor(() -> ((TextView) home.getView().findViewById(R.id.tv_baby_name)).length() > 0));
        drain();
        return home;
    }

    static void drain() {
        // Waits for the network to go idle, then lets one more second pass.
        Host.waitFor(Host::networkIdle);
        Host.pass(1);
    }

    /** The family home's 智能手表 entry opens the baby's watch page, which waits for its answers. */
    static DeviceInfoActivity watchPage(MyHomeFragment home) {
        // The watch page counts as ready once its status text is filled, for example 未绑定 when no
        // watch is bound yet.
        home.getView().findViewById(R.id.layout_watch).performClick();
        DeviceInfoActivity info = (DeviceInfoActivity) Host.openNext();
        assertTrue(Host.waitFor(() -> Host.text(info, R.id.tv_device_status).length() > 0));
        return info;
    }

    static PopupWindow popup() {
        // The latest popup the application showed; the bind, white list and typed-in dialogs are
        // all read through this.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** 绑定 scans the watch's code; the found watch asks for its SIM number. */
    static void scanAndBind(DeviceInfoActivity info, String imei, String sim) throws Exception {
        // The bind button starts the code scanner; its intent is kept to return the scanner's
        // result to this exact request.
        Host.click(info, R.id.tv_bind);
        Intent ask = Host.nextStarted();
        ((AudioManager) info.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        CaptureActivity capture = Host.open(CaptureActivity.class, ask);
        SafeCodeTest.scan(capture, imei);
        // The scanner's result code and data are delivered to the watch page as the answer to the
        // bind request.
        shadowOf(info).receiveResult(ask, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // The bind popup has the SIM field; waiting for it separates it from other popups shown
        // earlier.
        assertTrue(Host.waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.et_SIM) != null));
        View bind = popup().getContentView();
        // A found watch shows its model W7; with an empty code the field is expected to stay
        // empty.
        assertEquals(imei.length() > 0 ? MODEL : "", ((TextView) bind.findViewById(R.id.tv_mechinevs)).getText().toString());
        ((TextView) bind.findViewById(R.id.et_SIM)).setText(sim);
        bind.findViewById(R.id.tv_next).performClick();
    }

    /** How many track points the track page last got to draw. */
    static int points(Activity track) {
        try {
            // Reads the page's private data list; a reflection failure becomes an AssertionError
            // so the test fails there.
            Field data = track.getClass().getDeclaredField("data");
            data.setAccessible(true);
            return ((java.util.List<?>) data.get(track)).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static JSONObject child() {
        // The family's first child from the server, whose deviceCode, deviceId and cid the tests
        // use.
        return ((JSONArray) ((JSONObject) FamilyTest.get("/family")).get("childs")).getJSONObject(0);
    }

    /** Binds the watch from the watch page and sets the family on its white list; the page stays open. */
    static DeviceInfoActivity bind(DeviceInfoActivity info, String imei) throws Exception {
        // The SIM number is 13700000 plus the last three digits of the code: 860000000000161 gives
        // 13700000161, as the settings test reads back.
        scanAndBind(info, imei, "13700000" + imei.substring(imei.length() - 3));
        assertTrue(Host.waitFor(() -> "已绑定".equals(Host.text(info, R.id.tv_device_status))));
        // The bind dialog closes after 3 s; the watch is online, so the white list opens with the family ticked.
        Host.pass(3);
        assertTrue(Host.waitFor(() -> popup() instanceof DeviceContactsPopupWindow));
        // Finish confirms the white list as ticked, and the popup must then close.
        popup().getContentView().findViewById(R.id.btn_finish).performClick();
        assertTrue(Host.waitFor(() -> !popup().isShowing()));
        return info;
    }

    @Test
    public void aScannedWatchIsBoundToTheBabyAndGetsTheFamilyOnItsWhiteList() throws Exception {
        MyHomeFragment home = home("13900000161");
        server.watch("860000000000161", MODEL, true, 80);
        DeviceInfoActivity info = watchPage(home);
        assertEquals("未绑定", Host.text(info, R.id.tv_device_status));

        bind(info, "860000000000161");
        // The server now records the scanned code on the child.
        assertEquals("860000000000161", child().get("deviceCode"));
        assertTrue(Host.texts(info).contains("智能设备(" + MODEL + ")   860000000000161"));
        assertEquals("白名单设置成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_tv)).getText().toString());
        JSONArray white = (JSONArray) FamilyTest.get("/devices/860000000000161/getWhiteList/" + MODEL);
        // The white list holds the user's phone with number "1", the first entry.
        assertEquals("13900000161", white.getJSONObject(0).get("phone"));
        assertEquals("1", white.getJSONObject(0).get("number"));
    }

    @Test
    public void theWhiteListGivesSosNumbersAndListenInAndTheTrackAndNoticesShow() throws Exception {
        MyHomeFragment home = home("13900000162");
        // Dad joins the family face to face, so the bind puts the user and Dad on the white list.
        String family = SafeSharePreferenceUtils.getString("familyGroupId", "");
        Host.signIn("13900000172");
        FamilyMembersTest.post("/family/inviteFamilyMembersAdd", Map.of("groupId", family, "relation", "2"));
        Host.signIn("13900000162");
        server.watch("860000000000162", MODEL, true, 80);
        DeviceInfoActivity info = bind(watchPage(home), "860000000000162");
        // 设备通讯录 shows both numbers the bind put on the list; one unticked, 完成 keeps the other.
        Host.click(info, R.id.ll_shebeitongxunlu);
        Activity white = Host.openNext();
        assertTrue(Host.waitFor(() -> Host.texts(white).containsAll(List.of("13900000162", "13900000172"))));
        ((android.view.ViewGroup) white.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.checkbox).performClick();
        Host.clickText(white.getWindow().getDecorView(), "完成");
        assertTrue(Host.waitFor(() -> ((JSONArray) FamilyTest.get("/devices/860000000000162/getWhiteList/" + MODEL)).size() == 1));

        Host.click(info, R.id.ll_soslianxiren);
        Activity sos = Host.openNext();
        assertTrue(Host.waitFor(() -> Host.texts(sos).contains("13900000162")));
        Host.click(info, R.id.ll_chaonengtingshezhi);
        Activity listen = Host.openNext();
        assertTrue(Host.waitFor(() -> Host.texts(listen).contains("13900000162")));

        // The app opened again shows the baby's watch at home; 超能听 asks it to call this phone back.
        MyHomeFragment again = home(Host.open(MainActivity.class, null));
        assertTrue(Host.waitFor(() -> again.getView().findViewById(R.id.layout_device).getVisibility() == View.VISIBLE));
        again.getView().findViewById(R.id.image_listen).performClick();
        Host.clickText(FamilyTest.dialogView(), "确定");
        // The server records which numbers the watch was asked to call; the listen-in request must
        // name the user's phone.
        assertTrue(Host.waitFor(() -> server.watchCalls("860000000000162").contains("13900000162")));

        long now = System.currentTimeMillis();
        // Three fixes one hour apart, three, two and one hour ago; the track page first receives
        // all 3.
        server.watchAt("860000000000162", 39.90, 116.40, "GPS", now - 3 * 3600000L);
        server.watchAt("860000000000162", 39.91, 116.41, "WIFI", now - 2 * 3600000L);
        server.watchAt("860000000000162", 39.92, 116.42, "GPS", now - 3600000L);
        Host.click(info, R.id.ll_lishiguiji);
        Activity track = Host.openNext();
        // The map has no screen here (AMap draws with GL), so the points the page got for it are read.
        assertTrue(Host.waitFor(() -> points(track) == 3));
        // A start time 150 minutes ago excludes the fix from three hours ago, leaving the two
        // later ones after search.
        Host.type(track, R.id.tv_starttime, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(now - 150 * 60000L)));
        Host.waitBetweenTaps();
        Host.click(track, R.id.bt_search);
        assertTrue(Host.waitFor(() -> points(track) == 2));

        // A JPush message of low-battery path and the child's cid, separated by "|", is handed to
        // the receiver directly; the notice centre then lists 低电量提醒.
        Intent push = new Intent(cn.jpush.android.api.JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(cn.jpush.android.api.JPushInterface.EXTRA_MESSAGE, "/device/lowBattery|" + child().get("cid"));
        new com.branenia.receiver.JGReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        Host.click(info, R.id.ll_xiaoxizhongxin);
        Activity notices = Host.openNext();
        // The notice screen is laid out before its texts are read.
        SafeCodeTest.layOut(notices.getWindow().getDecorView());
        assertTrue(Host.texts(notices).contains("低电量提醒"));
    }

    @Test
    public void aWatchTypedInByHandIsCheckedThenItsSimAndLocationModeAreKept() throws Exception {
        MyHomeFragment home = home("13900000163");
        // This watch is registered as off, which later makes the page show 未连接 after the bind.
        server.watch("860000000000163", MODEL, false, 15);
        DeviceInfoActivity info = watchPage(home);
        Host.click(info, R.id.tv_bind);
        Intent ask = Host.nextStarted();
        // The media player gets a duration so the scanner's beep can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the scanner's beep
        CaptureActivity capture = Host.open(CaptureActivity.class, ask);
        // The manual button returns from the scanner with a result that opens the typed-in popup
        // instead of a scanned code.
        Host.click(capture, R.id.btn_manualnum);
        shadowOf(info).receiveResult(ask, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        View typed = popup().getContentView();
        ((TextView) typed.findViewById(R.id.et_mechinenum)).setText("860000000000999");
        ((TextView) typed.findViewById(R.id.et_sim)).setText("1370000");
        typed.findViewById(R.id.btn_discern).performClick();
        assertEquals("请输入正确的SIM卡号码", ((TextView) typed.findViewById(R.id.tv_tips)).getText().toString());
        ((TextView) typed.findViewById(R.id.et_sim)).setText("13700000163");
        typed.findViewById(R.id.btn_discern).performClick();
        assertTrue(Host.waitFor(() -> "设备不存在，请检查设备号".equals(((TextView) typed.findViewById(R.id.tv_tips)).getText().toString())));
        ((TextView) typed.findViewById(R.id.et_mechinenum)).setText("860000000000163");
        typed.findViewById(R.id.btn_discern).performClick();
        assertTrue(Host.waitFor(() -> "已绑定".equals(Host.text(info, R.id.tv_device_status))));
        // The watch is off: after the bind dialog the page says it could not reach it.
        Host.pass(3);
        assertTrue(Host.waitFor(() -> "未连接".equals(Host.text(info, R.id.tv_device_status))));

        Host.click(info, R.id.ll_simkahaoma);
        Activity sim = Host.openNext();
        assertTrue(Host.waitFor(() -> "13700000163".equals(Host.text(sim, R.id.et_sim))));
        Host.type(sim, R.id.et_sim, "13700000999");
        Host.waitBetweenTaps();
        // Leaving with back after typing asks whether to save; the positive button saves the new
        // SIM, and the server's record must hold it.
        Host.click(sim, R.id.layout_base_back);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(sim::isFinishing));
        JSONObject kept = (JSONObject) FamilyTest.get("/devices/getDeviceMsg/" + child().get("deviceId"));
        assertEquals("13700000999", kept.get("mobile"));

        Host.click(info, R.id.ll_dingweimoshi);
        Activity mode = Host.openNext();
        // Choosing 跟随 stores rate "1", and the SIM saved just before must survive the mode change.
        Host.click(mode, R.id.ll_gensui);
        assertTrue(Host.waitFor(() -> "1".equals(((JSONObject) FamilyTest.get("/devices/getDeviceMsg/" + child().get("deviceId"))).get("rate"))));
        assertEquals("13700000999", ((JSONObject) FamilyTest.get("/devices/getDeviceMsg/" + child().get("deviceId"))).get("mobile"));
    }

    @Test
    public void theOldAddressBookAddsANamedNumberToTheWhiteList() {
        Host.signIn("13900000164");
        server.watch("860000000000164", MODEL, true, 60);
        // The contacts manager is opened directly for the watch, with no bind; submitting without
        // a name shows a toast, then with the name it saves and finishes.
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), com.branenia.activity.DeviceContactsManagerActivity.class)
                .putExtra("deviceCode", "860000000000164").putExtra("modelId", MODEL);
        Activity add = Host.open(com.branenia.activity.DeviceContactsManagerActivity.class, ask);
        Host.type(add, R.id.et_phone, "13600000164");
        Host.click(add, R.id.bt_finish);
        assertEquals("姓名不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Host.type(add, R.id.et_name, "Grandma");
        Host.click(add, R.id.bt_finish);
        assertTrue(Host.waitFor(add::isFinishing));
        // The only entry kept is the named number.
        JSONObject kept = ((JSONArray) FamilyTest.get("/devices/860000000000164/getWhiteList/" + MODEL)).getJSONObject(0);
        assertEquals("Grandma", kept.get("name"));
        assertEquals("13600000164", kept.get("phone"));
    }

    /** A watch bound while off gets no white list at the bind; 设备通讯录 lists the family, and a tick and 完成 put the number on it. */
    @Test
    public void aWatchBoundWhileOffGetsItsWhiteListFromTheAddressBook() throws Exception {
        MyHomeFragment home = home("13900000167");
        // With the watch off, bind opens no white list, so the page's address book is used
        // instead.
        server.watch("860000000000167", MODEL, false, 80);
        DeviceInfoActivity info = watchPage(home);
        scanAndBind(info, "860000000000167", "13700000167");
        assertTrue(Host.waitFor(() -> "已绑定".equals(Host.text(info, R.id.tv_device_status))));
        Host.pass(3);
        Host.click(info, R.id.ll_shebeitongxunlu);
        Activity white = Host.openNext();
        assertTrue(Host.waitFor(() -> Host.texts(white).contains("13900000167")));
        ((android.view.ViewGroup) white.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.checkbox).performClick();
        Host.clickText(white.getWindow().getDecorView(), "完成");
        assertTrue(Host.waitFor(() -> ((JSONArray) FamilyTest.get("/devices/860000000000167/getWhiteList/" + MODEL)).size() == 1));
        assertEquals("13900000167", ((JSONArray) FamilyTest.get("/devices/860000000000167/getWhiteList/" + MODEL)).getJSONObject(0).get("phone"));
    }

    /** 智能设备 opens the watch's settings: its SIM and mode show, 省电模式 is kept, and 解绑设备 unbinds it and closes the watch page. */
    @Test
    public void theWatchSettingsKeepTheModeAndUnbindTheWatch() throws Exception {
        MyHomeFragment home = home("13900000165");
        server.watch("860000000000165", MODEL, true, 80);
        DeviceInfoActivity info = bind(watchPage(home), "860000000000165");
        Object deviceId = child().get("deviceId");
        Host.click(info, R.id.ll_zhinengshebei);
        // The intent is peeked before openNext so the settings page's result can be returned to
        // the watch page against it.
        Intent ask = Host.peekStarted();
        Activity settings = Host.openNext();
        assertTrue(Host.waitFor(() -> "13700000165".equals(Host.text(settings, R.id.et_phoneNumber))));
        assertEquals("正常模式", Host.text(settings, R.id.tv_model));

        Host.click(settings, R.id.ll_deviceId);
        // The mode popup's power-save entry stores rate "30" on the server while keeping the SIM.
        popup().getContentView().findViewById(R.id.ll_powersave).performClick();
        popup().dismiss();
        assertTrue(Host.waitFor(() -> "30".equals(((JSONObject) FamilyTest.get("/devices/getDeviceMsg/" + deviceId)).get("rate"))));
        assertEquals("13700000165", ((JSONObject) FamilyTest.get("/devices/getDeviceMsg/" + deviceId)).get("mobile"));

        Host.click(settings, R.id.bt_next);
        // Unbind after confirmation finishes settings; its result handed back finishes the watch
        // page, and the child no longer has a device code.
        Host.clickText(FamilyTest.dialogView(), "确认");
        assertTrue(Host.waitFor(settings::isFinishing));
        shadowOf(info).receiveResult(ask, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertTrue(info.isFinishing());
        assertEquals(null, child().get("deviceCode"));
    }

    /** The home's 超距警报 tile scans the watch's code, which opens 距离警报; 10 m with sound starts the Bluetooth service; the paired watch's weak signal rings the alarm, a near one clears it. */
    @Test
    public void theDistanceAlarmRingsWhenThePairedWatchIsFartherThanTheSetDistance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Bluetooth needs these permissions granted and the adapter enabled before the service can
        // discover.
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice watch = adapter.getRemoteDevice("5C:31:3E:00:07:04");
        // BluetoothClass is built through reflection with the wrist-watch device class, and the
        // device is set as the only bonded one.
        shadowOf(watch).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.WEARABLE_WRIST_WATCH)));
        shadowOf(adapter).setBondedDevices(Collections.singleton(watch));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Every media player created is collected so the alarm sound can be checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        home("13900000166").getView().findViewById(R.id.layout_chaoju).performClick();
        Activity over = Host.openNext();
        Host.click(over, R.id.ll_saomiao);
        Intent ask = Host.nextStarted();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        CaptureActivity capture = Host.open(CaptureActivity.class, ask);
        SafeCodeTest.scan(capture, "860000000000166");
        shadowOf(over).receiveResult(ask, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        DeviceJuliJingBaoActivity screen = (DeviceJuliJingBaoActivity) Host.openNext();
        // Sound is switched on and 10 m chosen; this starts the Bluetooth service, found by
        // skipping started services until one has its action.
        Host.click(screen, R.id.sb_shengyin);
        Host.click(screen, R.id.ll_10);
        Intent start = shadowOf(app).getNextStartedService();
        while (!"com.branenia.service.BlueToothService".equals(start.getAction())) start = shadowOf(app).getNextStartedService();
        assertEquals(BlueToothService.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);
        // The service is built from that intent and run by hand; the test waits until discovery
        // has started.
        ServiceController<BlueToothService> service = Robolectric.buildService(BlueToothService.class, start).create().startCommand(0, 1);
        Host.waitFor(adapter::isDiscovering);
        assertTrue(adapter.isDiscovering());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Signal strengths stand for distances: -62 about 1.4 m gives no alarm, -85 about 20 m
        // posts the notification and plays the first player, and -60 clears it.
        found(app, watch, -62); // about 1.4 m
        assertEquals(null, shadowOf(nm).getNotification(BlueToothService.NOTIFY_ID));
        found(app, watch, -85); // about 20 m
        Notification alarm = shadowOf(nm).getNotification(BlueToothService.NOTIFY_ID);
        assertEquals("宝贝的手表已超出10米", alarm.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(players.get(0).isPlaying());
        found(app, watch, -60);
        assertEquals(null, shadowOf(nm).getNotification(BlueToothService.NOTIFY_ID));

        // Close stops the service and stores distance 0, read back with -1 as the default.
        Host.click(screen, R.id.ll_close);
        assertEquals("com.branenia.service.BlueToothService", shadowOf(app).getNextStoppedService().getAction());
        service.destroy();
        assertEquals(0, SafeSharePreferenceUtils.getInt(DeviceJuliJingBaoActivity.BLUETOOTH_NOTICE_DISTANCE, -1));
    }

    /** Bluetooth discovery reports the watch with this signal strength. */
    private static void found(Application app, BluetoothDevice watch, int rssi) {
        // The signal strength is sent as a short, the type ACTION_FOUND carries it in; the wait
        // after sending lets the receivers handle it.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, watch)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi));
        Host.waitFor(() -> true);
    }
}
