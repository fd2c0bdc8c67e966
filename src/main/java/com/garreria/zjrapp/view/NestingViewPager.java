/*
 * A ViewPager that lets a nested ViewPager page on its own until it reaches its first or last
 * page, then lets this pager take the swipe. Exceptions from the scroll check or from touch
 * interception are printed and treated as false.
 */
package com.garreria.zjrapp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class NestingViewPager extends ViewPager {

    public NestingViewPager(Context context) {
        super(context);
    }

    public NestingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        try {
            // A positive dx moves toward the previous page: an inner pager on item 0 of 3 with dx
            // > 0 returns false, so this pager pages instead; the last item with dx < 0 does the
            // same.
            if (v != this && v instanceof ViewPager) {
                ViewPager vp = (ViewPager) v;
                int item = vp.getCurrentItem();
                // A nested pager with no adapter throws here, which the catch turns into false.
                int count = vp.getAdapter().getCount();
                if ((item == (count - 1) && dx < 0) || (item == 0 && dx > 0)) {
                    return false;
                }
                return true;
            }
            return super.canScroll(v, checkV, dx, x, y);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try{
            return super.onInterceptTouchEvent(ev);
        }catch(Exception e){
            e.printStackTrace();
            // Returning false leaves the event to the children.
            return false;
        }
    }


}
