/*
 * Static helpers that turn a stored image reference into a full address and pass it to Glide, each
 * with its own cache strategy, crop and placeholder images. Every helper first resolves the
 * address with resolveUrl and does nothing when called off the main thread. Glide is always bound
 * to the application instance, so requests follow the application's lifecycle rather than that of
 * the passed context, which is used only to build transformations.
 */
package com.garreria.zjrapp.utils.imagedisplay;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.config.ApiConfig;
import com.garreria.zjrapp.config.App;

/**
 * 图片加载器2
 */

public class ImageLoader2 {
    public static void load(String url, ImageView targetView, Context context) {
        // Glide's into() must run on the main thread; on any other thread the call is dropped with
        // no error and the view is left unchanged.
        if (Util.isOnMainThread()) {
            String fixedUrl = resolveUrl(url);

            try {
                // ALL caches both the downloaded data and the center-cropped result; a failed load
                // shows R.mipmap.empty.
                Glide.with(App.getInstance()).load(fixedUrl).error(R.mipmap.empty).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(targetView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void loadSource(String url, ImageView targetView, Context context) {
        if (Util.isOnMainThread()) {
            String fixedUrl = resolveUrl(url);

            try {
                // SOURCE caches only the downloaded data, so the crop is redone for each size, and
                // no error image is set.
                Glide.with(App.getInstance()).load(fixedUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into(targetView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    public static String resolveUrl(String url) {
        String fixedUrl = "";

        // Null and empty both give an empty string, so the result is never null. Addresses that
        // contain the external storage root, or start with "http" (which also matches "https"),
        // pass unchanged. Anything else is treated as relative, so "a/b.jpg" becomes
        // ApiConfig.IMG_BASE_URL + "a/b.jpg".
        if (TextUtils.isEmpty(url)) {
            fixedUrl = "";
        } else if (url.contains(Environment.getExternalStorageDirectory().getAbsolutePath()) || url.startsWith("http")) {
            fixedUrl = url;
        } else {
            fixedUrl = ApiConfig.IMG_BASE_URL + url;
        }

        return fixedUrl;

    }

    //圆形头像
    public static void loadCircle(String url, ImageView targetView, Context context) {
        if (Util.isOnMainThread()) {
            String fixedUrl = resolveUrl(url);

            try {
                // The portrait icon shows while loading and on failure, and the circle crop is the
                // only transformation applied.
                Glide.with(App.getInstance()).load(fixedUrl)
                        .transform(new BitmapTransformation[]{new CircleCropTransformation(context)})
                        .placeholder(R.mipmap.icon_portrait)
                        .fallback(R.mipmap.icon_portrait)
                        .error(R.mipmap.icon_portrait)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(targetView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //圆角默认5dp
    public static void loadRoundedDefault(String url, ImageView targetView, Context context) {
        loadRounded(url, targetView, context, 5);
    }

    public static void loadRounded(String url, ImageView targetView, Context context, int dp) {
        if (Util.isOnMainThread()) {
            String fixedUrl = resolveUrl(url);

            try {
                // Transformations run in array order: CenterCrop first cuts the image to the
                // view's shape, and the corners are then rounded on that cropped bitmap.
                Glide.with(App.getInstance()).load(fixedUrl)
                        .transform(new BitmapTransformation[]{new CenterCrop(App.getInstance()), new RoundedCornersTransformation(context, dp)})
                        .placeholder(R.mipmap.empty)
                        .fallback(R.mipmap.empty)
                        .error(R.mipmap.empty)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(targetView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //加载图片，以指定资源图片作为占位图
    public static void loadResource(String url, ImageView targetView, int resid) {
        if (Util.isOnMainThread()) {
            String fixedUrl = resolveUrl(url);

            try {
                // resid serves as both the placeholder and the error image, and no crop is
                // requested here.
                Glide.with(App.getInstance()).load(fixedUrl)
                        .placeholder(resid)
                        .fallback(resid)
                        .error(resid)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(targetView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
