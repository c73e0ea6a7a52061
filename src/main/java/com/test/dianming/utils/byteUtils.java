/*
 * Converts hex text to bytes, two characters per byte.
 */
package com.test.dianming.utils;

public class byteUtils {

    /**
     * 十六进制字符串转字节数组，如 "05" 得到 0x05
     */
    public static byte[] string2Byte(String hex) {
        // An odd trailing character is ignored. A non-hex pair throws NumberFormatException, and
        // "ff" gives -1 as a byte.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
