package com.ixvodor.wewinprinter_api.printer;

import java.util.Locale;

/**
 * Printer model facts known from the printer name.
 */
public class ixvodorPrinterManager {
    /** Models whose firmware updaters in this package speak the 0x66 frame with a two-byte length. */
    private static final String[] NEW_PROTOCOL_PREFIXES = {"c18", "cs18", "p20"};

    public static boolean IsNewProtocolPrinter(String printerName) {
        if (printerName == null) return false;
        String name = printerName.toLowerCase(Locale.US);
        for (String prefix : NEW_PROTOCOL_PREFIXES) {
            if (name.startsWith(prefix)) return true;
        }
        return false;
    }
}
