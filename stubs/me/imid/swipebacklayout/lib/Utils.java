// Stand-in for SwipeBackLayout's Utils (the library is not served).
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.os.Build;

public class Utils {
    /** Lets the screen underneath show while this one slides away (public API from Android 11 on). */
    public static void convertActivityToTranslucent(Activity activity) {
        // Below Android 11 this stub leaves the window opaque; the library's Utils reaches the
        // hidden call by reflection there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
        }
    }
}
