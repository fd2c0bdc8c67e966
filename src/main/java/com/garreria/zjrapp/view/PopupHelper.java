package com.garreria.zjrapp.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popups that cover the screen below an anchor view (the sort menus).
 */
public class PopupHelper {

    /**
     * A focusable popup around content that a touch outside it or back closes.
     */
    public static PopupWindow createFullscreenPopup(Activity activity, View content) {
        // The last argument makes the popup focusable, so it receives back presses.
        PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    /**
     * Shows the popup under anchor, reaching down to the bottom of the visible screen.
     */
    public static void showPopup(PopupWindow popupWindow, View anchor, int xoff, int yoff) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect visibleFrame = new Rect();
        anchor.getWindowVisibleDisplayFrame(visibleFrame);
        // This height runs from below the anchor to the bottom of the visible frame. Anchor at y
        // 200, 100 px tall, frame bottom 1800, yoff 0 gives 1500.
        popupWindow.setHeight(visibleFrame.bottom - location[1] - anchor.getHeight() - yoff);
        // The height is set before showing, so the popup opens at that size.
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }
}
