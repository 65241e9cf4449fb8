/*
 * Robolectric tests for the baby-thermometer screen and its Bluetooth service, driven through an
 * in-process host and a simulated thermometer. Each test opens ActivityBabyTemp and waits for the
 * group answer. Most tests then tap connect, deliver a found device, start the captured
 * BlueThermometerService by hand and push indicated readings through the GATT callback. Static
 * flags in Constant carry state between the screen, the service and a second signed-in viewer, so
 * setUp resets them. Every created MediaPlayer is collected, so alarm counts are read from the
 * players list.
 */
package com.branenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.branenia.activity.ActivityBabyHistory;
import com.branenia.activity.ActivityBabyTemp;
import com.branenia.activity.ActivityTempLimit;
import com.branenia.activity.ShopListActivity;
import com.branenia.service.BlueThermometerService;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Live monitoring with alarms and the watching group, the history, the alarm limits. */
@RunWith(RobolectricTestRunner.class)
public class ThermometerTest {

    /**
     * Every MediaPlayer created during a test, in creation order; each alarm sound adds one, so
     * its size counts the alarms raised.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Each monitor screen opened, so tearDown can take every one through its lifecycle to destroy.
     */
    private final List<ActivityController<ActivityBabyTemp>> screens = new ArrayList<>();
    /**
     * Set by connect from the intent the screen started; the history test reads it to check the
     * service stopped itself.
     */
    private ServiceController<BlueThermometerService> service;

