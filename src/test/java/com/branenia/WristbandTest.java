/*
 * Robolectric tests that drive the wristband app's screens against a StandInServer created fresh
 * for each test, with the Host helper opening activities, tapping, typing and waiting. The static
 * helpers bindMachine, familyThroughPrinterPage, settings and edit are shared steps that the tests
 * chain together. setUp resets static state that would otherwise carry over between tests in the
 * same JVM. In the printing test, the Printer thread plays the printer at the far end of a
 * shadowed Bluetooth socket. That socket, the PrinterBlueToothService built from its started
 * intent, and ActivityWandaiAdd must all be in place before the parent's print request reaches the
 * machine.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;

import com.branenia.activity.ActivityWandaiAdd;
import com.branenia.activity.ActivityWandaiResult;
import com.branenia.activity.FamilyCreateActivity;
import com.branenia.activity.PrinterH5Activity;
import com.branenia.activity.WristAddMachineActivcity;
import com.branenia.activity.WristMachineActivity;
import com.branenia.activity.WristMachineLocationSetActivity;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.branenia.service.PrinterBlueToothService;
import com.branenia.utils.SafeSharePreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.UUID;

import server.StandInServer;

/** A parent prints a baby wristband; the machine's owner binds and runs the machine. */
@RunWith(RobolectricTestRunner.class)
public class WristbandTest {

