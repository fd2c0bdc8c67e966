/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or null if the platform has
 * no MD5 provider. Bytes come from the platform default charset.
 */
package com.garreria.zjrapp.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public class Md5Util {
    /**
     * md5
     */
    public static String md5(String input){
        String md5 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input.getBytes());
            byte[] bs = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bs.length; i++) {
                // Masking turns a negative byte such as -1 into 255, which gives "ff". A value
                // like 10 gives "a", which the padding below makes "0a".
                int temp = bs[i] & 0XFF;
                String hexString = Integer.toHexString(temp);
                if (hexString.length() == 1) {
                    sb.append('0');
                }
                sb.append(hexString);
            }
            md5 = sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return md5;
    }
}
