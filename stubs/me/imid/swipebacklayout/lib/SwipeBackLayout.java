// Stand-in for SwipeBackLayout's layout (the library is not served): a drag that starts at the left
// edge moves the screen to the right, and letting go past a third of the width finishes the activity.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    private final Activity activity;
    private final int edgeSize;
    private final int touchSlop;
    private boolean enableGesture = true;
    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        edgeSize = (int) (20 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /** Slides the content out to the right, then finishes the activity. */
    public void scrollToFinishActivity() {
        View content = getContentView();
        if (content == null) {
            activity.finish();
            return;
        }
        content.animate().translationX(getWidth()).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tracking = downX <= edgeSize;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (tracking && dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = getContentView();
        if (!enableGesture || !tracking || content == null) return false;
        float dx = Math.max(0, event.getX() - downX);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // Only the content moves here. The library's layout also draws an edge shadow and
                // dims the screen behind as the drag goes on.
                content.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
                tracking = false;
                dragging = false;
                // Only the distance counts in this stub: a release past a third of the width
                // finishes. The library's default threshold is 0.3 of the width, and there any
                // release moving to the right finishes too.
                if (dx > getWidth() / 3f) {
                    Utils.convertActivityToTranslucent(activity);
                    scrollToFinishActivity();
                } else {
                    content.animate().translationX(0).setDuration(200);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                dragging = false;
                content.animate().translationX(0).setDuration(200);
                break;
        }
        return true;
    }

    private View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }
}
