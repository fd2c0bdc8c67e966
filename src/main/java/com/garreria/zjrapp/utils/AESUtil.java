/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. The one-argument methods get their key from a native method, so the static block
 * must load the native library before either runs. The two-argument overloads take the key
 * directly and do the actual work. Both directions treat text and key as UTF-8 and return null
 * instead of throwing when any step fails.
 */
package com.garreria.zjrapp.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密/解密 (AES/ECB/PKCS5Padding)，解密和加密的key需一致
 */
public class AESUtil {

    static {
        // Runs once, on first use of the class; if the library cannot be loaded, class
        // initialisation fails and no method here can be reached.
        System.loadLibrary("keystr");
    }

    /**
     * 获取密钥
     *
     * @return 密钥
     */
    public native static String getKeyStr();

    /**
     * AES解密
     *
     * @param decryptValue 要解密的数据
     * @return 解密后原字符串
     */
    public static String decrypt(String decryptValue) {
        return decrypt(decryptValue, getKeyStr());
    }

    /**
     * AES加密
     *
     * @param encryptVal 要加密的数据
     * @return 加密的字符串
     */
    public static String encrypt(String encryptVal) {
        return encrypt(encryptVal, getKeyStr());
    }


    //////////////////////////////////////////////////

    public static String decrypt(String decryptValue, String keyStr) {
        String result = null;
        try {
            //Base64解码
            byte[] bytesrc = Base64.decode(decryptValue, Base64.DEFAULT);
            // The key's UTF-8 bytes are used as they are, so they must come to 16, 24 or 32 bytes,
            // or init throws and the method returns null.
            SecretKeySpec keySpec = new SecretKeySpec(keyStr.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);// 初始化
            byte[] retByte = cipher.doFinal(bytesrc);

            //获得解密结果
            if (retByte != null) {
                result = new String(retByte, "UTF-8");
            }
        } catch (Exception e) {
            // Any failure, such as malformed Base64 or bad padding from a wrong key, is only
            // printed, so result stays null.
            e.printStackTrace();
        }

        return result;
    }


    /**
     * AES 加密
     *
     * @param encryptVal 加密的值
     * @param keyStr      密钥
     * @return String
     */
    public static String encrypt(String encryptVal, String keyStr) {
        String result = null;
        try {
            byte[] encryptByte = encryptVal.getBytes("UTF-8");
            SecretKeySpec keySpec = new SecretKeySpec(keyStr.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] retByte = cipher.doFinal(encryptByte);
            // Base64.DEFAULT wraps long output into lines and ends it with a newline, and
            // decrypt's Base64.DEFAULT decoding accepts that form.
            if (retByte != null) {
                //Base64编码
                result = Base64.encodeToString(retByte, Base64.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
