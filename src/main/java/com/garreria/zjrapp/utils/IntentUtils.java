package com.garreria.zjrapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts screens. The bundle (may be null) becomes the new screen's extras; a context that is
 * not an Activity always starts the screen in a new task.
 */
public class IntentUtils {

    /**
     * With flags 0, the target's launch mode alone decides how the stack changes.
     */
    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        launch(context, cls, bundle, 0);
    }

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void startActivityWithBundle(Context context, Class<?> cls, Bundle bundle) {
        startActivity(context, cls, bundle);
    }

    public static void startWithBundle(Context context, Class<?> cls, Bundle bundle) {
        startActivity(context, cls, bundle);
    }

    public static void openActivityWithBundle(Activity activity, Class<?> cls, Bundle bundle) {
        startActivity(activity, cls, bundle);
    }

    public static void launchActivityWithBundle(Activity activity, Class<?> cls, Bundle bundle) {
        startActivity(activity, cls, bundle);
    }

    public static void start(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void openActivity(Activity activity, Class<?> cls) {
        startActivity(activity, cls, null);
    }

    /**
     * If cls is already in the back stack, the screens above it are closed and it comes to the
     * front; otherwise it is started as usual.
     */
    public static void openActivityClearTop(Activity activity, Class<?> cls) {
        // Without SINGLE_TOP, a standard-mode cls found in the stack is finished and created anew.
        launch(activity, cls, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Goes back to the open instance of cls, closing every screen above it (this one included),
     * without creating it again.
     */
    public static void backToActivity(Activity activity, Class<?> cls) {
        // SINGLE_TOP makes the open instance receive the intent in onNewIntent instead of being
        // recreated.
        launch(activity, cls, null, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /**
     * cls becomes the only screen: every other screen of the app is closed.
     */
    public static void startActivityAsRoot(Context context, Class<?> cls, Bundle bundle) {
        // CLEAR_TASK only works together with NEW_TASK.
        launch(context, cls, bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    public static void startActivityAsRoot(Activity activity, Class<?> cls) {
        startActivityAsRoot(activity, cls, null);
    }

    public static void startActivityNewTask(Context context, Class<?> cls, Bundle bundle) {
        // From an Activity, NEW_TASK uses the task of cls's affinity, which by default is the
        // app's own task.
        launch(context, cls, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private static void launch(Context context, Class<?> cls, Bundle bundle, int flags) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            // Android refuses a start from a non-Activity context without NEW_TASK.
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        // addFlags adds to the intent's flags, and 0 adds nothing.
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
