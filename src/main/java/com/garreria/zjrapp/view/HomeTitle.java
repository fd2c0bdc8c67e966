package com.garreria.zjrapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garreria.zjrapp.R;

/**
 * Title bar of the home and sort tabs: a status-bar spacer, then the city (left) and a search box
 * (middle), then a 1px divider. It can start transparent over the page and fade in with
 * applyTheme.
 */
public class HomeTitle extends LinearLayout {
    private View statusBar;
    private View titleBar;
    private TextView leftText;
    private TextView searchText;
    private View divider;

    public HomeTitle(Context context) {
        this(context, null);
    }

    public HomeTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        statusBar = new View(context);
        statusBar.setBackgroundColor(getResources().getColor(R.color.status_color));
        // The spacer's height comes from title_view_padding_top and leaves room for the status
        // bar.
        addView(statusBar, LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.title_view_padding_top));
        // Inflated without a parent; addView then gives it full width and a height that wraps its
        // content.
        titleBar = View.inflate(context, R.layout.view_home_title, null);
        titleBar.setBackgroundColor(Color.WHITE);
        addView(titleBar);
        leftText = titleBar.findViewById(R.id.txt_left);
        searchText = titleBar.findViewById(R.id.txt_search);
        GradientDrawable searchBackground = new GradientDrawable();
        searchBackground.setColor(Color.parseColor("#F2F2F2"));
        // The corner radius is 15dp; at density 3 that is 45 px.
        searchBackground.setCornerRadius(getResources().getDisplayMetrics().density * 15);
        searchText.setBackground(searchBackground);
        divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#D8D8D8"));
        // The height is 1 pixel, not 1 dp, so the line is one pixel thick on every screen.
        addView(divider, LayoutParams.MATCH_PARENT, 1);
    }

    /**
     * Status bar and title bar become see-through, so the page shows under them.
     */
    public void makeBarsTransparent() {
        // Only the colours change: both bars keep their sizes, and the divider stays as it is.
        statusBar.setBackgroundColor(Color.TRANSPARENT);
        titleBar.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Takes a View visibility constant.
     */
    public void setDividerLine(int visibility) {
        divider.setVisibility(visibility);
    }

    public void setLeftListener(OnClickListener listener) {
        leftText.setOnClickListener(listener);
    }

    public void setMiddleListener(OnClickListener listener) {
        searchText.setOnClickListener(listener);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    /**
     * bgColor fills the status and title bars, textColor is the city's colour, and alpha
     * (0..255) is the divider's opacity.
     */
    public void applyTheme(int bgColor, int textColor, int alpha) {
        statusBar.setBackgroundColor(bgColor);
        titleBar.setBackgroundColor(bgColor);
        // Only the city text changes colour; the search box keeps its colours.
        leftText.setTextColor(textColor);
        // View alpha runs from 0 to 1, so 255 is fully opaque and 128 about half.
        divider.setAlpha(alpha / 255f);
    }
}
