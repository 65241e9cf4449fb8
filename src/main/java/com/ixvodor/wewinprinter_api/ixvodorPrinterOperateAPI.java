/*
 * Drives a label printer. A single shared instance sets up its inherited connection helper, and
 * doOperatePrinter prints on a worker thread. For each label it asks the label-param listener to
 * fill a fresh parameter object, renders the blocks onto a white bitmap and thresholds that into a
 * 1-bit raster. It then sends a setup frame, an optional RFID frame, raster frames and a print
 * frame through the inherited buildFrame and sendMessage. A frame with no reply ends the job, and
 * the operation listener hears of each finished label and of the outcome.
 */
package com.ixvodor.wewinprinter_api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.ixvodor.wewinprinter_connect.bluetooth.BluetoothSearchHelper;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Label printer API: connects through ixvodorPrinterConnectionHelper, asks the
 * IPrinterSetLabelParamInterface for each label, draws its blocks into a 1-bit raster and sends
 * it to the printer in frames (see ixvodorPrinterOperateHelper); every frame must be answered.
 */
public class ixvodorPrinterOperateAPI extends ixvodorPrinterOperateHelper {

    public enum ixvodorPrinterOperatePrinterType { none, bluetooth, bluetooth_ble, wifi, serialport }
    public enum PrinterDisconnectReason { power_off, occupied, others }
    public enum RFIDStorageLocation { epc }
    public enum RFIDStorageByteType { single_byte }
    /**
     * Sent as its ordinal in the label setup frame, so reordering these values changes the byte
     * the printer receives.
     */
    public enum LableClearanceType { none, blackmark, ddf, translucent }

    /** Printer settings, with the command of the frame that carries each. */
    public enum OperatePrinterType {
        /**
         * These values become the frame command used by doOperatePrinterCommand.
         */
        operateDarkness(0x21), operateTearPaper(0x22);
        private final int command;
        OperatePrinterType(int command) { this.command = command; }
        public int getCommand() { return command; }
    }

