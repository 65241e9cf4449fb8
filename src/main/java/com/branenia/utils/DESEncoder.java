/*
 * Provides DES encryption helpers built on javax.crypto. The byte-array encrypt and decrypt use
 * CBC with PKCS5 padding and take both the key and the IV from the key's first eight bytes. The
 * String versions get key bytes from MD5Encoder.encodeTobytes, exchange Base64 text, and log the
 * error and return null on any exception. encryptMobile uses the key text's raw bytes and the bare
 * "DES" transformation, which leaves the mode and padding to the provider.
 */
package com.branenia.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DESEncoder {
    private static String DES = "DES";

    public static byte[] encrypt(byte[] src, byte[] key) throws Exception {
        // DESKeySpec uses the first 8 key bytes and throws if fewer than 8 are given.
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey securekey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance(DES + "/CBC/PKCS5Padding");
        // The IV copies the key's first 8 bytes, so identical key bytes on both sides also give
        // matching IVs.
        IvParameterSpec iv = new IvParameterSpec(getIv(key));
        cipher.init(Cipher.ENCRYPT_MODE, securekey, iv);
        // Padding rounds the output up to a multiple of 8 bytes; for example, 5 plaintext bytes
        // give 8 and 8 bytes give 16.
        return cipher.doFinal(src);
    }

    public static byte[] decrypt(byte[] src, byte[] key) throws Exception {
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey securekey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance(DES + "/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(getIv(key));
        cipher.init(Cipher.DECRYPT_MODE, securekey, iv);
        // Input whose length is not a multiple of 8, or whose padding does not match, throws here.
        return cipher.doFinal(src);
    }

    /**
     * base64解码后解密
     *
     * @param codeData
     * @param codeKey
     * @return
     */
    public static final String decrypt(String codeData, String codeKey) {
        try {
            byte[] bytesKey = MD5Encoder.encodeTobytes(codeKey);
            // DEFAULT decoding accepts the line breaks that DEFAULT encoding in the String encrypt
            // inserts.
            byte[] base64Data = Base64.decode(codeData, Base64.DEFAULT);
            byte[] data = decrypt(base64Data, bytesKey);
            // Decodes the result as UTF-8, matching the encoding used by the String encrypt.
            return new String(data, "utf-8");

        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
            // Any failure, including a bad key, bad Base64 or bad padding, ends here as null.
            return null;
        }
    }

    /**
     * 加密后采用base64编码
     *
     * @param data
     * @param key
     * @return
     */
    public static final String encrypt(String data, String key) {
        try {
            byte[] MD5Bytes = MD5Encoder.encodeTobytes(key);
            byte[] bytesData = data.getBytes("utf-8");
            byte[] secureData = encrypt(bytesData, MD5Bytes);
            // DEFAULT wraps the Base64 text with line breaks, unlike the NO_WRAP output of
            // encryptMobile.
            String secureText = Base64.encodeToString(secureData, Base64.DEFAULT);
            return secureText;
        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
            return null;
        }
    }

    /**
     * 数据加密
     *
     * @param data
     * @param key
     * @return
     */
    public static final String encryptMobile(String data, String key) {
        try {
            // Both getBytes() calls use the platform default charset, and the key must encode to
            // at least 8 bytes.
            byte[] keyBytes = key.getBytes();
            byte[] datasource = data.getBytes();// 待加密内容

            DESKeySpec desKey = new DESKeySpec(keyBytes);
            // 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey
            SecretKey securekey = SecretKeyFactory.getInstance(DES).generateSecret(desKey);

            // Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance(DES);
            IvParameterSpec iv = new IvParameterSpec(getIv(keyBytes));
            cipher.init(Cipher.ENCRYPT_MODE, securekey, iv);

            byte[] secretText = cipher.doFinal(datasource);
            String secureText = Base64.encodeToString(secretText, Base64.NO_WRAP);
            return secureText;
        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
            return null;
        }
    }

    protected static byte[] getIv(byte[] key) {
        // Copies key bytes until 8 are filled or the key ends; any positions left over stay zero,
        // so a 5-byte key fills positions 0 to 4 only.
        byte[] result = new byte[8];
        if (key == null || key.length == 0)
            return result;

        for (int i = 0; i < result.length && i < key.length; i++)
            result[i] = key[i];

        return result;
    }
}
