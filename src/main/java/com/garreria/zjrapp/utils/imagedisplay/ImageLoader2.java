package com.garreria.zjrapp.utils.imagedisplay;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.z;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.g.i;
import com.bumptech.glide.l;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.e;
import com.bumptech.glide.load.resource.bitmap.f;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.config.ApiConfig;
import com.garreria.zjrapp.config.App;

/**
 * 图片加载器2
 */

public class ImageLoader2 {
    public static void load(String url, ImageView targetView, Context context) {
        // Loading runs only when this check passes; otherwise the call returns with no effect.
        if (i.c()) {
            String fixedUrl = resolveUrl(url);

            try {
                // The application context is used, so the request is not bound to the context
                // passed in; failures are only printed and the view is left as it was.
                l.c(App.getInstance()).a(fixedUrl).e(R.mipmap.empty).f().a(DiskCacheStrategy.ALL).c().a(targetView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void loadSource(String url, ImageView targetView, Context context) {
        if (i.c()) {
            String fixedUrl = resolveUrl(url);

            try {
                // The SOURCE strategy caches only the original download and not the transformed
                // result.
                l.c(App.getInstance()).a(fixedUrl).f().a(DiskCacheStrategy.SOURCE).c().a(targetView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @z
    public static String resolveUrl(String url) {
        // An empty or null input yields an empty string, and the result is never null.
        String fixedUrl = "";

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
        if (i.c()) {
            String fixedUrl = resolveUrl(url);

            try {
                l.c(App.getInstance()).a(fixedUrl)
                        .a(new e[]{new CircleCropTransformation(context)})
                        .c(R.mipmap.icon_portrait)
                        .d(R.mipmap.icon_portrait)
                        .e(R.mipmap.icon_portrait)
                        .f()
                        .a(DiskCacheStrategy.ALL)
                        .a(targetView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //圆角默认5dp
    public static void loadRoundedDefault(String url, ImageView targetView, Context context) {
        // Default radius of 5dp, matching the one-argument RoundedCornersTransformation
        // constructor.
        loadRounded(url, targetView, context, 5);
    }

    public static void loadRounded(String url, ImageView targetView, Context context, int dp) {
        if (i.c()) {
            String fixedUrl = resolveUrl(url);

            try {
                l.c(App.getInstance()).a(fixedUrl)
                        .a(new e[]{new f(App.getInstance()), new RoundedCornersTransformation(context, dp)})
                        .c(R.mipmap.empty)
                        .d(R.mipmap.empty)
                        .e(R.mipmap.empty)
                        .f()
                        .a(DiskCacheStrategy.ALL)
                        .a(targetView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //加载图片，以指定资源图片作为占位图
    public static void loadResource(String url, ImageView targetView, int resid) {
        if (i.c()) {
            String fixedUrl = resolveUrl(url);

            try {
                l.c(App.getInstance()).a(fixedUrl)
                        .c(resid)
                        .d(resid)
                        .e(resid)
                        .f()
                        .a(DiskCacheStrategy.ALL)
                        .a(targetView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
