/*
 * Provides numeric helpers: float multiplication through decimal text, reading four little-endian
 * bytes as an integer value, and lowercase hex encoding.
 */
package com.branenia.utils;

import java.math.BigDecimal;

public class ByteUtils {

    public static float multiply(float f1, float f2) {
        // Building from f + "" uses the float's short decimal text, so 0.1f times 3f multiplies
        // exactly 0.1 by 3.0.
        BigDecimal bigDecimal1 = new BigDecimal(f1 + "");
        BigDecimal bigDecimal2 = new BigDecimal(f2 + "");
        float v = bigDecimal1.multiply(bigDecimal2).floatValue();
        return v;
    }

    /*
    字节转换float（按小端整数值转换）
     */
    public static float bytesToFloat(byte[] b) {
        // Needs at least 4 bytes, with b[0] as the lowest byte. For example, {0x01,0x02,0,0} gives
        // 513, and the result is that integer as a float, not a reading of float bits.
        int i = (b[0] & 0xFF) | (b[1] << 8 & 0xFF00) | (b[2] << 16 & 0xFF0000) | (b[3] << 24 & 0xFF000000);
        return Float.valueOf(String.valueOf(i));
    }
    public static String toHexString(byte[] array){
        if ((array == null) || (array.length < 1)){
            throw new IllegalArgumentException("this byteArray must not be null or empty");
        }
        final StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < array.length; i++){
            // Bytes below 0x10 get a leading zero so each byte takes two digits, for example 0x0A
            // becomes "0a".
            if ((array[i] & 0xff) < 0x10){
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(0xFF & array[i]));
        }
        return hexString.toString().toLowerCase();
    }
}
