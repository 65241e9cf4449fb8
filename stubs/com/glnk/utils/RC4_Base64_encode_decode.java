/* Stand-in for the glnk camera SDK's RC4_Base64_encode_decode (not served): the camera settings protocol's RC4 + Base64 text coding. */
package com.glnk.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import glnk.utils.RC4Test;

public class RC4_Base64_encode_decode {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public String encode3(String text, String key) {
        return Base64.encodeToString(RC4Test.RC4(text.getBytes(UTF8), key), Base64.NO_WRAP);
    }

    public String decode3(String text, String key) {
        return new String(RC4Test.RC4(Base64.decode(text, Base64.NO_WRAP), key), UTF8);
    }
}
