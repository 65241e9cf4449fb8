/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hexadecimal characters.
 */
package com.branenia.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 32位MD5
 */

public class MD5Utils {

    //32位MD5加密方式不可逆
    public static String ecoder(String psw){
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that encoding.
            byte[] bytes = digest.digest(psw.getBytes());
            StringBuffer sb = new StringBuffer();
            //拼接

            for  (byte b:bytes){
                // Masking makes the byte unsigned, so -1 becomes 255 and prints as "ff".
                int i = b & 0xff;//取低8位
                String s = Integer.toHexString(i);
                            // Values below 16 give one hex digit and are padded, so 10 becomes
                            // "0a" and every byte adds exactly two characters.
                            if (s.length()==1){
                                //补0操作
                                sb.append("0");
                            }
                            sb.append(s);
            }
            return  sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The empty string is returned only if the MD5 algorithm is unavailable.
        return "";
    }
}
