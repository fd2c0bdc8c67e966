package com.garreria.zjrapp.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreria.zjrapp.R;

/**
 * What a list shows while it has no rows: an optional icon, a text and an optional button.
 * Use: new EmptyView(context).setEmptyText(..).setListView(listView).
 */
public class EmptyView {
    private final View rootView;
    private final ImageView iconImage;
    private final TextView emptyText;
    private final TextView actionButton;

    public EmptyView(Context context) {
        // Inflated without a parent; it gets layout params only in setListView.
        rootView = View.inflate(context, R.layout.view_empty, null);
        iconImage = rootView.findViewById(R.id.img_empty);
        emptyText = rootView.findViewById(R.id.txt_empty);
        actionButton = rootView.findViewById(R.id.txt_empty_btn);
    }

    public EmptyView setEmptyIcon(int resId) {
        iconImage.setImageResource(resId);
        // The icon is made visible only here, once an icon is set.
        iconImage.setVisibility(View.VISIBLE);
        return this;
    }

    public EmptyView setEmptyText(String text) {
        emptyText.setText(text);
        return this;
    }

    /**
     * Shows the button under the text and reports its taps.
     */
    public EmptyView setOnBtnListenner(View.OnClickListener listener) {
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(listener);
        return this;
    }

    /**
     * Puts this view into the list's parent, right after the list and in the same place, and
     * makes it the list's empty view: the list hides it whenever its adapter has rows.
     */
    public void setListView(AbsListView listView) {
        // The list must already have a parent ViewGroup. Call this only once, because adding
        // rootView a second time throws.
        ViewGroup parent = (ViewGroup) listView.getParent();
        // Placed at index + 1 (a list at index 2 puts this view at 3), with the list's own layout
        // params, so both share the same size and place.
        parent.addView(rootView, parent.indexOfChild(listView) + 1, listView.getLayoutParams());
        // From now on the list switches between itself and rootView, depending on whether its
        // adapter is empty.
        listView.setEmptyView(rootView);
    }
}
