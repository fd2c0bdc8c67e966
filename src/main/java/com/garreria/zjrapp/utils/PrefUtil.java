/*
 * Reads and writes simple values in one private SharedPreferences file named by PREFS_NAME,
 * reached in every method through the App instance. Writes use apply(), so a later read sees the
 * value at once while the disk write happens asynchronously. The plain getters default to false
 * and "", and the OrDefault variants return the caller's value.
 */
package com.garreria.zjrapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garreria.zjrapp.config.App;

public class PrefUtil {
    /**
     * Changing this name points every method at a new, empty file, so all stored keys are lost,
     * including the device UUID.
     */
    public static final String PREFS_NAME = "zijiaren_sp";

    public static final String KEY_INDICATOR = "indicator";
    public static final String KEY_TIME = "time";

    public static final String KEY_MD5_FILE = "md5file";
    public static final String KEY_NOTIFICATION = "notification";
    public static final String KEY_APP_KEY = "appkey";

    /**
     * Holds the generated UUID that AppInfoUtil.getDeviceId falls back to.
     */
    public static final String KEY_DEVICE_UUID = "device_uuid";
    public static Context getContext() {
        return App.getInstance();
    }

    public static void putBoolean(String key, boolean value) {
        Context ctx = getContext();

        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(String key) {
        Context ctx = getContext();
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // A missing key and a stored false both read as false here; getBooleanOrDefault lets the
        // caller choose another default.
        return settings.getBoolean(key, false);

    }

    public static boolean getBooleanOrDefault(String key, boolean defValue) {
        Context ctx = getContext();

        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defValue);
    }


    public static void putString(String key, String value) {
        Context ctx = getContext();

        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(String key) {
        Context ctx = getContext();
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as "", which AppInfoUtil.getDeviceId takes, through
        // TextUtils.isEmpty, to mean that no UUID is stored yet.
        return settings.getString(key, "");
    }

    public static String getStringOrDefault(String key, String defValue) {
        Context ctx = getContext();

        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(key, defValue);
    }



}
