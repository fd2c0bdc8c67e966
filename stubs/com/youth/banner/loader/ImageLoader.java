// Stand-in for youth banner's loader.ImageLoader (the library is not served): the app's hook that puts
// one banner entry into the ImageView the Banner made for it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
