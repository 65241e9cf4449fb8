package com.branenia.utils;

import java.security.MessageDigest;

/** MD5 digests. */
public class MD5Encoder {

    /** The 16-byte MD5 digest of the text's UTF-8 bytes. */
    public static byte[] encodeTobytes(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"));
    }
}
