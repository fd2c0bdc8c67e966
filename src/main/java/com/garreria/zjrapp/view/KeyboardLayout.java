/*
 * Detects the soft keyboard by comparing the window's visible frame with the display height on
 * every global layout pass. The watcher registered in the constructor stores keyboardShown and
 * keyboardHeight and then calls the KeyboardListener; the getters only read what the last pass
 * stored. The view's context must be an Activity, because the watcher casts it to reach the
 * window.
 */
package com.garreria.zjrapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class KeyboardLayout extends FrameLayout {
    private KeyboardListener keyboardListener;

    private boolean keyboardShown = false;
    private int keyboardHeight = 0;

    public interface KeyboardListener {
        void onKeyboardStateChanged(boolean isShown, int height);
    }


    public KeyboardLayout(Context context) {
        this(context, null);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutWatcher());
    }

    private class GlobalLayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Cached after the first lookup, so the display is queried only once per watcher.
         */
        int screenHeight = 0;

        private int getScreenHeight() {
            if (screenHeight > 0) {
                return screenHeight;
            }
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            screenHeight = windowManager.getDefaultDisplay().getHeight();
            return screenHeight;
        }

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int screenHeight = getScreenHeight();
            // Height hidden below the visible frame, which the keyboard increases when it appears.
            int deltaHeight = screenHeight - rect.bottom;

            boolean isShow = false;

            // With a 1920-pixel display the threshold is 480; a visible bottom of 1100 gives a
            // delta of 820, counted as shown.
            if (Math.abs(deltaHeight) > screenHeight / 4) {
                isShow = true;
                // Updated only while shown, so after the keyboard hides this still holds the last
                // shown height.
                keyboardHeight = deltaHeight;
            }

            keyboardShown = isShow;

            // Called on every layout pass, even when nothing changed, and passes the raw delta,
            // which need not be 0 when hidden.
            if (keyboardListener != null)
                keyboardListener.onKeyboardStateChanged(isShow, deltaHeight);
        }
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public KeyboardListener getKeyboardListener() {
        return keyboardListener;
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }
}
