/*
 * Wraps Android Base64 with DEFAULT flags to convert between strings, read and written as UTF-8,
 * and byte arrays in both directions. Every method swallows any exception and returns null
 * instead, so a caller sees failure only as a null result. Encoded output is line-wrapped in the
 * way Base64.DEFAULT produces it.
 */
package com.garreria.zjrapp.utils;

import android.util.Base64;

/**
 * base64 编码/解码
 */

public class Base64Util {

    public static byte[] encodeStringToBytes(String str) {
        byte[] encode = null;
        try {
            encode = Base64.encode(str.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (Exception e) {

        }
        return encode;
    }


    public static byte[] encodeBytes(byte[] byt) {
        byte[] encode = null;
        try {
            encode = Base64.encode(byt, Base64.DEFAULT);
        } catch (Exception e) {

        }
        return encode;
    }


    public static String encodeBytesToString(byte[] byt) {
        String encode = null;
        try {
            encode = Base64.encodeToString(byt, Base64.DEFAULT);
        } catch (Exception e) {

        }
        return encode;
    }


    public static String encodeStringToString(String str) {
        String encode = null;
        try {
            encode = Base64.encodeToString(str.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (Exception e) {

        }
        return encode;
    }


    public static String decodeStringToString(String str) {
        String s = null;
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which is swallowed,
            // leaving s null.
            byte[] decode = Base64.decode(str, Base64.DEFAULT);
            // Bytes that are not valid UTF-8 do not fail here; new String substitutes replacement
            // characters for them.
            s = new String(decode, "UTF-8");
        } catch (Exception e) {

        }
        return s;
    }


    public static String decodeBytesToString(byte[] byt) {
        String s = null;
        try {
            byte[] decode = Base64.decode(byt, Base64.DEFAULT);
            s = new String(decode, "UTF-8");
        } catch (Exception e) {

        }
        return s;
    }

    public static byte[] decodeStringToBytes(String str) {
        byte[] decoded = null;
        try {
            decoded = Base64.decode(str, Base64.DEFAULT);
        } catch (Exception e) {

        }
        return decoded;
    }


    public static byte[] decodeBytes(byte[] byt) {
        byte[] decoded = null;
        try {
            decoded = Base64.decode(byt, Base64.DEFAULT);
        } catch (Exception e) {

        }
        return decoded;
    }

}
