/*
 * Keeps the score in star, a float clamped to 0..5. onMeasure sizes five star slots with gaps
 * between them. onTouchEvent maps the touch x to a whole score until setStar switches the bar to
 * indicator mode. onDraw paints each star grey, then clips an orange copy to that star's filled
 * fraction, and buildStar refills one shared path for each star.
 */
package com.garreria.zjrapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars. The user picks a score of 1..5 by touching a star (the default is 5). A bar given
 * a score with setStar only shows it (fractions fill part of a star) and ignores touches.
 */
public class RatingBar extends View {
    private static final int STAR_COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private float star = STAR_COUNT;
    /**
     * This flag is set only by setStar and never cleared, so once a score is set, touches are
     * ignored from then on.
     */
    private boolean indicator;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(float star) {
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        indicator = true;
        invalidate();
    }

    /**
     * The score shown, rounded to whole stars.
     */
    public int getShowCount() {
        return Math.round(star);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int starSize = Math.round(20 * getResources().getDisplayMetrics().density);
        int height = resolveSize(starSize, heightMeasureSpec);
        // The width holds five stars of the measured height plus four gaps of a quarter height,
        // with that quarter rounded down by integer division. A height of 20px gives 100 + 4*5 =
        // 120.
        setMeasuredDimension(resolveSize(height * STAR_COUNT + height / 4 * (STAR_COUNT - 1), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indicator || !isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Each fifth of the width is one star. With x at 130 on a 200px bar, 130/200*5 = 3.25,
            // which truncates to 3, plus 1 gives a score of 4. Clamping handles moves past either
            // edge.
            int touched = (int) (event.getX() / getWidth() * STAR_COUNT) + 1;
            star = Math.max(1, Math.min(STAR_COUNT, touched));
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / (float) STAR_COUNT;
        float size = Math.min(getHeight(), slot);
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = i * slot + (slot - size) / 2;
            buildStar(left, (getHeight() - size) / 2, size);
            paint.setColor(Color.parseColor("#DDDDDD"));
            canvas.drawPath(starPath, paint);
            // This is the filled share of star i. With star at 3.4, the star at i=3 gets 0.4 of
            // its width in orange and the later stars get none.
            float fill = Math.max(0, Math.min(1, star - i));
            if (fill > 0) {
                int saveCount = canvas.save();
                canvas.clipRect(left, 0, left + size * fill, getHeight());
                paint.setColor(Color.parseColor("#FFB400"));
                canvas.drawPath(starPath, paint);
                canvas.restoreToCount(saveCount);
            }
        }
    }

    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2;
        float cy = top + size / 2;
        for (int p = 0; p < 10; p++) {
            // Ten points alternate between the outer radius size/2 and the inner radius size/5,
            // every 36 degrees, starting straight up at -90.
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float radius = p % 2 == 0 ? size / 2 : size / 5;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (p == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
