/*
 * Glide bitmap transformation that paints the source through a shader into a rounded rectangle,
 * with the radius given in dp and converted using the system display density. When Glide passes a
 * target size, the drawn rectangle is narrowed to the target's aspect ratio and centered, and the
 * source pixels stay at their own coordinates. The nested RoundedRectTransformation rounds the
 * whole bitmap, using a radius derived from a pixel value.
 */
package com.garreria.zjrapp.utils.imagedisplay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Each instance keeps its own radius, and the cache key reads it.
     */
    private float radius = 0f;

    public RoundedCornersTransformation(Context context) {
        // Defaults to a 5 dp radius.
        this(context, 5);
    }

    public RoundedCornersTransformation(Context context, int dp) {
        super(context);
        // Example: 5 dp at a density of 3.0 gives a 15 px radius, and getId then ends in "15".
        this.radius = dp * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform, outWidth, outHeight);
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        if (source == null) return null;

        // The output always has the source's full size, whatever part of it rectF covers.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF;
        // Aspect ratios are compared by cross-multiplying integers. Example: for a 400x200 source
        // and a 100x100 target, 40000 > 20000, so the source is wider. The kept width is
        // 200*100/100 = 200 and the margin is (400-200)/2 = 100, which gives the rect
        // (100,0,300,200).
        if (outHeight == 0 || outWidth == 0) {
            rectF = new RectF(0, 0, source.getWidth(), source.getHeight());
        } else if (source.getWidth() * outHeight > source.getHeight() * outWidth) {
            // 按高裁剪 截去左右
            rectF = new RectF((source.getWidth() - source.getHeight() * outWidth / outHeight) / 2, 0, source.getWidth() - ((source.getWidth() - source.getHeight() * outWidth / outHeight) / 2), source.getHeight());
        } else if (source.getWidth() * outHeight < source.getHeight() * outWidth) {
            // 按宽裁剪 截去上下
            rectF = new RectF(0, (source.getHeight() - source.getWidth() * outHeight / outWidth) / 2, source.getWidth(), source.getHeight() - ((source.getHeight() - source.getWidth() * outHeight / outWidth) / 2));
        } else {
            rectF = new RectF(0, 0, source.getWidth(), source.getHeight());
        }
        // The shader is not offset, so the rectangle shows the source pixels in place rather than
        // moving them to the origin; pixels outside it are not drawn.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Adding the rounded pixel radius gives each radius its own cache entry.
        return getClass().getName() + Math.round(radius);
    }

    /**
     * An inner, non-static class, so an instance needs an enclosing RoundedCornersTransformation;
     * it ignores the requested size and rounds the full bitmap.
     */
    public class RoundedRectTransformation extends BitmapTransformation {
        private int radius;
        private RectF bounds = new RectF();

        public RoundedRectTransformation(Context context, int px) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            // Divides the given pixel value by the context's density and rounds half up: 25 px at
            // density 2.0 gives 12.5 + 0.5, which truncates to 13.
            radius = (int) ((px / density) + 0.5f);
        }

        private Bitmap toRoundedRect(BitmapPool pool, final Bitmap source) {
            if (source == null) return null;
            final int width = source.getWidth();
            final int height = source.getHeight();
            bounds.set(0f, 0f, width, height);
            final Bitmap input = Bitmap.createBitmap(source, 0, 0, width, height);
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            // Anti-aliasing, bitmap filtering and dithering are all enabled on the paint.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            BitmapShader bitmapShader = new BitmapShader(input, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(bitmapShader);
            canvas.drawRoundRect(bounds, radius, radius, paint);
            return result;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int width, int height) {
            return toRoundedRect(pool, source);
        }

        @Override
        public String getId() {
            return getClass().getName();
        }
    }
}
