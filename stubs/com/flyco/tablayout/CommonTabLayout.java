// Stand-in for FlycoTabLayout's CommonTabLayout (the library is not served): a row of tabs, each an
// icon over a title with a MsgView badge; a tap selects the tab and reports it to the listener.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFFFF4A4A;
    private static final int UNSELECTED_COLOR = 0xFF666666;

    private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private final ArrayList<TextView> titleViews = new ArrayList<>();
    private final ArrayList<MsgView> msgViews = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    /**
     * The attrs go only to LinearLayout, so title colours are fixed and no indicator is drawn; the
     * library's CommonTabLayout reads both from its own tl_ attributes.
     */
    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<CustomTabEntity> entities) {
        removeAllViews();
        tabEntities.clear();
        titleViews.clear();
        msgViews.clear();
        tabEntities.addAll(entities);
        for (int i = 0; i < entities.size(); i++) {
            final int position = i;
            FrameLayout cell = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(entities.get(i).getTabTitle());
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, dp(4), 0, dp(4));
            cell.addView(title, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            MsgView msgView = new MsgView(getContext());
            msgView.setVisibility(GONE);
            cell.addView(msgView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == currentTab) {
                        if (listener != null) listener.onTabReselect(position);
                    } else {
                        setCurrentTab(position);
                        if (listener != null) listener.onTabSelect(position);
                    }
                }
            });
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            titleViews.add(title);
            msgViews.add(msgView);
        }
        setCurrentTab(Math.min(currentTab, Math.max(entities.size() - 1, 0)));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        for (int i = 0; i < titleViews.size(); i++) {
            boolean selected = i == position;
            CustomTabEntity entity = tabEntities.get(i);
            Drawable icon = getResources().getDrawable(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            icon.setBounds(0, 0, dp(24), dp(24));
            TextView title = titleViews.get(i);
            title.setCompoundDrawables(null, icon, null, null);
            title.setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Shows num on the tab's badge ("99+" above 99); a number of 0 or less hides it. */
    public void showMsg(int position, int num) {
        MsgView msgView = msgViews.get(position);
        msgView.setText(num > 99 ? "99+" : String.valueOf(num));
        msgView.setVisibility(num > 0 ? VISIBLE : GONE);
    }

    /** Places the badge at the top right corner of the tab's icon, moved by the given dp. */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        MsgView msgView = msgViews.get(position);
        msgView.setTranslationX(dp(12) + dp(leftPadding));
        msgView.setTranslationY(dp(bottomPadding));
    }

    public MsgView getMsgView(int position) {
        return msgViews.get(position);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
