/*
 * Forwards to ToastUtil.postToast, which posts a short toast on the main thread.
 */
package com.garreria.zjrapp.utils;

import android.content.Context;

public class ToastUtils {

    public static void show(Context context, String text) {
        ToastUtil.postToast(context, text);
    }
}
