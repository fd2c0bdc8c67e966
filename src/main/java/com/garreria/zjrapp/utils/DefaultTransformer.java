/*
 * Fades pages as they move off centre and cancels ViewPager's horizontal shift with a height-based
 * translation, so pages move vertically instead.
 */
package com.garreria.zjrapp.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager 翻页动画：淡入淡出并沿竖直方向切换
 */

public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float alpha = 0;
        // Position 0.25 gives alpha 0.75, and so does -0.25; pages at -1 or beyond ±1 stay at 0,
        // which makes them invisible.
        if (0 <= position && position <= 1) {
            alpha = 1 - position;
        } else if (-1 < position && position < 0) {
            alpha = position + 1;
        }
        page.setAlpha(alpha);
        // 抵消默认的水平滑动，改为竖直方向移动
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(page.getHeight() * (position));
    }
}
