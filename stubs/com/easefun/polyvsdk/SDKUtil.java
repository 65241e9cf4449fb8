/* Stand-in for the Polyv video SDK's SDKUtil (not served): file, hash and exception text helpers. */
package com.easefun.polyvsdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SDKUtil {
    /** The file's text (UTF-8), or "" when it can't be read. */
    public static String getFile2String(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] data = new byte[(int) file.length()];
                int off = 0;
                int n;
                while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                    off += n;
                }
                return new String(data, 0, off, "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }

    /** The video pool id of a ts segment URL: its file name up to the first '_'. */
    public static String getVpidFromTsUrl(String tsUrl) {
        String name = tsUrl.substring(tsUrl.lastIndexOf('/') + 1);
        int cut = name.indexOf('_');
        return cut < 0 ? name : name.substring(0, cut);
    }

    public static String getExceptionFullMessage(Throwable e) {
        return getExceptionFullMessage(e, -1);
    }

    /** The stack trace as text, cut to maxLength characters unless maxLength is negative. */
    public static String getExceptionFullMessage(Throwable e, int maxLength) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        String s = sw.toString();
        return maxLength >= 0 && s.length() > maxLength ? s.substring(0, maxLength) : s;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String MD5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
