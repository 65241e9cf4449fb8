/* Stand-in for the glnk camera SDK's RC4 (not served): the RC4 stream cipher the settings protocol uses. */
package glnk.utils;

import java.nio.charset.Charset;

public class RC4Test {
    public static byte[] RC4(byte[] data, String key) {
        byte[] k = key.getBytes(Charset.forName("UTF-8"));
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