    public enum PrinterDPI {
        /**
         * getValue is the dots-per-inch number sent to the printer, such as 203.
         */
        DPI_203(203), DPI_300(300);
        private final int value;
        PrinterDPI(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public interface IPrinterConnectionInterface {
        void OnPrinterConnectionChangeListener(boolean bSuccess, Object deviceObject);
        void OnPrinterDisconnectChangeListener(PrinterDisconnectReason printerDisconnectReason);
    }

    public interface IPrinterOperationInterface {
        void OnPrinterOperateSuccessEvent(int totalCount);
        void OnPrinterOperateOverEvent();
        void OnPrinterOperateFailedEvent(int totalCount);
    }

    /**
     * Called on the print worker thread once per label, with index running from 0 to
     * printListCount - 1; it must fill labelParam before returning.
     */
    public interface IPrinterSetLabelParamInterface {
        void SetLabelParamThread(ixvodorPrinterLabelParamHelper labelParam, int index);
    }

    public interface IPrinterUpdateFirmwareInterface {
        void OnPrinterUpdateFirmwareProgressEvent(int progress, int total);
        void OnPrinterUpdateFirmwareFailedEvent();
        void OnPrinterUpdateFirmwareSuccessEvent();
    }

    /** Frame commands of a print job. */
    private static final int CMD_LABEL_SETUP = 0x20;
    private static final int CMD_RFID = 0x23;
    /**
     * Raster frames carry a start row and a row count ahead of their data.
     */
    private static final int CMD_RASTER = 0x24;
    private static final int CMD_PRINT = 0x25;
    /** Raster bytes per frame, so that a frame stays within its two-byte length. */
    private static final int MAX_RASTER_BYTES = 4096;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ixvodorPrinterOperateAPI instance;

    private IPrinterOperationInterface iPrinterOperationInterface;
    private IPrinterSetLabelParamInterface iPrinterSetLabelParamInterface;
    /**
     * Set while a job runs; doOperatePrinter returns at once while it is true.
     */
    private volatile boolean printing = false;
    /**
     * Number of distinct labels in one job.
     */
    private int printListCount = 1;
    /**
     * Copies of each label, sent as a single byte in the print frame.
     */
    private int printCounts = 1;
    private boolean hiddenPrintButton = false;
    /**
     * Sent as one byte in the setup frame, so -1 goes out as 0xFF.
     */
    private int labelCutType = -1;
    /**
     * Gap in dots, sent as two bytes, low byte first, in the setup frame.
     */
    private int ddfGap = 0;
    private LableClearanceType labelClearanceType = LableClearanceType.none;
    private PrinterDPI printerHorizontalDPI = PrinterDPI.DPI_203;

    public ixvodorPrinterOperateAPI(Context context) {
        super(context);
    }

    public static ixvodorPrinterOperateAPI getInstance(Context context) {
        if (instance == null) {
            synchronized (ixvodorPrinterOperateAPI.class) {
                if (instance == null) instance = new ixvodorPrinterOperateAPI(context);
            }
        }
        // Runs on every call, so the connection helper uses the latest caller's context rather
        // than the one that created the instance.
        instance.connectionHelper.setContext(context);
        return instance;
    }

    public void setIPrinterOperationInterface(IPrinterOperationInterface listener) { this.iPrinterOperationInterface = listener; }
    public void setIPrinterSetLabelParamInterface(IPrinterSetLabelParamInterface listener) { this.iPrinterSetLabelParamInterface = listener; }

    public boolean isPrinting() { return printing; }
    public boolean isSerialWorking() { return connectionHelper.isSerialPortWorking(); }

    public void setPrintListCount(int count) { this.printListCount = count; }
    public void setPrintCounts(int counts) { this.printCounts = counts; }
    /** Whether a print button is offered before printing; this API prints at once either way. */
    public void setHiddenPrintButton(boolean hidden) { this.hiddenPrintButton = hidden; }
    public void setLabelCutType(int cutType) { this.labelCutType = cutType; }
    public int getDdfGap() { return ddfGap; }
    public void setDdfGap(int dots) { this.ddfGap = dots; }
    public void setLabelClearanceType(LableClearanceType type) { this.labelClearanceType = type; }
    public PrinterDPI getPrinterHorizontalDPI() { return printerHorizontalDPI; }

    public void doSearchBluetooth(Context context, BluetoothSearchHelper.SearchBluetoothListener listener) {
        connectionHelper.setContext(context);
        connectionHelper.doSearchBluetooth(listener);
    }

    /** Sends one setting (darkness, tear option); false when the printer did not answer. */
    public boolean doOperatePrinterCommand(OperatePrinterType type, int value) {
        // The payload is one byte, so only the low eight bits of value reach the printer.
        byte[] reply = sendMessage(buildFrame(type.getCommand(), new byte[]{(byte) value}), 0, false, 0);
        return reply != null;
    }

    /**
     * Prints printListCount labels, printCounts copies each, on a worker thread. Each label is
     * reported with OnPrinterOperateSuccessEvent, the end with OnPrinterOperateOverEvent, and the
     * first unanswered frame with OnPrinterOperateFailedEvent. The connection check pauses
     * meanwhile, as during a firmware update.
     */
    public void doOperatePrinter(Context context) {
        // A second call during a job is dropped without any callback.
        if (printing) return;
        printing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int done = 0;
                // If the printer is not connected, the loop never runs and the failure event fires
                // with 0.
                boolean ok = isConnected();
                // Paused before any frame is sent and restored in finally, so an exception while
                // printing still resumes the connection check.
                setPausedCheckConnection(true);
                try {
                    // Stops at the first label that fails: with three labels where the second
                    // fails, the listener gets success(1) and then failed(1).
                    for (int i = 0; ok && i < printListCount; i++) {
                        ixvodorPrinterLabelParamHelper param = new ixvodorPrinterLabelParamHelper();
                        // Without a label-param listener the label stays 0 by 0, and printLabel
                        // returns false.
                        if (iPrinterSetLabelParamInterface != null) {
                            iPrinterSetLabelParamInterface.SetLabelParamThread(param, i);
                        }
                        ok = printLabel(param);
                        if (ok) {
                            done++;
                            if (iPrinterOperationInterface != null) iPrinterOperationInterface.OnPrinterOperateSuccessEvent(done);
                        }
                    }
                } finally {
                    setPausedCheckConnection(false);
                    // Cleared before the final callbacks, so a listener may start another job from
                    // within them.
                    printing = false;
                }
                // These callbacks arrive on the worker thread, not the main thread.
                if (iPrinterOperationInterface != null) {
                    if (ok) iPrinterOperationInterface.OnPrinterOperateOverEvent();
                    else iPrinterOperationInterface.OnPrinterOperateFailedEvent(done);
                }
            }
        }).start();
    }

    private boolean printLabel(ixvodorPrinterLabelParamHelper param) {
        int width = param.getLabelWidth();
        int height = param.getLabelHeight();
        // A label with no size fails before any frame is sent.
        if (width <= 0 || height <= 0) return false;

        // Ten-byte setup: width, height, clearance ordinal, cut type, DDF gap and horizontal DPI,
        // with two-byte values low byte first, so a width of 400 is 0x90, 0x01.
        byte[] setup = new byte[]{
                (byte) (width & 0xFF), (byte) ((width >> 8) & 0xFF),
                (byte) (height & 0xFF), (byte) ((height >> 8) & 0xFF),
                (byte) labelClearanceType.ordinal(), (byte) labelCutType,
                (byte) (ddfGap & 0xFF), (byte) ((ddfGap >> 8) & 0xFF),
                (byte) (param.getHorizontalDPI().getValue() & 0xFF), (byte) ((param.getHorizontalDPI().getValue() >> 8) & 0xFF)};
        if (!answered(CMD_LABEL_SETUP, setup)) return false;

        String rfid = param.getRfidString();
        // The RFID frame is sent only when there is text to write.
        if (rfid != null && rfid.length() > 0) {
            byte[] data;
            try {
                data = rfid.getBytes("US-ASCII");
            } catch (UnsupportedEncodingException e) {
                return false;
            }
            // Two header bytes, location and byte type, followed by the ASCII text.
            byte[] payload = new byte[data.length + 2];
            payload[0] = (byte) param.getRFIDStorageLocation().ordinal();
            payload[1] = (byte) param.getRFIDStorageByteType().ordinal();
            System.arraycopy(data, 0, payload, 2, data.length);
            if (!answered(CMD_RFID, payload)) return false;
        }

        byte[] raster = toRaster(render(param), width, height);
        // Bytes per row, rounded up to whole bytes: 400 dots give 50.
        int rowBytes = (width + 7) / 8;
        // Whole rows per frame within the cap: 4096 / 50 gives 81 rows, or 4050 data bytes. max
        // keeps at least one row when a single row is larger than the cap.
        int rowsPerFrame = Math.max(1, MAX_RASTER_BYTES / rowBytes);
        // A 240-row label at that width goes in three frames starting at rows 0, 81 and 162, and
        // the last one carries 78 rows.
        for (int row = 0; row < height; row += rowsPerFrame) {
            int rows = Math.min(rowsPerFrame, height - row);
            // Four header bytes: start row and row count, each low byte first.
            byte[] payload = new byte[4 + rows * rowBytes];
            payload[0] = (byte) (row & 0xFF);
            payload[1] = (byte) ((row >> 8) & 0xFF);
            payload[2] = (byte) (rows & 0xFF);
            payload[3] = (byte) ((rows >> 8) & 0xFF);
            System.arraycopy(raster, row * rowBytes, payload, 4, rows * rowBytes);
            if (!answered(CMD_RASTER, payload)) return false;
        }
        // The print frame follows only after every raster frame has been answered.
        return answered(CMD_PRINT, new byte[]{(byte) printCounts});
    }

    private boolean answered(int command, byte[] payload) {
        // Any non-null reply counts as an answer; its content is not checked.
        return sendMessage(buildFrame(command, payload), 0, false, 0) != null;
    }

    /** Draws the label's blocks on white, each scaled to its box and turned by its rotation. */
    private Bitmap render(ixvodorPrinterLabelParamHelper param) {
        // ARGB_8888 at label size, on a white background so that uncovered areas print blank.
        Bitmap label = Bitmap.createBitmap(param.getLabelWidth(), param.getLabelHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(label);
        canvas.drawColor(Color.WHITE);
        List<ixvodorPrinterBlockParamHelper> blocks = param.getBlockParams();
        for (ixvodorPrinterBlockParamHelper block : blocks) {
            Bitmap src = block.getBitmap();
            if (src == null || src.isRecycled()) continue;
            if (block.getRotation() % 360 != 0) {
                Matrix m = new Matrix();
                m.postRotate(block.getRotation());
                // Rotates into a new, filtered bitmap whose bounds grow to fit, so a 90 degree
                // turn swaps width and height.
                src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
            }
            // Without a box size, the rotated bitmap keeps its own size.
            int w = block.getWidth() > 0 ? block.getWidth() : src.getWidth();
            int h = block.getHeight() > 0 ? block.getHeight() : src.getHeight();
            // A null source rect scales the whole bitmap to fill the destination box.
            canvas.drawBitmap(src, null, new Rect(block.getLeft(), block.getTop(), block.getLeft() + w, block.getTop() + h), null);
        }
        return label;
    }

    /** 1 bit per dot, rows padded to whole bytes, most significant bit first; 1 is a dark dot. */
    private static byte[] toRaster(Bitmap bitmap, int width, int height) {
        int rowBytes = (width + 7) / 8;
        byte[] out = new byte[rowBytes * height];
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            // Reads one row at a time, so the buffer holds only width pixels.
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int c = row[x];
                // Integer luminance with the usual 0.299, 0.587 and 0.114 weights; the colour
                // (100,100,100) gives 100.
                int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                // A dot is dark only when mostly opaque and darker than mid grey, so grey 100
                // prints while light or transparent pixels stay blank.
                if (Color.alpha(c) >= 128 && lum < 128) {
                    // Dot x lands in byte x/8 with the high bit first: x = 10 sets 0x20 in byte 1
                    // of its row.
                    out[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return out;
    }
}
