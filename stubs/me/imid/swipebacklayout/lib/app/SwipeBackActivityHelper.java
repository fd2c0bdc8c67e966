// Stand-in for SwipeBackLayout's SwipeBackActivityHelper (the library is not served): wraps the
// activity's content in a SwipeBackLayout once the content is set.
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivityHelper {
    private final Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void onActivityCreate() {
        // The library's helper also makes the window background transparent here; this stub leaves
        // it unchanged.
        swipeBackLayout = new SwipeBackLayout(activity);
    }

    /** Moves the decor's content into the swipe layout and puts that layout in its place. */
    public void onPostCreate() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        swipeBackLayout.addView(content);
        decor.addView(swipeBackLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View findViewById(int id) {
        return swipeBackLayout == null ? null : swipeBackLayout.findViewById(id);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
