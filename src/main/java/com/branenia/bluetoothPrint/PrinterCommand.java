package com.branenia.bluetoothPrint;

/**
 * Command language a connected printer answered in.
 */
public enum PrinterCommand {
    ESC, TSC, CPCL
}
