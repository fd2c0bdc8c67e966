package com.garreria.zjrapp.view.countdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left as HH:mm:ss and counts it down by itself once a second until 00:00:00.
 */
public class CountdownView extends TextView {
    private long endTime;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long remaining = endTime - System.currentTimeMillis();
            show(remaining);
            if (remaining > 0) {
                // Wakes on the next whole second left: with 3250 ms remaining the next tick comes
                // in 250 ms, at 3000.
                postDelayed(this, 1000 - remaining % 1000);
            }
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Restarts the countdown from millis; zero or less shows 00:00:00.
     */
    public void setRemainingTime(long millis) {
        // Drops any earlier tick so only one chain runs.
        removeCallbacks(tick);
        endTime = System.currentTimeMillis() + millis;
        tick.run();
    }

    /**
     * Stops counting and shows 00:00:00.
     */
    public void stop() {
        removeCallbacks(tick);
        show(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    private void show(long millis) {
        // Rounds up, so 3250 ms shows 00:00:04 and 1 ms shows 00:00:01; only zero or less shows
        // 00:00:00.
        long seconds = Math.max(0, (millis + 999) / 1000);
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
