package com.garreria.zjrapp.utils;

import android.os.SystemClock;

/**
 * Guards buttons against repeated taps.
 */
public class ClickUtil {
    /**
     * Milliseconds of elapsedRealtime, which ignores wall-clock changes.
     */
    private static final long MIN_CLICK_INTERVAL = 800;
    /**
     * One shared time for all buttons, so a tap on one blocks taps on another within the interval.
     * 0 means no tap yet.
     */
    private static long lastClickTime;

    /**
     * True when the last accepted tap was less than MIN_CLICK_INTERVAL ms ago. Only an accepted
     * tap restarts the interval, so holding a rapid series of taps lets one through per interval.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
