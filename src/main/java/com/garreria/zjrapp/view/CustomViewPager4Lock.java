/*
 * Swipes are disabled because the pager refuses every touch event, both intercepted and direct.
 */
package com.garreria.zjrapp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose pages cannot be swiped; they change only through setCurrentItem (tabs).
 */
public class CustomViewPager4Lock extends ViewPager {

    public CustomViewPager4Lock(Context context) {
        super(context);
    }

    public CustomViewPager4Lock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves touches to the child pages, so their taps and scrolls still work.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches are never consumed, so the pager never starts a drag.
        return false;
    }
}
