package com.garreria.zjrapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that is always as tall as it is wide (square grid cells).
 */
public class ProportionImageView extends ImageView {

    public ProportionImageView(Context context) {
        super(context);
    }

    public ProportionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured width replaces the height. An exact height from the parent is ignored.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
