// Stand-in for FlycoTabLayout's SlidingTabLayout (the library is not served): hands on to the support
// design TabLayout, whose tabs take their titles from the pager's adapter and follow the pager.
package com.flyco.tablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class SlidingTabLayout extends TabLayout {

    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        // A null adapter is taken; FlycoTabLayout throws instead.
        setTabMode(viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 5 ? MODE_SCROLLABLE : MODE_FIXED);
        setupWithViewPager(viewPager);
    }

    public void setCurrentTab(int position) {
        Tab tab = getTabAt(position);
        if (tab != null) tab.select();
    }
}
