/*
 * Builds a vertical title header with three parts: a status-bar spacer, an inflated bar holding
 * back, tab-strip and share controls, and a one-pixel divider. setViewAlpha fades the spacer
 * toward black and the bar toward white as its value grows, and shows the divider above 100.
 * applyStatusStyle switches both parts to fixed resource colors and shows the divider.
 */
package com.garreria.zjrapp.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.garreria.zjrapp.R;

public class TabTitle extends LinearLayout {
    private SlidingTabLayout tabLayout;
    private RelativeLayout backLayout;
    private RelativeLayout shareLayout;
    Context context;
    private View titleBar;
    private RelativeLayout statusBar;
    private View dividerLine;

    public TabTitle(Context context) {
        this(context, null);
    }

    public TabTitle(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);

        statusBar = new RelativeLayout(context);
        // The spacer's height comes from the title_view_padding_top dimension, and it starts
        // transparent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen
                .title_view_padding_top));
        statusBar.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        addView(statusBar, layoutParams);

        titleBar = View.inflate(context, R.layout.view_tab_title, null);
        addView(titleBar);
        backLayout = (RelativeLayout) titleBar.findViewById(R.id.fl_back);
        tabLayout = (SlidingTabLayout) titleBar.findViewById(R.id.tab_layout);
        shareLayout = (RelativeLayout) titleBar.findViewById(R.id.fl_share);

        dividerLine = new View(context);
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerLine.setBackgroundColor(getResources().getColor(R.color.color_d8d8d8));
        addView(dividerLine, lineLayoutParams);
        // The divider starts hidden until setViewAlpha or applyStatusStyle shows it.
        setDividerLine(GONE);


        //初始化背景
        titleBar.setBackgroundColor(context.getResources().getColor(R.color.transparent));
    }

    public SlidingTabLayout getTabLayout() {
        return tabLayout;
    }

    public void setLeftBackListener(OnClickListener listener) {
        backLayout.setOnClickListener(listener);
    }

    public void setRightShareListener(OnClickListener listener) {
        shareLayout.setOnClickListener(listener);
    }

    /**
     * alpha is cast and used directly as the ARGB alpha channel, so 0 to 255 is its useful range
     * and values outside it are not clamped here. For example, 128 gives half-opaque black and
     * white bars, with the divider shown because 128 is above 100.
     */
    public void setViewAlpha(float alpha) {
        if (alpha > 100) {
            setDividerLine(VISIBLE);
        }else{
            setDividerLine(GONE);
        }
        statusBar.setBackgroundColor(Color.argb((int) alpha, 0, 0, 0));
        titleBar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
    }

    /**
     * This overrides any earlier setViewAlpha colors, and a later setViewAlpha call overrides it
     * in turn.
     */
    public void applyStatusStyle() {
        setDividerLine(VISIBLE);
        statusBar.setBackgroundColor(context.getResources().getColor(R.color.status_color));
        titleBar.setBackgroundColor(context.getResources().getColor(R.color.bg_title_color));
    }

    public void setDividerLine(int visible) {
        dividerLine.setVisibility(visible);
    }
}
