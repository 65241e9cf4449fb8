/*
 * Stand-in for the gprinter SDK's LabelCommand (vendor jar, no registry serves it): builds a
 * TSPL label job, one text line per call as the TSPL language writes it, text in GB18030, and
 * hands the bytes out with getCommand(). Called members only.
 */
package com.gprinter.command;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class LabelCommand {
    private static final String CHARSET = "GB18030";

    public enum DIRECTION { FORWARD(0), BACKWARD(1); final int v; DIRECTION(int v) { this.v = v; } }
    public enum MIRROR { NORMAL(0); final int v; MIRROR(int v) { this.v = v; } }
    public enum RESPONSE_MODE { ON }
    public enum FONTTYPE {
        FONT_2("2"), SIMPLIFIED_CHINESE("TSS24.BF2"), TRADITIONAL_CHINESE("TST24.BF2"), KOREAN("K");
        final String v;
        FONTTYPE(String v) { this.v = v; }
    }
    public enum ROTATION { ROTATION_0(0), ROTATION_90(90); final int v; ROTATION(int v) { this.v = v; } }
    public enum FONTMUL { MUL_1(1), MUL_2(2); final int v; FONTMUL(int v) { this.v = v; } }
    public enum BITMAP_MODE { OVERWRITE(0); final int v; BITMAP_MODE(int v) { this.v = v; } }
    public enum EEC { LEVEL_L("L"); final String v; EEC(String v) { this.v = v; } }
    public enum BARCODETYPE { CODE128("128"); final String v; BARCODETYPE(String v) { this.v = v; } }
    public enum READABEL { EANBEL(1); final int v; READABEL(int v) { this.v = v; } }
    public enum FOOT { F5(1); final int v; FOOT(int v) { this.v = v; } }
    public enum DENSITY { DNESITY15(15); final int v; DENSITY(int v) { this.v = v; } }

    private final Vector<Byte> command = new Vector<>();

    public void addSize(int width, int height) { add("SIZE " + width + " mm," + height + " mm\r\n"); }
    public void addGap(int gap) { add("GAP " + gap + " mm,0 mm\r\n"); }
    public void addDirection(DIRECTION direction, MIRROR mirror) { add("DIRECTION " + direction.v + "," + mirror.v + "\r\n"); }
    public void addQueryPrinterStatus(RESPONSE_MODE mode) { add("SET RESPONSE " + mode.name() + "\r\n"); }
    public void addReference(int x, int y) { add("REFERENCE " + x + "," + y + "\r\n"); }
    public void addTear(EscCommand.ENABLE enable) { add("SET TEAR " + enable.getValue() + "\r\n"); }
    public void addCls() { add("CLS\r\n"); }
    public void addDensity(DENSITY density) { add("DENSITY " + density.v + "\r\n"); }
    public void addUserCommand(String userCommand) { add(userCommand); }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xMul, FONTMUL yMul, String text) {
        add("TEXT " + x + "," + y + ",\"" + font.v + "\"," + rotation.v + "," + xMul.v + "," + yMul.v + ",\"" + text + "\"\r\n");
    }

    public void addQRCode(int x, int y, EEC level, int cellWidth, ROTATION rotation, String data) {
        add("QRCODE " + x + "," + y + "," + level.v + "," + cellWidth + ",A," + rotation.v + ",\"" + data + "\"\r\n");
    }

    public void add1DBarcode(int x, int y, BARCODETYPE type, int height, READABEL readable, ROTATION rotation, String content) {
        add("BARCODE " + x + "," + y + ",\"" + type.v + "\"," + height + "," + readable.v + "," + rotation.v + ",2,2,\"" + content + "\"\r\n");
    }

    /** The bitmap scaled to nWidth dots wide, one bit a dot, 0 for a dark dot. */
    public void addBitmap(int x, int y, BITMAP_MODE mode, int nWidth, Bitmap b) {
        if (b == null || nWidth <= 0) return;
        int height = Math.max(1, b.getHeight() * nWidth / b.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(b, nWidth, height, true);
        int rowBytes = (nWidth + 7) / 8;
        add("BITMAP " + x + "," + y + "," + rowBytes + "," + height + "," + mode.v + ",");
        for (int row = 0; row < height; row++) {
            for (int i = 0; i < rowBytes; i++) {
                int bits = 0xFF;
                for (int k = 0; k < 8; k++) {
                    int px = i * 8 + k;
                    if (px < nWidth) {
                        int c = scaled.getPixel(px, row);
                        int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                        if (Color.alpha(c) >= 128 && lum < 128) bits &= ~(0x80 >> k);
                    }
                }
                command.add((byte) bits);
            }
        }
        add("\r\n");
    }

    public void addPrint(int m, int n) { add("PRINT " + m + "," + n + "\r\n"); }
    public void addSound(int level, int interval) { add("SOUND " + level + "," + interval + "\r\n"); }
    public void addCashdrwer(FOOT foot, int t1, int t2) { add("CASHDRAWER " + foot.v + "," + t1 + "," + t2 + "\r\n"); }

    public Vector<Byte> getCommand() { return command; }

    private void add(String text) {
        if (text == null) return;
        try {
            for (byte b : text.getBytes(CHARSET)) command.add(b);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
