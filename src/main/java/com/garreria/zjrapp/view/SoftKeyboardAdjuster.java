/*
 * Resizes an activity's content view so it stays above the soft keyboard. attach() registers a
 * global layout listener on the first child of the content frame. The first layout pass records
 * that child's full height. Each later change in the visible window frame sets the child's layout
 * height either to the visible height or back to the full height, then requests a layout.
 */
package com.garreria.zjrapp.view;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardAdjuster {

    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private int lastVisibleHeight;
    private int fullHeight;
    /**
     * Makes the listener record fullHeight only at the first layout pass; that value restores the
     * view when the keyboard hides.
     */
    private boolean firstLayout = true;
    private int statusBarHeight;

    /**
     * No reference is returned; the instance stays reachable through the layout listener it
     * registers.
     */
    public static void attach(Activity activity) {
        new SoftKeyboardAdjuster(activity);
    }

    private SoftKeyboardAdjuster(Activity activity) {
        statusBarHeight = getStatusBarHeight(activity);
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    fullHeight = contentView.getHeight();
                    firstLayout = false;
                }
                adjustContentHeight();
            }
        });
        // The cast requires the child's parent to be a FrameLayout, which the content frame is.
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        // Skipping unchanged heights keeps requestLayout, which causes another layout pass and
        // another call here, from repeating without end.
        if (visibleHeight != lastVisibleHeight) {

            int totalHeight = contentView.getRootView().getHeight();
            int restHeight = totalHeight - visibleHeight;
            // A hidden area larger than a quarter of the screen means the soft keyboard is shown
            if (restHeight > (totalHeight / 4)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Example: total 1920 and visible 1000 give rest 920, which is more than 480,
                    // so the height becomes 1000 plus the status bar height on KitKat and later,
                    // or 1000 on older versions.
                    contentParams.height = totalHeight - restHeight + statusBarHeight;
                } else {
                    contentParams.height = totalHeight - restHeight;
                }
            } else {
                contentParams.height = fullHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        // The visible frame excludes the part of the window covered by the keyboard.
        return rect.bottom - rect.top;
    }

    public static int getStatusBarHeight(Activity activity) {
        // Looks up the platform's status bar height dimension by name and returns it in pixels.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return activity.getResources().getDimensionPixelSize(resId);
    }

}
