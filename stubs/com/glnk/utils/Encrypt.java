/* Stand-in for the glnk camera SDK's Encrypt (not served): the password form sent to a camera, its MD5 digest. */
package com.glnk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encrypt {
    public static byte[] getEncryPwdByte(String password) {
        try {
            return MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
