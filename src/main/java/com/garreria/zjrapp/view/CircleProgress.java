/*
 * setValue clamps and stores a percentage, then invalidates. onDraw sizes the ring to the smaller
 * side of the view and paints a grey full circle. It then paints an orange arc over it and puts
 * the rounded number in the centre.
 */
package com.garreria.zjrapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top to a percentage, with the percentage in its middle.
 */
public class CircleProgress extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private float value;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
        textPaint.setColor(Color.parseColor("#FF6600"));
    }

    /**
     * Percentage 0..100; values outside are clamped, and NaN counts as 0.
     */
    public void setValue(float value) {
        this.value = Float.isNaN(value) ? 0 : Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke straddles its path, so insetting by half its width keeps the ring inside the
        // square. At density 1 the 3px stroke gives an inset of 1.5.
        float inset = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        ringBounds.set(inset, inset, size - inset, size - inset);
        ringPaint.setColor(Color.parseColor("#ECECEC"));
        canvas.drawArc(ringBounds, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.parseColor("#FF6600"));
        // Start angle -90 is twelve o'clock, and the sweep is value percent of 360. A value of 25
        // gives a quarter ring of 90 degrees.
        canvas.drawArc(ringBounds, -90, 360 * value / 100, false, ringPaint);
        // Ascent is negative, so subtracting half of descent plus ascent lowers the baseline
        // enough to centre the digits vertically.
        float baseline = size / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(Math.round(value) + "%", size / 2, baseline, textPaint);
    }
}
