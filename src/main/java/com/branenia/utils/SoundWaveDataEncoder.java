package com.branenia.utils;

import java.io.UnsupportedEncodingException;

/**
 * Packs Wi-Fi credentials into the hex text a camera hears as sound (one tone per hex digit):
 * two hex digits for the SSID's UTF-8 byte count, the SSID bytes, then the same for the password.
 */
public class SoundWaveDataEncoder {

    public static String encodeSSIDWiFi(String ssid, String password) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        appendField(sb, ssid == null ? new byte[0] : ssid.getBytes("UTF-8"));
        appendField(sb, password == null ? new byte[0] : password.getBytes("UTF-8"));
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, byte[] bytes) {
        sb.append(String.format("%02x", bytes.length & 0xff));
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
    }
}