    /**
     * Replaced in setUp before every test; each test registers its own printer on it with a serial
     * number, a MAC written without colons, a firmware version and the QR URL that scanning the
     * machine yields.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Host.serve();
        // Both are static, so a child list or a true isConnected left by an earlier test would
        // leak into the next one; a stale true would let the connection wait in the printing test
        // pass at once.
        Constant.childs.clear();
        PrinterBlueToothService.isConnected = false;
        // Granted up front so the app's Bluetooth scan and connect calls find the permissions
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_CONNECT",
                "android.permission.BLUETOOTH_SCAN");
        // The service connects through the default adapter, so it is switched on for every test.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The owner scans the machine's code on the machine page and binds it through the add steps. */
    static WristMachineActivity bindMachine(String phone, String sno, String name) {
        Host.signIn(phone);
        WristMachineActivity page = Host.open(WristMachineActivity.class, null);
        // The unbound layout becomes visible only after the machine list has answered with no
        // machine, so tapping add before that would race the page's load.
        assertTrue(Host.waitFor(() -> page.findViewById(R.id.layout_unbounded_service).getVisibility() == View.VISIBLE));
        Host.click(page, R.id.tv_add_device);
        Intent scan = Host.nextStarted();
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "http://weixin.qq.com/r/" + sno));
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        Activity add = Host.openNext();
        assertTrue(add instanceof WristAddMachineActivcity);
        // Search, name, location and bind must be tapped in this order, each step revealing the
        // next; the name is typed between them because the next tap rejects an empty name, as
        // aMachineWithoutANameIsNotBound shows.
        Host.click(add, R.id.btn_search_next);
        Host.type(add, R.id.tv_wristname, name);
        Host.click(add, R.id.btn_next);
        Host.click(add, R.id.btn_location_next);
        Host.click(add, R.id.btn_bindwrist);
        assertTrue(Host.waitFor(add::isFinishing));
        // Once bound, the add screen finishes after starting a fresh machine page, and that page
        // is what the caller gets.
        return (WristMachineActivity) Host.openNext();
    }

    @Test
    public void anOwnerBindsAMachineAndItsPageStartsThePrinterService() {
        server.registerPrinter("860001", "6AE54665804F", "1.0", "http://weixin.qq.com/r/860001");
        WristMachineActivity page = bindMachine("13900000001", "860001", "门口腕带机");

        assertTrue(Host.waitFor(() -> Host.texts(page).contains("门口腕带机")));
        // The server holds the MAC without colons, and the app stores it split into
        // colon-separated pairs: "6AE54665804F" becomes "6A:E5:46:65:80:4F".
        assertEquals("6A:E5:46:65:80:4F", SafeSharePreferenceUtils.getString(WristMachineActivity.BLUETOOTH_CONNECT_MAC_ADDRESS, ""));
        assertEquals("860001", SafeSharePreferenceUtils.getString(WristMachineActivity.BLUETOOTH_PRINTER_SNO, ""));
        assertTrue(printerService() != null);
    }

    static Intent printerService() {
        // Scans every service the application has started and returns the first whose action is
        // the printer service's, or null when none was started.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (PrinterBlueToothService.SERVICE_BLUETOOTH_PRINTER.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    /** A parent with no family taps print, sets up the family and reaches the printer's web page. */
    static Intent familyThroughPrinterPage(String phone, String sno) {
        Host.signIn(phone);
        // The printSno extra tells the wristband screen which machine is to print.
        Activity wandai = Host.open(ActivityWandaiAdd.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivityWandaiAdd.class).putExtra("printSno", sno));
        Host.waitBetweenTaps();
        Host.click(wandai, R.id.btn_print_sl);
        Activity family = Host.openNext();
        assertTrue(family instanceof FamilyCreateActivity);
        Host.click(family, R.id.ll_shenfenxuanze);
        // The relation and sex pickers are dialogs, so the choice is found by its visible text in
        // the latest dialog's window.
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "爸爸");
        Host.click(family, R.id.baby_xingbie);
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "男宝宝");
        Host.type(family, R.id.et_babyname, "Tom");
        Host.click(family, R.id.button_next);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        // Returns the started intent without opening it, so callers can either inspect it or hand
        // it back to ActivityWandaiAdd.
        return Host.nextStarted();
    }

    @Test
    public void aParentWithoutAFamilyIsLedThroughFamilySetupToThePrinterPage() {
        server.registerPrinter("860002", "6AE54665804E", "1.0", "http://weixin.qq.com/r/860002");
        Intent h5 = familyThroughPrinterPage("13900000002", "860002");
        assertEquals(PrinterH5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("860002", h5.getStringExtra("printSno"));
        // The H5 page receives the login details as a serializable map whose "mobile" entry is the
        // parent's phone number.
        assertEquals("13900000002", ((Map<?, ?>) h5.getSerializableExtra("h5LoginInfo")).get("mobile"));
        Activity page = Host.open(PrinterH5Activity.class, h5);
        assertTrue(Host.texts(page).contains("获取安全腕带"));
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.printer_wv)).getLastLoadedUrl().endsWith("/wrisBand/share.html"));
    }

    @Test
    public void aParentsWristbandIsPrintedByTheOwnersMachineAndBothSeeTheResult() throws Exception {
        server.registerPrinter("860004", "6AE54665804C", "1.0", "http://weixin.qq.com/r/860004");
        WristMachineActivity owner = bindMachine("13900000004", "860004", "商场腕带机");
        // The owner's page saves the machine's address when its list answers, then starts the service.
        assertTrue(Host.waitFor(() -> printerService() != null));
        // The socket is made to the MAC the app stored, using the well-known Serial Port Profile
        // UUID, so the Printer thread and the service share the same shadowed socket streams.
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("6A:E5:46:65:80:4C")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        Printer printer = new Printer(socket);
        // Started before the service is created so that the printer status queries sent on connect
        // already get an answer.
        printer.start();
        ServiceController<PrinterBlueToothService> service =
                Robolectric.buildService(PrinterBlueToothService.class, printerService()).create();
        Host.pass(1);
        assertTrue(Host.waitFor(() -> PrinterBlueToothService.isConnected));

        // The first pass creates the parent's family; afterwards the print button goes to the baby
        // screen instead of family setup.
        familyThroughPrinterPage("13900000005", "860004");
        Host.signIn("13900000005");
        // A controller is kept instead of a plain activity so that the H5 page's reply can later
        // be delivered through newIntent.
        ActivityController<ActivityWandaiAdd> wandai = Host.controller(ActivityWandaiAdd.class, new Intent(
                RuntimeEnvironment.getApplication(), ActivityWandaiAdd.class).putExtra("printSno", "860004"));
        Host.waitBetweenTaps();
        Host.click(wandai.get(), R.id.btn_print_sl);
        Activity baby = Host.openNext();
        Host.type(baby, R.id.et_babyname, "Amy");
        Host.click(baby, R.id.baby_xingbie);
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女宝宝");
        Host.click(baby, R.id.button_next);
        assertTrue(Host.waitFor(() -> Host.peekStarted() != null));
        // Hands the started intent back to the waiting wandai screen instead of opening the H5
        // page, standing in for the page's return.
        wandai.newIntent(Host.nextStarted());
        // Printing has begun only when the status reads printing and nothing further is queued to
        // start.
        assertTrue(Host.waitFor(() -> Host.text(wandai.get(), R.id.wandai_tv_printsuc).equals("正在打印...")
                && Host.peekStarted() == null));

        // PRINT 1,1 is the TSC command that ends the label job, so the whole label has reached the
        // printer by now.
        assertTrue(Host.waitFor(() -> printer.text().contains("PRINT 1,1")));
        // Up to five rounds of Host.pass(5) followed by a wait, stopping as soon as the status
        // reads success.
        for (int i = 0; i < 5 && !Host.text(wandai.get(), R.id.wandai_tv_printsuc).equals("打印成功"); i++) {
            Host.pass(5);
            Host.waitFor(() -> Host.text(wandai.get(), R.id.wandai_tv_printsuc).equals("打印成功"));
        }
        String code = Host.text(wandai.get(), R.id.item_wandai_rec_succ);
        assertEquals("打印成功", Host.text(wandai.get(), R.id.wandai_tv_printsuc));
        // The code shown on screen must appear quoted in the printer stream and as the QR code
        // content, so the printed label and the screen agree.
        assertTrue(printer.text().contains("\"" + code + "\""));
        assertTrue(printer.text().contains("QRCODE 40,288,L,4,A,0,\"branenia:wristband/" + code + "\""));
        // The owner's page reloads its totals when the machine reports the print done.
        assertTrue(Host.waitFor(() -> {
            Host.pass(1);
            // Host.pass(1) runs on every poll so the owner's page gets the chance to reload its
            // totals between checks.
            return Host.texts(owner).contains("您已为 1 人提供过智能腕带，感谢您为《天网》做出贡献!");
        }));
        assertTrue(Host.texts(owner).contains("0.03"));
        // Destroyed so the service does not run on past the end of the test.
        service.destroy();
    }

    /** The label printer at the far end of the Bluetooth link: answers TSC status queries as ready, keeps what it gets. */
    static final class Printer extends Thread {
        /**
         * Written by run on this thread and read by text from the test thread; both hold this
         * object's monitor.
         */
        private final ByteArrayOutputStream received = new ByteArrayOutputStream();
        private final BluetoothSocket socket;

        Printer(BluetoothSocket socket) {
            this.socket = socket;
            // A daemon thread, so the endless loop never keeps the JVM alive after the tests
            // finish.
            setDaemon(true);
        }

        synchronized String text() {
            // Decoded as GB18030 so the Chinese text in the label commands reads back as written.
            return new String(received.toByteArray(), Charset.forName("GB18030"));
        }

        @Override
        public void run() {
            // The shadow's sink yields the bytes the app writes to the socket, and its feeder
            // supplies the bytes the app reads.
            ShadowBluetoothSocket s = Shadow.extract(socket);
            while (true) {
                try {
                    // Reads one byte at a time so a status query can be seen the moment its last
                    // byte arrives.
                    int b = s.getOutputStreamSink().read();
                    byte[] all;
                    synchronized (this) {
                        received.write(b);
                        all = received.toByteArray();
                    }
                    int n = all.length;
                    // Matches ESC ! ? at the end of everything received so far, the TSC status
                    // query, and answers with a single zero byte, which the app takes to mean the
                    // printer is ready.
                    if (n >= 3 && all[n - 3] == 0x1b && all[n - 2] == 0x21 && all[n - 1] == 0x3f) {
                        s.getInputStreamFeeder().write(0);
                        s.getInputStreamFeeder().flush();
                    }
                } catch (IOException e) {
                    // After a failed read it pauses 50 ms and retries; only an interrupt ends the
                    // thread.
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException stop) {
                        return;
                    }
                }
            }
        }
    }

    @Test
    public void aMachineWithoutANameIsNotBound() {
        server.registerPrinter("860003", "6AE54665804D", "1.0", "http://weixin.qq.com/r/860003");
        Host.signIn("13900000003");
        Activity add = Host.open(WristAddMachineActivcity.class, new Intent(RuntimeEnvironment.getApplication(),
                WristAddMachineActivcity.class).putExtra("IMEI", "860003"));
        Host.click(add, R.id.btn_search_next);
        Host.click(add, R.id.btn_next);
        // Without a name the next step stops here with a toast and leaves the nickname editor
        // open.
        assertEquals("请先编辑设备昵称", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_editnick).getVisibility());
    }

    /** Opens the settings edit screen that the tap started, lets it save, and hands its result back. */
    private static void edit(Activity set, int row, java.util.function.Consumer<Activity> fill) {
        Host.click(set, row);
        // Peeked before openNext so that the very intent the tap started can be handed to
        // receiveResult.
        Intent started = Host.peekStarted();
        Activity screen = Host.openNext();
        fill.accept(screen);
        assertTrue(Host.waitFor(screen::isFinishing));
        ShadowActivity shadow = shadowOf(screen);
        // Robolectric does not pass a finished screen's result back, so its code and intent are
        // delivered to the settings screen by hand.
        shadowOf(set).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
    }

    private static Activity settings(WristMachineActivity page) {
        // The unbound layout hides once the page has loaded a bound machine; only then does its
        // settings button lead to that machine.
        assertTrue(Host.waitFor(() -> page.findViewById(R.id.layout_unbounded_service).getVisibility() != View.VISIBLE));
        Host.click(page, R.id.layout_right_imageView);
        return Host.openNext();
    }

    @Test
    public void theOwnerRenamesTheMachineGivesItASloganAndAPlaceAndTheServerKeepsThem() {
        server.registerPrinter("860006", "6AE54665804A", "1.3", "http://weixin.qq.com/r/860006");
        WristMachineActivity page = bindMachine("13900000006", "860006", "门口腕带机");
        Activity set = settings(page);
        // The firmware version shown is the "1.3" registered for this printer.
        assertTrue(Host.waitFor(() -> Host.text(set, R.id.tv_device_current_system).equals("1.3")));
        assertEquals("860006", Host.text(set, R.id.tv_device_code));

        edit(set, R.id.ll_modify, name -> {
            Host.type(name, R.id.editText_name, "大厅腕带机");
            Host.click(name, R.id.textView_base_right3);
        });
        edit(set, R.id.ll_slogan, slogan -> {
            Host.type(slogan, R.id.editText_slogan, "平安出行");
            Host.click(slogan, R.id.textView_base_right3);
        });
        edit(set, R.id.ll_location, place -> {
            // The map's part: the owner pans it, and AMap's geocoder names the place.
            ((WristMachineLocationSetActivity) place).onCameraChangeFinish(CameraPosition.fromLatLngZoom(new LatLng(22.54, 114.05), 15));
            RegeocodeAddress address = new RegeocodeAddress();
            address.setFormatAddress("广东省深圳市福田区福华路");
            address.setAdCode("440304");
            ((WristMachineLocationSetActivity) place).onRegeocodeSearched(new RegeocodeResult(null, address), 1000);
            Host.click(place, R.id.tv_commit);
        });
        assertEquals("大厅腕带机", Host.text(set, R.id.tv_nickname));
        assertEquals("平安出行", Host.text(set, R.id.tv_slogan));
        assertEquals("广东省深圳市福田区福华路", Host.text(set, R.id.tv_location));

        // Opened again from the machine page, the settings show what the server kept.
        Activity again = settings(Host.open(WristMachineActivity.class, null));
        assertEquals("大厅腕带机", Host.text(again, R.id.tv_nickname));
        assertEquals("平安出行", Host.text(again, R.id.tv_slogan));
        assertEquals("广东省深圳市福田区福华路", Host.text(again, R.id.tv_location));
    }

    @Test
    public void theOwnerUnbindsTheMachineAndItsPageOffersToAddOneAgain() {
        server.registerPrinter("860007", "6AE546658049", "1.0", "http://weixin.qq.com/r/860007");
        Activity set = settings(bindMachine("13900000007", "860007", "门口腕带机"));
        // In settings this button opens a popup menu, and deleting the machine there asks for
        // confirmation in a dialog.
        Host.click(set, R.id.layout_right_imageView);
        Host.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删除设备");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        assertTrue(Host.waitFor(set::isFinishing));
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        WristMachineActivity page = Host.open(WristMachineActivity.class, null);
        assertTrue(Host.waitFor(() -> page.findViewById(R.id.layout_unbounded_service).getVisibility() == View.VISIBLE));
    }

    /** The orphan result screen, started from the manifest: printing first, then the printed code. */
    @Test
    public void theOrphanResultScreenShowsThePrintThenItsSuccess() {
        java.util.ArrayList<Map<String, Object>> banners = new java.util.ArrayList<>();
        Activity result = Host.open(ActivityWandaiResult.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivityWandaiResult.class).putExtra("userId", "1").putExtra("babyId", "2").putExtra("list", banners));
        assertTrue(Host.texts(result).contains("打印中..."));
        // The screen moves from printing to success only after the time passed here.
        Host.pass(6);
        assertTrue(Host.waitFor(() -> Host.texts(result).contains("打印成功")));
    }
}
