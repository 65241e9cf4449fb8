/*
 * Collects the size, resolution, optional RFID text and image blocks of one label.
 * doOperatePrinter creates a fresh one for each label and hands it to the label-param listener to
 * fill. printLabel then turns it into frames.
 */
package com.ixvodor.wewinprinter_api;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameters of one label, filled by IPrinterSetLabelParamInterface before it is printed.
 */
public class ixvodorPrinterLabelParamHelper {
    /**
     * Label size in dots. printLabel gives up on the label unless both width and height are
     * positive, and it sends each as two bytes, low byte first.
     */
    private int labelWidth;
    private int labelHeight;
    /**
     * Sent in the setup frame as two bytes; 203 by default.
     */
    private ixvodorPrinterOperateAPI.PrinterDPI horizontalDPI = ixvodorPrinterOperateAPI.PrinterDPI.DPI_203;
    private ixvodorPrinterOperateAPI.PrinterDPI verticalDPI = ixvodorPrinterOperateAPI.PrinterDPI.DPI_203;
    /**
     * Sent only when non-null and non-empty, as US-ASCII bytes that follow the location and
     * byte-type ordinals.
     */
    private String rfidString;
    /**
     * Both enums travel as their ordinals, and each has a single value, which is sent as 0.
     */
    private ixvodorPrinterOperateAPI.RFIDStorageLocation rfidStorageLocation = ixvodorPrinterOperateAPI.RFIDStorageLocation.epc;
    private ixvodorPrinterOperateAPI.RFIDStorageByteType rfidStorageByteType = ixvodorPrinterOperateAPI.RFIDStorageByteType.single_byte;
    /**
     * Kept in insertion order. render draws them in this order, so later blocks cover earlier ones
     * where they overlap.
     */
    private final List<ixvodorPrinterBlockParamHelper> blocks = new ArrayList<>();

    public int getLabelWidth() { return labelWidth; }
    public void setLabelWidth(int labelWidth) { this.labelWidth = labelWidth; }
    public int getLabelHeight() { return labelHeight; }
    public void setLabelHeight(int labelHeight) { this.labelHeight = labelHeight; }
    public ixvodorPrinterOperateAPI.PrinterDPI getHorizontalDPI() { return horizontalDPI; }
    public void setHorizontalDPI(ixvodorPrinterOperateAPI.PrinterDPI dpi) { this.horizontalDPI = dpi; }
    public ixvodorPrinterOperateAPI.PrinterDPI getVerticalDPI() { return verticalDPI; }
    public void setVerticalDPI(ixvodorPrinterOperateAPI.PrinterDPI dpi) { this.verticalDPI = dpi; }
    public String getRfidString() { return rfidString; }
    public void setRfidString(String rfidString) { this.rfidString = rfidString; }
    public ixvodorPrinterOperateAPI.RFIDStorageLocation getRFIDStorageLocation() { return rfidStorageLocation; }
    public void setRFIDStorageLocation(ixvodorPrinterOperateAPI.RFIDStorageLocation location) { this.rfidStorageLocation = location; }
    public ixvodorPrinterOperateAPI.RFIDStorageByteType getRFIDStorageByteType() { return rfidStorageByteType; }
    public void setRFIDStorageByteType(ixvodorPrinterOperateAPI.RFIDStorageByteType byteType) { this.rfidStorageByteType = byteType; }

    /** Adds a block; the label is drawn from its blocks in the order they were set. */
    public void setBlockParam(ixvodorPrinterBlockParamHelper block) {
        // A null block is ignored rather than stored.
        if (block != null) blocks.add(block);
    }

    /**
     * Returns the live list, so changes made to it change what is printed.
     */
    public List<ixvodorPrinterBlockParamHelper> getBlockParams() { return blocks; }
}
