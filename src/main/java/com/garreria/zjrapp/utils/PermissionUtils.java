/*
 * Wraps Android runtime permission requests around a fixed table of nine permissions. Each
 * permission is addressed by an index that is also used as the request code. checkPermission
 * reports an already granted permission at once through the callback. Otherwise it asks the
 * system, first showing a rationale dialog when the system says one should be shown. The
 * Activity's onRequestPermissionsResult must pass its request code to handleRequestResult as the
 * index, so the callback learns of the grant or denial. The index constants, PERMISSIONS and
 * PERMISSION_RATIONALES must stay in the same order.
 */
package com.garreria.zjrapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

/**
 * 检查权限
 */
public class PermissionUtils {
    public static final String PERMISSION_READ_CALENDAR = android.Manifest.permission.READ_CALENDAR;
    public static final String PERMISSION_CAMERA = android.Manifest.permission.CAMERA;
    public static final String PERMISSION_READ_CONTACTS = android.Manifest.permission.READ_CONTACTS;
    public static final String PERMISSION_ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static final String PERMISSION_BODY_SENSORS = Manifest.permission.BODY_SENSORS;
    public static final String PERMISSION_READ_SMS = Manifest.permission.READ_SMS;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * 请求权限的 索引
     */
    public static final int PERMISSION_INDEX_CALENDAR = 0;
    public static final int PERMISSION_INDEX_CAMERA = 1;
    public static final int PERMISSION_INDEX_CONTACTS = 2;
    public static final int PERMISSION_INDEX_LOCATION = 3;
    public static final int PERMISSION_INDEX_AUDIO = 4;
    public static final int PERMISSION_INDEX_PHONE_STATE = 5;
    public static final int PERMISSION_INDEX_SENSORS = 6;
    public static final int PERMISSION_INDEX_SMS = 7;
    public static final int PERMISSION_INDEX_STORAGE = 8;

    /**
     * Position i holds the permission for the PERMISSION_INDEX_* value i; for example, index 1 is
     * CAMERA. Both bounds checks use this array's length, so a new entry also needs a constant and
     * a rationale at the same position.
     */
    private static final String[] PERMISSIONS = new String[]{
            PERMISSION_READ_CALENDAR,
            PERMISSION_CAMERA,
            PERMISSION_READ_CONTACTS,
            PERMISSION_ACCESS_FINE_LOCATION,
            PERMISSION_RECORD_AUDIO,
            PERMISSION_READ_PHONE_STATE,
            PERMISSION_BODY_SENSORS,
            PERMISSION_READ_SMS,
            PERMISSION_WRITE_EXTERNAL_STORAGE
    };

    /**
     * Dialog text shown by showRationale, looked up with the same index as PERMISSIONS.
     */
    public static final String[] PERMISSION_RATIONALES = new String[]{
            "需要获取日历相关权限",
            "需要获取相机相关权限",
            "需要获取联系人相关权限",
            "需要获取位置信息相关权限",
            "需要获取录音相关权限",
            "需要获取手机状态相关权限",
            "需要获取传感器相关权限",
            "需要获取短信相关权限",
            "需要获取读写sdcard相关权限"
    };

    /**
     * 授权结果
     */
    public interface PermissionCallback {

        /**
         * @param index 请求权限的 索引
         */
        void onPermissionGranted(int index);

        /**
         * 用户拒绝或者开始未授权
         *
         * @param index 请求权限的 索引
         */
        void onPermissionDenied(int index);
    }


    /**
     * 检查权限是否授权
     */
    public static void checkPermission(final Activity activity, final int permissionIndex, PermissionCallback callback) {
        // A null activity ends the call with no callback at all, neither granted nor denied.
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 6.0 以下
            // Before API 23 permissions are granted at install time, so the index is reported as
            // granted here before any range check.
            callback.onPermissionGranted(permissionIndex);
            return;
        }
        // An out-of-range index also ends the call silently, without a callback.
        if (permissionIndex < PERMISSION_INDEX_CALENDAR || permissionIndex >= PERMISSIONS.length) {
            return; // 越界直接返回
        }

        final String permission = PERMISSIONS[permissionIndex]; // 获取权限值
        int permissionCheck;
        try {
            permissionCheck = ActivityCompat.checkSelfPermission(activity, permission); // 检查权限是否授权
        } catch (RuntimeException e) {
            // If the permission check throws, the method returns without calling back.
            return;
        }
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) { // 没有授权
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) { // 用户已经拒绝授权了，我们应该显示一些为什么需要这个权限的说明
                showRationale(activity, permissionIndex, permission);
            } else { // 回调onRequestPermissionsResult
                ActivityCompat.requestPermissions(activity, new String[]{permission}, permissionIndex); // 申请授权
            }
        } else {
            // An already granted permission is reported synchronously, before checkPermission
            // returns. Only the request paths wait for the system result.
            callback.onPermissionGranted(permissionIndex);
        }
    }

    /**
     * 显示提示语 打开权限那那地方
     */
    private static void showRationale(final Activity activity, final int permissionIndex, final String permission) {
        // Show an explanation to the user *asynchronously* -- don't block
        // this thread waiting for the user's response! After the user
        // sees the explanation, try again to request the permission.
        showSettingsDialog(activity, PERMISSION_RATIONALES[permissionIndex], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This listener becomes the dialog's negative button in showSettingsDialog.
                // Pressing it asks the system again for the same permission with the same index.
                ActivityCompat.requestPermissions(activity, new String[]{permission}, permissionIndex);
            }
        });
    }

    /**
     * 重写 Activity 中的 onRequestPermissionsResult 方法去处理请求的结果
     */
    public static void handleRequestResult(Activity activity, int permissionIndex, @NonNull String[] permissions,
                                           @NonNull int[] grantResults, PermissionCallback callback) {
        if (activity != null) {
            // Only a single result equal to PERMISSION_GRANTED counts as granted. An empty
            // grantResults, which the system can deliver when a request is interrupted, counts as
            // denied. Out-of-range request codes and a null activity produce no callback.
            if (permissionIndex >= PERMISSION_INDEX_CALENDAR && permissionIndex < PERMISSIONS.length) {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callback.onPermissionGranted(permissionIndex);
                } else {
                    callback.onPermissionDenied(permissionIndex);
                }
            }
        }
    }

    /**
     * 显示打开权限界面的提示框
     */
    public static void showSettingsDialog(final Activity activity, String message, DialogInterface.OnClickListener onClickListener) {
        // The dialog cannot be cancelled, so the user must press one of its two buttons. The
        // positive button opens this app's settings details page and calls no callback. The
        // negative button runs the caller's listener.
        new android.support.v7.app.AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("打开权限", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package: URI that names this app, so the settings screen opens the
                        // page for this app.
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("退出应用", onClickListener)
                .create()
                .show();
    }
}
