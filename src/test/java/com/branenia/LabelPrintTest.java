/*
 * Prints labels through WwPrintUtils and drives ixvodorPrinterOperateAPI directly. The printer's
 * end of a bonded Bluetooth link is played by FramePrinter, a thread that reads each frame the
 * phone writes to the shadow socket, keeps those whose sum checks, and feeds a reply back.
 * bondPrinter must run before a print or connection so the frames are caught. The tests then read
 * the frames back by command and index to check the label's size, rebuild its raster and decode
 * the QR code, or reassemble firmware blocks. One test plays a Wi-Fi printer on a loopback
 * ServerSocket and counts its link checks, and tearDown closes the shared print connection and
 * stops the FramePrinter.
 */
package com.branenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.ixvodor.extapi.imp.IPrintLabelCallback;
import cn.com.ixvodor.extapi.model.Block;
import cn.com.ixvodor.extapi.model.GraphicBlock;
import cn.com.ixvodor.extapi.model.Label;
import cn.com.ixvodor.extapi.universal.WwCommon;
import cn.com.ixvodor.extapi.universal.WwPrintUtils;

import com.branenia.utils.TemplateUtils;
import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;
import com.ixvodor.wewinprinter_api.printer.UpdateP20PrinterFirmware;
import com.ixvodor.wewinprinter_connect.wifi.WifiConnect;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The label-printing API as its caller uses it: a wristband label printed on a bonded label printer, a firmware update. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabelPrintTest {

    /**
     * The text encoded in the printed QR code; the raster test decodes it back from the dots.
     */
    private static final String CODE = "branenia:wristband/123456";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by bondPrinter and stopped in tearDown; null in tests that bond no printer.
     */
    private FramePrinter printer;

    @Before
    public void setUp() {
        Host.serve();
        // The Bluetooth permissions are granted up front so the print library's Bluetooth calls
        // are allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_CONNECT",
                "android.permission.BLUETOOTH_SCAN");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is switched on so the library finds Bluetooth available.
        shadowOf(adapter).setEnabled(true);
        adapter.setName("Parent phone");
    }

    @After
    public void tearDown() {
        // WwPrintUtils is a shared instance, so its link is closed after each test to keep the
        // next test from finding it open.
        WwPrintUtils.getInstance(app).closeConnection();
        if (printer != null) {
            // Interrupting makes next() throw InterruptedException, which ends run().
            printer.interrupt();
        }
    }

    /** A printer of that name bonded to this phone, with its side of the link played here. */
    private BluetoothDevice bondPrinter(String name) throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        // Only this device is bonded, so it is the one printer the library can pick.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        printer = new FramePrinter(device);
        // Started before any print so the phone's first frame is read and answered.
        printer.start();
        return device;
    }

    @Test
    public void aWristbandLabelReachesThePrinterAsFramesWhoseRasterCarriesItsCode() throws Exception {
        bondPrinter("P50-0001");
        // syncPrint returns the outcome once the print is over, so the frames are read back right
        // after it.
        WwCommon.PrintResult result = WwPrintUtils.getInstance(app).syncPrint(TemplateUtils.initLabels(app, CODE));

        assertEquals(WwCommon.PrintResult.printSuccess, result);
        byte[] setup = printer.frame(0x20, 0);
        // Frame fields are little-endian 16-bit values: bytes 4 and 5 hold the width, so 240
        // arrives as F0 00.
        int width = (setup[4] & 0xFF) | (setup[5] & 0xFF) << 8;
        // Bytes 6 and 7 hold the height; 800 arrives as 20 03.
        int height = (setup[6] & 0xFF) | (setup[7] & 0xFF) << 8;
        // The label is 30 by 100 mm at 8 dots per millimetre, which gives 240 by 800 dots.
        assertEquals(30 * 8, width);
        assertEquals(100 * 8, height);
        // Twelve ASCII bytes from offset 6 of the first 0x23 frame must read abcdef123456.
        assertEquals("abcdef123456", new String(printer.frame(0x23, 0), 6, 12, "US-ASCII"));
        // Byte 4 of the first 0x25 frame must be 1.
        assertEquals(1, printer.frame(0x25, 0)[4]);

        // Each raster row is packed 8 dots to a byte and rounded up: (240 + 7) / 8 = 30 bytes.
        int rowBytes = (width + 7) / 8;
        int[] pixels = new int[width * height];
        // 0x24 frames are read until none is left. Each gives its first row in bytes 4 and 5 and
        // its row count in bytes 6 and 7, so the rows can be split over the frames in any way.
        for (int i = 0; printer.frame(0x24, i) != null; i++) {
            byte[] f = printer.frame(0x24, i);
            int row = (f[4] & 0xFF) | (f[5] & 0xFF) << 8;
            int rows = (f[6] & 0xFF) | (f[7] & 0xFF) << 8;
            for (int y = row; y < row + rows; y++) {
                for (int x = 0; x < width; x++) {
                    // Row data starts after the 8-byte header, and the most significant bit is the
                    // leftmost dot, so for x = 10 the test reads byte 1 of the row with mask 0x20.
                    boolean dark = (f[8 + (y - row) * rowBytes + x / 8] & (0x80 >> (x % 8))) != 0;
                    // Set bits become opaque black and clear bits opaque white, the ARGB values
                    // the QR reader's luminance source takes.
                    pixels[y * width + x] = dark ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
        }
        // Decoding the rebuilt raster shows that the code reached the printer as dots, not only as
        // data.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
        assertEquals(CODE, read);
        // Rows 240 to 319, the 30 to 40 mm band, must hold at least one dark dot.
        assertTrue("the text line above the code is printed", darkIn(pixels, width, 30 * 8, 40 * 8));
    }

    private static boolean darkIn(int[] pixels, int width, int fromRow, int toRow) {
        // Rows are stored one after another, so the range from fromRow * width up to toRow * width
        // covers whole rows fromRow to toRow - 1.
        for (int i = fromRow * width; i < toRow * width; i++) {
            if (pixels[i] == 0xFF000000) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void thePreviewShowsTheLabelAndItsPrintButtonPrintsIt() throws Exception {
        bondPrinter("P50-0001");
        // A bare activity gives the preview dialog a window to show in.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Object> outcome = new AtomicReference<>();
        WwPrintUtils.getInstance(screen).previewPrint(TemplateUtils.initLabels(screen, CODE), new IPrintLabelCallback() {
            @Override
            public void OnPrintSuccessEvent() {
                // compareAndSet keeps only the first outcome, so a later event cannot overwrite
                // the one reported first.
                outcome.compareAndSet(null, "printed");
            }

            @Override
            public void OnPrintErrorEvent(WwCommon.PrintResult printResult) {
                outcome.compareAndSet(null, printResult);
            }
        });

        // previewPrint shows its preview as the latest dialog.
        AlertDialog preview = (AlertDialog) ShadowDialog.getLatestDialog();
        // The label image may be set after the dialog shows, so the test waits for an ImageView
        // with a bitmap.
        assertTrue(Host.waitFor(() -> shownLabel(preview.getWindow().getDecorView()) != null));
        // The preview bitmap is as wide as the printed label, 240 dots.
        assertEquals(30 * 8, shownLabel(preview.getWindow().getDecorView()).getBitmap().getWidth());
        // The link check is paused, as for a firmware update: this printer's check drops a link that
        // stays idle for a second, and here the print starts only when the main looper is idled.
        ixvodorPrinterOperateAPI.getInstance(app).setPausedCheckConnection(true);
        // The positive button starts the print, and the callback reports its outcome.
        preview.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> outcome.get() != null));
        assertEquals("printed", outcome.get());
        // At least one 0x25 frame reached the printer, as in the direct print.
        assertTrue(printer.frame(0x25, 0) != null);
    }

    private static BitmapDrawable shownLabel(View view) {
        // Depth-first: the first ImageView holding a BitmapDrawable is returned.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            return (BitmapDrawable) ((ImageView) view).getDrawable();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BitmapDrawable found = shownLabel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aLabelWithoutASizeOrAPhoneWithoutAPrinterPrintsNothing() {
        List<Label> labels = TemplateUtils.initLabels(app, CODE);
        // A label of zero width cannot be drawn.
        labels.get(0).labelWidth = 0;
        // No printer is bonded in this test, so getting createLabelError rather than connectError
        // shows that the label is checked before a link is tried.
        assertEquals(WwCommon.PrintResult.createLabelError, WwPrintUtils.getInstance(app).syncPrint(labels));
        // No printer is bonded.
        assertEquals(WwCommon.PrintResult.connectError,
                WwPrintUtils.getInstance(app).syncPrint(TemplateUtils.initLabels(app, CODE)));
    }

    @Test
    public void aTextNarrowerThanOneCharacterAndAGraphicNamedByItsDrawablePrint() throws Exception {
        bondPrinter("P50-0001");
        List<Label> labels = TemplateUtils.initLabels(app, CODE);
        // The text starts 2 mm from the right edge, narrower than one of its 3 mm characters.
        labels.get(0).blocks[0].x = 28;
        // The graphic is named by a drawable resource name and sized 10 by 10.
        GraphicBlock logo = new GraphicBlock(app);
        logo.graphic = "activity_camera_camera";
        logo.width = 10;
        logo.height = 10;
        // The label keeps its first two blocks and gains the logo; any further blocks are dropped.
        labels.get(0).blocks = new Block[]{labels.get(0).blocks[0], labels.get(0).blocks[1], logo};
        AtomicReference<Object> result = new AtomicReference<>();
        // The print runs on its own daemon thread with a 30 s join, so a hang shows as a null
        // result and a failed assertion instead of a stuck test.
        Thread print = new Thread(() -> result.set(WwPrintUtils.getInstance(app).syncPrint(labels)));
        print.setDaemon(true);
        print.start();
        print.join(30000);
        assertEquals(WwCommon.PrintResult.printSuccess, result.get());
    }

    @Test
    public void aFirmwareReachesAP20PrinterInBlocksAndTheUpdateSucceeds() throws Exception {
        BluetoothDevice p20 = bondPrinter("P20-0001");
        ixvodorPrinterOperateAPI api = ixvodorPrinterOperateAPI.getInstance(app);
        // The link is opened by the API directly, with a 5000 ms timeout.
        api.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth, p20, 5000);
        // Polls for up to 250 × 20 ms = 5 s until the link is up.
        for (int i = 0; i < 250 && !api.isConnected(); i++) {
            Thread.sleep(20);
        }
        byte[] firmware = new byte[20000];
        for (int i = 0; i < firmware.length; i++) {
            // i * 7 makes neighbouring bytes differ, so a block sent out of order or twice changes
            // the joined bytes.
            firmware[i] = (byte) (i * 7);
        }
        AtomicReference<String> outcome = new AtomicReference<>();
        // Both flags are set before the updater starts, so the link check does not drop the link
        // while blocks are written and answered.
        api.setUpdatingFirmware(true);
        api.setPausedCheckConnection(true);
        // The progress event is ignored; only the first of failure or success is kept.
        new UpdateP20PrinterFirmware(api, firmware, new ixvodorPrinterOperateAPI.IPrinterUpdateFirmwareInterface() {
            @Override
            public void OnPrinterUpdateFirmwareProgressEvent(int progress, int total) {
            }

            @Override
            public void OnPrinterUpdateFirmwareFailedEvent() {
                outcome.compareAndSet(null, "failed");
            }

            @Override
            public void OnPrinterUpdateFirmwareSuccessEvent() {
                outcome.compareAndSet(null, "updated");
            }
        }).start();
        // Waits up to 500 × 20 ms = 10 s for either event.
        for (int i = 0; i < 500 && outcome.get() == null; i++) {
            Thread.sleep(20);
        }

        assertEquals("updated", outcome.get());
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        for (int i = 0; printer.frame(0x54, i) != null; i++) {
            byte[] block = printer.frame(0x54, i);
            // Blocks are numbered from 0 in bytes 4 and 5 and sent in order, so the i-th 0x54
            // frame must carry number i.
            assertEquals(i, (block[4] & 0xFF) | (block[5] & 0xFF) << 8);
            // The data lies between the 6-byte header and the sum byte: length - 7 bytes from
            // offset 6.
            written.write(block, 6, block.length - 7);
        }
        assertArrayEquals(firmware, written.toByteArray());
        // A 0x56 frame must also have been sent.
        assertTrue(printer.frame(0x56, 0) != null);
    }

    @Test
    public void aSecondApiMadeWhileTheLinkIsOpenLeavesItsEventsWithTheApiThatOpenedIt() throws Exception {
        BluetoothDevice p50 = bondPrinter("P50-0001");
        ixvodorPrinterOperateAPI api = ixvodorPrinterOperateAPI.getInstance(app);
        AtomicReference<Boolean> link = new AtomicReference<>();
        // The listener records each connection change, true when the link opens and false when it
        // drops.
        api.setIPrinterConnectionInterface(new ixvodorPrinterOperateAPI.IPrinterConnectionInterface() {
            @Override
            public void OnPrinterConnectionChangeListener(boolean bSuccess, Object deviceObject) {
                link.set(bSuccess);
            }

            @Override
            public void OnPrinterDisconnectChangeListener(ixvodorPrinterOperateAPI.PrinterDisconnectReason reason) {
            }
        });
        // Paused first so the open link is not dropped while the test waits for it.
        api.setPausedCheckConnection(true);
        api.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth, p50, 5000);
        assertTrue(Host.waitFor(() -> Boolean.TRUE.equals(link.get())));

        // A screen makes its own API, as the wristband screen does; then the link check drops the idle link.
        new ixvodorPrinterOperateAPI(app);
        // Unpausing lets the link check drop the idle link, and the false must still reach the
        // listener set on the first API.
        api.setPausedCheckConnection(false);
        assertTrue(Host.waitFor(() -> Boolean.FALSE.equals(link.get())));
    }

    @Test
    public void aWifiPrinterClosedAndOpenedAgainIsCheckedOnceASecond() throws Exception {
        // The joined network's gateway is the printer, here a printer on this machine.
        DhcpInfo dhcp = new DhcpInfo();
        // The gateway value is taken as the printer's address and points at the loopback
        // ServerSocket below.
        dhcp.gateway = 0x0100007F;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        AtomicInteger checks = new AtomicInteger();
        // The port comes from WifiConnect so the API dials this socket; the loop below serves one
        // link at a time and accepts the next after each one ends.
        try (ServerSocket wifiPrinter = new ServerSocket(WifiConnect.PRINTER_PORT, 5, InetAddress.getLoopbackAddress())) {
            Thread printerSide = new Thread(() -> {
                while (!wifiPrinter.isClosed()) {
                    try (Socket link = wifiPrinter.accept();
                         DataInputStream in = new DataInputStream(link.getInputStream());
                         OutputStream out = link.getOutputStream()) {
                        while (true) {
                            // Bytes before a 0x66 start byte are skipped.
                            if (in.readUnsignedByte() != 0x66) {
                                continue;
                            }
                            // The length counts the whole frame, three bytes of which are already
                            // read, so a 6-byte frame leaves 3: command, status and sum.
                            byte[] rest = new byte[(in.readUnsignedByte() | in.readUnsignedByte() << 8) - 3];
                            in.readFully(rest);
                            // Frames with command 0x10 are the link checks being counted.
                            if (rest[0] == 0x10) {
                                checks.incrementAndGet();
                            }
                            // The reply's last byte makes all six bytes sum to 0 modulo 256: for
                            // command 0x10, 0x66 + 6 + 0x10 = 0x7C, so the byte is 0x84.
                            out.write(new byte[]{0x66, 6, 0, rest[0], 0, (byte) -(0x66 + 6 + rest[0])});
                        }
                    } catch (IOException closed) {
                        // the phone has closed the link, or the test is over
                    }
                }
            });
            // A daemon so the accept loop cannot keep the JVM running; it ends when the server
            // socket closes.
            printerSide.setDaemon(true);
            printerSide.start();
            ixvodorPrinterOperateAPI api = ixvodorPrinterOperateAPI.getInstance(app);
            // The check runs from the first open, as on a normal link.
            api.setPausedCheckConnection(false);
            api.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi, "P20-0001", 5000);
            assertTrue(Host.waitFor(api::isConnected));
            // Closed with its check paused and opened again, as a firmware update switches the printer's mode.
            api.setPausedCheckConnection(true);
            // Closing and opening again while paused and then unpausing is the sequence whose
            // checks are counted below.
            api.doCloseConnection();
            api.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi, "P20-0001", 5000);
            assertTrue(Host.waitFor(api::isConnected));
            api.setPausedCheckConnection(false);
            // Counting starts from the unpause: once a second for 5 s gives about 5, and 6 allows
            // one more for timing, while two checks running side by side would give about 10.
            int before = checks.get();
            Thread.sleep(5000);
            assertTrue("link checks in 5 s: " + (checks.get() - before), checks.get() - before <= 6);
            // Closed inside the try so the link ends before the server socket is closed.
            api.doCloseConnection();
        }
    }

    /**
     * The printer at the far end of the link: checks each frame's sum, keeps it, and answers it
     * with status 1 to the firmware commands (0x51 to 0x55: already in its boot loader, block
     * taken) and 0 to the rest.
     */
    static final class FramePrinter extends Thread {
        /**
         * Written by this thread and read by the test thread; frame() locks the list while
         * iterating, as a synchronized list needs.
         */
        private final List<byte[]> frames = Collections.synchronizedList(new ArrayList<>());
        /**
         * The phone's writes are read from this socket's output sink, and replies are fed into its
         * input stream.
         */
        private final ShadowBluetoothSocket socket;

        FramePrinter(BluetoothDevice device) throws IOException {
            socket = Shadow.extract(device.createRfcommSocketToServiceRecord(
                    UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
            // A daemon so a printer the test did not stop cannot keep the JVM running.
            setDaemon(true);
        }

        /** The index-th frame received with that command, or null. */
        byte[] frame(int command, int index) {
            synchronized (frames) {
                for (byte[] f : frames) {
                    // index is counted down only on matching frames, so frame(0x24, 2) returns the
                    // third 0x24 frame.
                    if (f[3] == command && index-- == 0) {
                        return f;
                    }
                }
            }
            return null;
        }

        @Override
        public void run() {
            try {
                while (true) {
                    // Any byte other than the 0x66 start byte is skipped until a frame begins.
                    if (next() != 0x66) {
                        continue;
                    }
                    int lo = next();
                    int hi = next();
                    // The two length bytes are little-endian and count the whole frame, header and
                    // sum byte included.
                    byte[] f = new byte[lo | hi << 8];
                    f[0] = 0x66;
                    f[1] = (byte) lo;
                    f[2] = (byte) hi;
                    for (int i = 3; i < f.length; i++) {
                        f[i] = (byte) next();
                    }
                    int sum = 0;
                    for (byte b : f) {
                        sum += b & 0xFF;
                    }
                    // A frame whose bytes do not sum to 0 modulo 256 is dropped unanswered and not
                    // kept.
                    if ((sum & 0xFF) != 0) {
                        continue;
                    }
                    frames.add(f);
                    // A 0x54 block is answered with 8 bytes that echo its block number with status
                    // 1. Every other command gets 6 bytes, with status 1 from 0x51 to 0x55 and 0
                    // otherwise.
                    byte[] reply = f[3] == 0x54 ? new byte[]{0x66, 8, 0, 0x54, f[4], f[5], 1, 0}
                            : new byte[]{0x66, 6, 0, f[3], (byte) (f[3] >= 0x51 && f[3] <= 0x55 ? 1 : 0), 0};
                    int replySum = 0;
                    for (byte b : reply) {
                        replySum += b & 0xFF;
                    }
                    // The sum byte is set last, from the sum of the other bytes taken while it was
                    // still 0.
                    reply[reply.length - 1] = (byte) -replySum;
                    try {
                        // The reply goes into the stream the phone reads.
                        socket.getInputStreamFeeder().write(reply);
                        socket.getInputStreamFeeder().flush();
                    } catch (IOException e) {
                        // the reading side has gone
                    }
                }
            } catch (InterruptedException stop) {
                // the test is over
            }
        }

        private int next() throws InterruptedException {
            while (true) {
                try {
                    // A negative read means nothing is there yet, and like the IOException case it
                    // is retried after 20 ms.
                    int b = socket.getOutputStreamSink().read();
                    if (b >= 0) {
                        return b;
                    }
                } catch (InterruptedIOException e) {
                    // An interrupt during the read becomes an InterruptedException, so run() ends
                    // through its catch.
                    throw new InterruptedException();
                } catch (IOException e) {
                    // no writer yet, or the last one has ended
                }
                Thread.sleep(20);
            }
        }
    }
}
