/*
 * Tracks whether the app as a whole is in the foreground by watching every activity's resume and
 * pause through the application lifecycle callbacks. A pause schedules a check 500 ms later and
 * any resume cancels it, so moving between two activities does not count as leaving. Only a pause
 * with no resume after it clears the resumed flag. register must be called with the Application
 * before isResumed can change.
 */
package com.garreria.zjrapp.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.garreria.zjrapp.utils.LogUtils;

public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {

    private static ForegroundMonitor instance = new ForegroundMonitor();
    private Handler handler;
    /**
     * This is the time, in milliseconds, that the next activity has to resume; slower transitions
     * are logged as going to the background.
     */
    private final int delayMillis = 500;
    private Runnable backgroundCheck;
    private boolean resumed = false;
    private boolean paused = true;

    private ForegroundMonitor() {
        handler = new Handler();
    }

    public static void register(Application app) {
        app.registerActivityLifecycleCallbacks(instance);
    }

    public static ForegroundMonitor getInstance() {
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        resumed = true;
        if (backgroundCheck != null) {
            handler.removeCallbacks(backgroundCheck);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        if (backgroundCheck != null) {
            handler.removeCallbacks(backgroundCheck);
        }

        // If no activity resumes within the delay, the app has gone to the background
        handler.postDelayed(backgroundCheck = new Runnable() {
            @Override
            public void run() {
                // Getting here means no resume cancelled this task, e.g. a pause at 0 ms and
                // nothing more by 500 ms. Clearing resumed makes isResumed return false until the
                // next resume.
                if (resumed && paused) {
                    resumed = false;
                    LogUtils.logDebug("went background");
                } else {
                    LogUtils.logDebug("still foreground");
                }
            }
        }, delayMillis);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public boolean isResumed() {
        return resumed;
    }
}
