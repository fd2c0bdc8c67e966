/*
 * Reads facts about this app and the device, and starts activities, all through the application
 * context from App.getInstance(). Package lookups go through getPackageInfo, which returns null on
 * any failure. getVersionCode and getVersionName turn that null into the fallbacks 1 and "1.0.0"
 * by catching the exception the field read throws. getDeviceId chooses between the secure Android
 * id, the telephony device id and a UUID kept in PrefUtil, so it depends on PrefUtil's preference
 * file. The remaining methods read Build and Locale values or hand intents to the system.
 */
package com.garreria.zjrapp.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garreria.zjrapp.config.App;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 包信息工具类
 */
public class AppInfoUtil {
    /**
     * Every other method here reaches the package manager, system services and startActivity
     * through this application-wide context rather than an Activity.
     */
    public static Context getAppContext() {
        return App.getInstance();
    }

    public static String getPackageName() {
        return getAppContext().getPackageName();
    }

    /**
     * Asks for the package with no extra flags. Any exception, such as the package not being
     * installed, is swallowed and null is returned, so callers must handle null.
     */
    public static PackageInfo getPackageInfo(String packageName) {
        PackageManager packageManager = AppInfoUtil.getAppContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (Exception e) {

        }
        return packageInfo;
    }

    public static PackageInfo getCurrentPackageInfo() {
        return getPackageInfo(getPackageName());
    }

    /**
     * If getCurrentPackageInfo returned null, reading versionCode throws NullPointerException, and
     * the catch turns that into 1.
     */
    public static int getVersionCode() {
        int code;
        PackageInfo packageInfo = AppInfoUtil.getCurrentPackageInfo();
        try {
            code = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            code = 1;
        }

        return code;
    }

    /**
     * The "1.0.0" default is kept only when the field read throws, which happens when the package
     * info is null.
     */
    public static String getVersionName() {
        String versionName = "1.0.0";

        PackageInfo packageInfo = AppInfoUtil.getCurrentPackageInfo();
        try {
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns the secure Android id when it is non-empty and differs from the fixed default value
     * below. Otherwise it returns the telephony device id if that is non-empty. Failing both, it
     * returns a random UUID that is stored once under KEY_DEVICE_UUID and reused on later calls.
     */
    public static String getDeviceId() {
        String devceId = null;
        String androidId;
        try {
            TelephonyManager tm = (TelephonyManager) AppInfoUtil.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            devceId = tm.getDeviceId();
            androidId = Settings.Secure.getString(AppInfoUtil.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when either lookup throws. devceId keeps any value read before the failure,
            // so a device id obtained first can still be used below.
            androidId = null;
        }
        String defaultAndroidId = "9774d56d682e549c";
        if (TextUtils.isEmpty(androidId) || androidId.equals(defaultAndroidId)) { // 默认id或者获取不到id
            if (!TextUtils.isEmpty(devceId)) {
                androidId = devceId;
            } else {
                // The UUID is created only when nothing is stored, so every call after the first
                // returns the same value for as long as the preference file lasts.
                String id = PrefUtil.getString(PrefUtil.KEY_DEVICE_UUID);
                if (TextUtils.isEmpty(id)) {
                    PrefUtil.putString(PrefUtil.KEY_DEVICE_UUID, UUID.randomUUID().toString());
                }
                // Read back after putString. apply() updates the in-memory preferences at once, so
                // the new UUID is visible here before it reaches disk.
                androidId = PrefUtil.getString(PrefUtil.KEY_DEVICE_UUID);
            }
        }
        return androidId;
    }

    /**
     * 更改文件权限
     */
    public static void chmod(String permission, String path) {
        // Runtime.exec(String) splits the command on whitespace, so a path containing spaces
        // becomes several arguments. The process is not waited on and its exit status is not read;
        // only an IOException from starting it is caught.
        try {
            String command = "chmod " + permission + " " + path;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Walks the full installed-package list and compares names case-insensitively, stopping at the
     * first match. The boxed result is never null.
     */
    public static Boolean isAppInstalled(String uri) {
        PackageManager pm = AppInfoUtil.getAppContext().getPackageManager();
        boolean installed = false;
        List<PackageInfo> packageList = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo : packageList) {
            if (packageInfo.packageName.equalsIgnoreCase(uri)) {
                installed = true;
                break;
            }
        }
        return installed;
    }


    /**
     * 获取安装包文件的 Package Info 对象
     */
    public static PackageInfo getArchivePackageInfo(String archiveFilePath) {
        // Parses an APK file on disk without installing it. GET_META_DATA makes the returned
        // applicationInfo carry the manifest meta-data, and the result is null when the file
        // cannot be parsed.
        return AppInfoUtil.getAppContext().getPackageManager().getPackageArchiveInfo(archiveFilePath,
                PackageManager.GET_META_DATA);
    }

    /**
     * 安装 apk 文件
     */
    public static Boolean installApk(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
        AppInfoUtil.getAppContext().startActivity(intent);
        return true;
    }

    /**
     * 获取 META-DATA
     */
    public static Bundle getMetaData(Context context) {
        // Reads this app's own manifest meta-data. The bundle is null when the manifest declares
        // none or when the lookup throws, and getChannel turns that null into "".
        Bundle metaData;
        try {
            ApplicationInfo appInfo = AppInfoUtil.getAppContext().getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            metaData = appInfo.metaData;
        } catch (Exception e) {
            metaData = null;
            e.printStackTrace();
        }
        return metaData;
    }

    /**
     * The install channel, from the manifest meta-data UMENG_CHANNEL; "" when it is not set.
     */
    public static String getChannel() {
        Bundle metaData = getMetaData(getAppContext());
        return metaData == null ? "" : metaData.getString("UMENG_CHANNEL", "");
    }

    /**
     * 启动一个 APP
     */
    public static void launchApp(String packName) {
        try {
            // getLaunchIntentForPackage gives null for a package with no launcher activity or one
            // that is not installed. Any exception from the start is caught and only printed, so
            // the caller is never told about a failure.
            Intent intent = AppInfoUtil.getAppContext().getPackageManager().getLaunchIntentForPackage(packName);
            AppInfoUtil.getAppContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重启当前的 APP
     */
    public static void restartApp() {
        // Nothing in this method is caught, so a null launch intent or a failed start propagates
        // to the caller.
        Intent intent = AppInfoUtil.getAppContext().getPackageManager().getLaunchIntentForPackage(AppInfoUtil.getAppContext().getPackageName());
        // a new task in place of the running one, so that the app starts again from its launcher
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AppInfoUtil.getAppContext().startActivity(intent);
    }

    /**
     * 返回 APP 进程是否在前台（进程不存在时返回 false）
     */
    public static boolean isAppForeground() {
        // Matches the process whose name equals the package name and requires importance to be
        // exactly IMPORTANCE_FOREGROUND. A process with another name, such as one ending in
        // ":remote", is not considered.
        boolean isForeGround = false;
        ActivityManager am = (ActivityManager) AppInfoUtil.getAppContext().getSystemService(Context
                .ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfoList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : procInfoList) {
            if (procInfo.processName.equals(getPackageName())) {
                isForeGround = procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                break;
            }
        }
        return isForeGround;
    }

    /**
     * Language code of the JVM default locale only, such as "zh", without the country part.
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static Locale[] getAvailableLocales() {
        return Locale.getAvailableLocales();
    }

    /**
     * The user-visible release string, such as "8.0.0", not the API level number.
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }
}
