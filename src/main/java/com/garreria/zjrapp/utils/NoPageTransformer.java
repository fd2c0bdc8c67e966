package com.garreria.zjrapp.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager 翻页无动画：页面不随滑动移动，滑过一半时直接换成下一页
 */
public class NoPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // The pager's own scrolling is cancelled out, so every page stays in place, and only the
        // page nearest the middle is shown.
        page.setTranslationX(page.getWidth() * -position);
        // position is the offset in page widths. At 0.4 the page shows; at 0.6 the neighbouring
        // page shows.
        page.setAlpha(Math.abs(position) < 0.5f ? 1 : 0);
    }
}
