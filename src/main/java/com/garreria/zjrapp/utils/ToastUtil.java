package com.garreria.zjrapp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.garreria.zjrapp.config.App;

public class ToastUtil {
    /**
     * Bound to the main looper, so toasts posted from worker threads are shown on the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Shows a short toast from any thread; it is posted to the main thread and uses the
     * application context, so a closing activity does not matter. Empty text shows nothing.
     */
    public static void postToast(Context context, final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Throws on a null context when the text is not empty. The runnable keeps only the
        // application context, not the caller's activity.
        final Context appContext = context.getApplicationContext();
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToastWithAppContext(String text) {
        postToast(App.getInstance(), text);
    }
}