    @Before
    public void setUp() {
        Host.serve();
        Host.signIn("13900000001");
        // The home screen sets the selected baby before opening the thermometer.
        Constant.babyId = "baby-" + UUID.randomUUID();
        // Constant fields are static and outlive a test in the same JVM, so a connection or
        // dismissed dialog from one test would otherwise change the next.
        Constant.isStillConnect = false;
        Constant.isShowHighLimitTempDialog = true;
        Constant.isShowLowLimitTempDialog = true;
        // Discovery needs an enabled adapter; connect asserts discovery started right after the
        // tap.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The host plays sounds: any source lasts one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Collects players as they are created, so tests can check isPlaying and count alarms
        // without reaching into the screen.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** The thermometer's side on Robolectric's Bluetooth shadows: Health Thermometer readings. */
    static final class Thermometer {
        /**
         * connect asserts the started service received this address in its "mac" extra.
         */
        static final String MAC = "C4:7C:8D:6A:3B:21";
        final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        /**
         * Indicate-only, as temperature measurements are indicated rather than read; permissions
         * are 0 because the service never reads it directly.
         */
        final BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(
                UUID.fromString("00002a1c-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_INDICATE, 0);
        /**
         * Null until accept runs, so measure must only be called after connect.
         */
        BluetoothGatt gatt;

        Thermometer() {
            shadowOf(device).setName("Thermometer");
            // The standard configuration descriptor, which a client writes to switch on
            // indications; without it the characteristic would offer none.
            measurement.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattDescriptor.PERMISSION_WRITE));
        }

        /** Answers the phone's search. */
        void found() {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
            // Broadcasts are delivered on the main looper, so it is idled before the caller
            // asserts on the result.
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** Accepts the GATT link the service opened and offers the thermometer service. */
        void accept() {
            // The first GATT link opened on this device, which is the service's, since accept runs
            // after the service is created.
            gatt = shadowOf(device).getBluetoothGatts().get(0);
            BluetoothGattService hts = new BluetoothGattService(UUID.fromString("00001809-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            hts.addCharacteristic(measurement);
            // Registered before the connection change, so any discovery the connection triggers
            // already finds the thermometer service.
            shadowOf(gatt).addDiscoverableService(hts);
            shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            shadowOf(Looper.getMainLooper()).idle();
        }

        /**
         * A second later, indicates a Temperature Measurement in Celsius: flags, then an IEEE-11073
         * FLOAT (tenths). The screen keeps one reading a second, stamped by the wall clock.
         */
        void measure(double celsius) {
            try {
                // Without the pause, two readings in the same second could be kept as one. The
                // interrupt flag is restored if the sleep is cut short.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Rounding guards against binary fractions truncating a tenth low; for example, 36.5
            // gives 365.
            int tenths = (int) Math.round(celsius * 10);
            // Flags byte 0 means Celsius with no time stamp. Then come three little-endian
            // mantissa bytes and an exponent of -1. For example, 365 = 0x16D gives 6D 01 00, then
            // FF, read as 36.5.
            measurement.setValue(new byte[]{0, (byte) tenths, (byte) (tenths >> 8), (byte) (tenths >> 16), (byte) -1});
            // Calls the app's callback directly, as an indication arriving from the device would.
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Closes this test's screens, which would otherwise hear the next test's thermometer. */
    @After
    public void tearDown() {
        for (ActivityController<ActivityBabyTemp> screen : screens) {
            // Pause, stop, destroy follows the activity lifecycle order, so each screen's
            // receivers and listeners are released.
            screen.pause().stop().destroy();
        }
    }

    /** Opens the thermometer screen as the home grid does and waits for the group answer. */
    private ActivityBabyTemp openMonitor() {
        ActivityController<ActivityBabyTemp> controller = Host.controller(ActivityBabyTemp.class, null);
        // Registered so tearDown destroys it even if an assertion fails.
        screens.add(controller);
        ActivityBabyTemp screen = controller.get();
        // The screen shows a waiting dialog while the group answer is pending; the test waits
        // until it is dismissed.
        assertTrue(Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        return screen;
    }

    /** Taps connect; the thermometer is found and the service that the screen starts links to it. */
    private Thermometer connect(ActivityBabyTemp screen) {
        Thermometer thermometer = new Thermometer();
        Host.click(screen, R.id.btn_connect);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        thermometer.found();
        Intent started;
        // The screen may start other services first, so started intents are drained until the
        // thermometer service appears.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!BlueThermometerService.class.getName().equals(started.getComponent().getClassName()));
        assertEquals(Thermometer.MAC, started.getStringExtra("mac"));
        // Robolectric does not run started services itself, so the test builds this one from the
        // captured intent: create, then one start command with flags 0 and start id 1.
        service = Robolectric.buildService(BlueThermometerService.class, started).create().startCommand(0, 1);
        // Only now does the service's GATT link exist for accept to take.
        thermometer.accept();
        return thermometer;
    }

    private static int members(ActivityBabyTemp screen) {
        // The item count of the watching-group list, that is, how many phones are watching this
        // baby.
        return ((RecyclerView) screen.findViewById(R.id.baby_recycler)).getAdapter().getItemCount();
    }

    @Test
    public void readingsShowUploadAndReachAFamilyMemberWhoJoinsTheWatch() {
        ActivityBabyTemp screen = openMonitor();
        Thermometer thermometer = connect(screen);
        assertTrue(Constant.isStillConnect);
        // Only the connecting phone is in the group at first.
        assertTrue(Host.waitFor(() -> members(screen) == 1));

        thermometer.measure(36.5);
        // Readings are shown with two decimals.
        assertEquals("36.50", Host.text(screen, R.id.baby_temp_temp));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_diconnect).getVisibility());
        Host.pass(61);
        thermometer.measure(36.8);
        assertEquals("36.80", Host.text(screen, R.id.baby_temp_temp));

        // Another family member opens the thermometer of the same baby and joins the watch.
        Host.signIn("13900000002");
        // Constant.babyId is unchanged, so the second account watches the same baby.
        ActivityBabyTemp viewer = openMonitor();
        // The viewer has no thermometer; the reading reaches it through the group.
        assertTrue(Host.waitFor(() -> "36.80".equals(Host.text(viewer, R.id.baby_temp_temp))));
        assertEquals(2, members(viewer));
        assertFalse(viewer.findViewById(R.id.btn_diconnect).isEnabled());
        // Both readings, 36.5 and 36.8, are on the viewer's chart.
        assertEquals(2, ((LineChart) viewer.findViewById(R.id.chart)).getData().getEntryCount());
        Host.click(viewer, R.id.baby_night_theme);
        // The theme button now offers day mode, so night mode is on.
        assertEquals("日间模式", Host.text(viewer, R.id.baby_night_theme));

        // The viewer leaves: no thermometer is linked on their phone, so they quit the watch and the screen closes.
        Constant.isStillConnect = false;
        Host.click(viewer, R.id.img_back);
        assertTrue(Host.waitFor(viewer::isFinishing));
    }

    @Test
    public void aReadingAboveTheHighLimitSoundsTheAlarmUntilItIsAcknowledged() {
        ActivityBabyTemp screen = openMonitor();
        // Confirming both limit screens with untouched wheels saves the defaults: 34.5 low and
        // 38.5 high, per the wheel steps in the last test.
        Host.click(screen, R.id.baby_lowtemp);
        ActivityTempLimit low = (ActivityTempLimit) Host.openNext();
        Host.click(low, R.id.temp_limit_btn);
        Host.pass(1);
        Host.click(screen, R.id.baby_hightemp);
        ActivityTempLimit limit = (ActivityTempLimit) Host.openNext();
        Host.click(limit, R.id.temp_limit_btn);
        Host.pass(1);
        assertTrue(limit.isFinishing());
        Thermometer thermometer = connect(screen);

        thermometer.measure(37.9);
        // 37.9 is below the high limit, so no sound was created.
        assertTrue(players.isEmpty());
        thermometer.measure(38.9);
        assertEquals("高温警报", dialogTitle());
        assertTrue(players.get(0).isPlaying());
        // The acknowledge button closes the alarm dialog.
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道啦");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Still high: no new alarm until the temperature has come back below the limit.
        thermometer.measure(39.0);
        // Still above the limit, so this counts as the same episode and no new player is made.
        assertEquals(1, players.size());
        thermometer.measure(37.0);
        // After 37.0 dropped below the limit, 38.7 starts a new episode and a second player.
        thermometer.measure(38.7);
        assertEquals(2, players.size());

        // Below the low limit (34.5 by default) the low alarm sounds.
        Host.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道啦");
        // 34.0 < 34.5 raises the low alarm and a third player.
        thermometer.measure(34.0);
        assertEquals("低温警报", dialogTitle());
        assertEquals(3, players.size());
    }

    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString();
    }

    @Test
    public void aSearchThatFindsNoThermometerOffersToSearchAgain() {
        ActivityBabyTemp screen = openMonitor();
        Host.click(screen, R.id.btn_connect);
        // Discovery finishing with no ACTION_FOUND means nothing was found.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        // The button is back to its connect label.
        assertTrue(Host.texts(screen).contains("连接"));
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(((TextView) root.findViewById(R.id.dialog_content)).getText().toString().contains("未搜索到设备"));
        // Search again restarts discovery.
        Host.clickText(root, "重新搜索");
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());

        // Without a thermometer, the shop link under the button opens the shop.
        TextView buy = screen.findViewById(R.id.notemp_tishi);
        ((android.text.Spanned) buy.getText()).getSpans(0, buy.length(), android.text.style.ClickableSpan.class)[0].onClick(buy);
        // Calling the link's first ClickableSpan, as a tap on it would, starts the shop list.
        assertEquals(ShopListActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theHistoryShowsTheDayCurveOfTheReadingsTakenToday() {
        ActivityBabyTemp screen = openMonitor();
        Thermometer thermometer = connect(screen);
        // Readings are spaced by the passes plus each measure's one-second wait, so all three are
        // kept.
        thermometer.measure(36.6);
        Host.pass(2);
        thermometer.measure(36.9);
        Host.pass(2);
        thermometer.measure(37.1);
        // Disconnecting sends what was not uploaded yet and ends the watch.
        Host.click(screen, R.id.btn_diconnect);
        // Disconnecting makes the service stop itself; destroy is then called by hand, since the
        // controller does not destroy it on its own.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertFalse(Constant.isStillConnect);

        Host.click(screen, R.id.baby_history);
        ActivityBabyHistory history = (ActivityBabyHistory) Host.openNext();
        assertTrue(Host.waitFor(() -> "本日检测记录".equals(Host.text(history, R.id.text_history_isdata))
                && ((LineChart) history.findViewById(R.id.chart)).getData() != null));
        // One chart entry for each of today's three readings.
        assertEquals(3, ((LineChart) history.findViewById(R.id.chart)).getData().getEntryCount());

        // The year view marks the month; picking it takes the history there.
        Host.click(history, R.id.img_calendar);
        Activity years = Host.openNext();
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Calendar.MONTH counts from 0, so the title uses month + 1.
        int month = now.get(java.util.Calendar.MONTH) + 1;
        // The year view titles each month as year年month月.
        View title = find(years.getWindow().getDecorView(), now.get(java.util.Calendar.YEAR) + "年" + month + "月");
        ((View) title.getParent()).performClick();
        Host.pass(1);
        assertTrue(years.isFinishing());
        assertEquals(month + "月", Host.text(history, R.id.his_month));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Depth-first, in child order; the instanceof test in the loop condition skips children of
        // views that are not groups.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // No view in this subtree has the text.
        return null;
    }

    @Test
    public void theLowLimitIsKeptAndAHighLimitNotAboveItIsRefused() {
        ActivityBabyTemp screen = openMonitor();
        Host.click(screen, R.id.baby_lowtemp);
        ActivityTempLimit low = (ActivityTempLimit) Host.openNext();
        Host.click(low, R.id.temp_limit_btn);
        Host.pass(1);
        assertTrue(low.isFinishing());
        List<LimitLine> lines = ((LineChart) screen.findViewById(R.id.chart)).getAxisLeft().getLimitLines();
        // The untouched low wheels saved 34.5.
        assertEquals(34.5f, lines.get(0).getLimit(), 0.001f);
        // Opened again and kept untouched, the wheels stand on the saved 34.5.
        Host.click(screen, R.id.baby_lowtemp);
        Host.click(Host.openNext(), R.id.temp_limit_btn);
        Host.pass(1);
        assertEquals(34.5f, lines.get(0).getLimit(), 0.001f);

        // Tag 0 opens the limit screen for the high limit.
        Intent high = new Intent(screen, ActivityTempLimit.class).putExtra("tag", 0);
        ActivityTempLimit refused = Host.open(ActivityTempLimit.class, high);
        // The user turns the whole-degree wheel down to 33 (from the default 38).
        turn(refused, R.id.wheelview, -5);
        Host.click(refused, R.id.temp_limit_btn);
        Host.pass(1);
        // The dialog says the high alarm must be above the low value. 33.x is below 34.5, so the
        // high limit is refused.
        assertEquals("高温警报值应高于低温值", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
        // The screen stays open and the low limit is unchanged.
        assertFalse(refused.isFinishing());
        assertEquals(34.5f, lines.get(0).getLimit(), 0.001f);

        // Picked on the wheels, 37.6 is kept; so is a tenths digit of 0: 38.0 high, then 35.0 low.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        // 33 + 4 = 37 on the whole-degree wheel and 5 + 1 = 6 on the tenths wheel give 37.6.
        turn(refused, R.id.wheelview, 4);
        turn(refused, R.id.wheelviewtwo, 1);
        Host.click(refused, R.id.temp_limit_btn);
        Host.pass(1);
        assertEquals("37.6℃", lines.get(1).getLabel());
        // Each pair is the button opening the limit screen and the whole degree to pick.
        for (int[] pick : new int[][]{{R.id.baby_hightemp, 38}, {R.id.baby_lowtemp, 35}}) {
            Host.click(screen, pick[0]);
            ActivityTempLimit set = (ActivityTempLimit) Host.openNext();
            // Turning down nine items bottoms the wheel at 33 and the next turn climbs from there.
            // For example, 38 is 33 + 5 and 35 is 33 + 2; the tenths wheel then bottoms at 0.
            turn(set, R.id.wheelview, -9);
            turn(set, R.id.wheelview, pick[1] - 33);
            turn(set, R.id.wheelviewtwo, -9);
            Host.click(set, R.id.temp_limit_btn);
            Host.pass(1);
        }
        assertEquals("38.0℃", lines.get(0).getLabel());
        assertEquals("35.0℃", lines.get(1).getLabel());
    }

    /** The user drags a wheel of the limit screen by whole items (1.8 times its 38 sp text), up (positive) to higher values. */
    private static void turn(Activity screen, int wheel, int items) {
        View view = screen.findViewById(wheel);
        // One item is 38 sp × 1.8. The finger ends above the start at y 10 for positive items; for
        // example, where one sp is one pixel, -5 items gives y = 10 + 342 = 352.
        float y = 10 - items * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 38, view.getResources().getDisplayMetrics()) * 1.8f;
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one down time, 100 ms apart, so the wheel reads them as a single
        // drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, y, 0));
    }
}
