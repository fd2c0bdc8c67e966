package com.garreria.zjrapp.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Row that slides its content aside to uncover buttons. It holds two children: the first is the
 * menu behind (placed at the right end, e.g. layout_gravity="right"), the second the content on
 * top. Dragging the content left opens the row by the menu's width. Taps on the row are reported
 * to the listener even while swiping is off. The menu is hidden while the content covers it, so a
 * tap on a closed row never reaches it.
 */
public class SwipeLayout extends FrameLayout {
    private final ViewDragHelper dragHelper;
    private final int touchSlop;
    private View menuView;
    private View contentView;
    private boolean swipeEnabled = true;
    private boolean open;
    private boolean opening;
    private float downX;
    private float downY;
    private OnSwipeChangeListener listener;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the content is dragged, and nothing while swiping is off; taps are still
                // seen in onTouchEvent.
                return swipeEnabled && child == contentView;
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                // Once the content is held, the parent, such as a scrolling list, must not take
                // the gesture over.
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A range above zero lets the helper take a horizontal drag even when it starts on
                // a clickable child.
                return menuView.getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the content between fully open and closed. With a 200 px menu, left -250
                // becomes -200 and 30 becomes 0.
                return Math.max(-menuView.getWidth(), Math.min(0, left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // The menu shows only while the content is moved off 0.
                menuView.setVisibility(left == 0 ? INVISIBLE : VISIBLE);
                if (listener != null) {
                    listener.onUpdate(SwipeLayout.this);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A left fling opens and a right fling closes. At rest the row opens past half the
                // menu: with 200 px, -101 opens and -100 closes.
                boolean toOpen = xvel < 0 || (xvel == 0 && contentView.getLeft() < -menuView.getWidth() / 2);
                settle(toOpen);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order is fixed: menu first, content second. The row starts closed, so the menu
        // starts hidden.
        menuView = getChildAt(0);
        contentView = getChildAt(1);
        menuView.setVisibility(INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // FrameLayout puts the content back at its resting place on every layout, so an open row
        // is shifted again to stay open.
        if (open) {
            contentView.offsetLeftAndRight(-menuView.getWidth());
        }
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setOnSwipeChangeListener(OnSwipeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Slides the content back over the menu.
     */
    public void close() {
        settle(false);
    }

    private void settle(boolean toOpen) {
        // The target is set before the callbacks, so a listener that closes rows again does not
        // start this one over.
        boolean changed = toOpen != opening;
        opening = toOpen;
        if (listener != null && changed) {
            if (toOpen) {
                listener.onOpenOther(this);
                listener.onStartOpen(this);
            } else {
                listener.onStartClose(this);
            }
        }
        // False means the content already sits at the target, so no computeScroll will finish the
        // change; it is reported here instead.
        if (dragHelper.smoothSlideViewTo(contentView, toOpen ? -menuView.getWidth() : 0, contentView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            settled();
        }
    }

    private void settled() {
        // onOpen and onClose fire only when the settled state really changes.
        if (opening != open) {
            open = opening;
            if (listener != null) {
                if (open) {
                    listener.onOpen(this);
                } else {
                    listener.onClose(this);
                }
            }
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (opening != open) {
            settled();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeEnabled && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            dragHelper.processTouchEvent(event);
        }
        // Down and up are tracked even with swiping off, so taps still reach the listener.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onHandRelease(this);
                    // A tap is a move of less than the touch slop on both axes, measured from the
                    // down point.
                    if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                        listener.onItemSwipeClick(this);
                    }
                }
                break;
            default:
                break;
        }
        // Taking every event keeps the rest of the gesture, including ACTION_UP, coming to this
        // view.
        return true;
    }

    /**
     * Row events; a listener overrides the ones it needs. onOpenOther comes right before a row
     * starts to open (time to close the others), onHandRelease when the finger lifts, and
     * onItemSwipeClick on a tap.
     */
    public interface OnSwipeChangeListener {
        default void onStartOpen(SwipeLayout layout) {
        }

        default void onStartClose(SwipeLayout layout) {
        }

        default void onOpen(SwipeLayout layout) {
        }

        default void onClose(SwipeLayout layout) {
        }

        default void onUpdate(SwipeLayout layout) {
        }

        default void onHandRelease(SwipeLayout layout) {
        }

        default void onItemSwipeClick(SwipeLayout layout) {
        }

        default void onOpenOther(SwipeLayout layout) {
        }
    }
}
