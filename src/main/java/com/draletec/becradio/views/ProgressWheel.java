/*
 * Draws a faint full ring with a white arc over it, inside the view's padding. setProgress stores
 * the arc's sweep and invalidates, which leads to onDraw.
 */
package com.draletec.becradio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc, drawn clockwise from the top, shows the progress in degrees (0..360).
 */
public class ProgressWheel extends View {
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both strokes are 4 dp in pixels; for example, density 2.0 gives 8 px.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{rimPaint, barPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
        }
        rimPaint.setColor(0x40FFFFFF);
        barPaint.setColor(Color.WHITE);
    }

    /**
     * The value is neither clamped nor checked and becomes the arc's sweep as given; for example,
     * 90 draws a quarter from the top to the right.
     */
    public void setProgress(int degrees) {
        progress = degrees;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Strokes are centred on the path, so the oval is inset by half the stroke to keep its
        // outer half inside the view; an 8 px stroke in a 100 px view without padding gives bounds
        // 4 to 96.
        float inset = barPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // Canvas angle 0 is at three o'clock, so -90 starts the arc at the top.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
    }
}
