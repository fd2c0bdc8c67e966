// Stand-in for Umeng analytics' MobclickAgent. The served com.umeng.sdk:analytics 7.5.3 + common 1.5.3
// do not load on the JVM that runs the app here (VerifyError in com.umeng.commonsdk.UMConfigure:
// class file 51 without stack map frames) and would send to Umeng's servers. This stand-in writes the
// page and session times to the log instead.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static final Map<String, Long> pageStarts = new HashMap<>();
    private static long sessionStart;

    public static synchronized void onPageStart(String page) {
        pageStarts.put(page, SystemClock.elapsedRealtime());
    }

    public static synchronized void onPageEnd(String page) {
        Long start = pageStarts.remove(page);
        if (start != null) Log.d(TAG, "page " + page + " " + (SystemClock.elapsedRealtime() - start) + " ms");
    }

    public static synchronized void onResume(Context context) {
        sessionStart = SystemClock.elapsedRealtime();
        Log.d(TAG, "resume " + context.getClass().getName());
    }

    public static synchronized void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getName() + " after " + (SystemClock.elapsedRealtime() - sessionStart) + " ms");
    }

    public static synchronized void onKillProcess(Context context) {
        pageStarts.clear();
        Log.d(TAG, "process ends");
    }
}
