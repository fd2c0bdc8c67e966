/*
 * Checks that AESUtil.encrypt changes a JSON request text that includes non-ASCII characters, and
 * that decrypt gives the same text back.
 */
package com.garreria.zjrapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AESUtilTest {

    @Test
    public void encryptThenDecryptWithTheNativeKeyGivesTheText() {
        String text = "{\"method\":\"com.mapi.get.system.init\",\"城市\":\"深圳\"}";
        String secret = AESUtil.encrypt(text);
        assertNotEquals(text, secret);
        assertEquals(text, AESUtil.decrypt(secret));
    }
}
