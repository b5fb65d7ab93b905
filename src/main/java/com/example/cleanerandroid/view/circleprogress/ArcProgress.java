/*
 * Draws a 270-degree gauge: a grey track, a blue arc from the same start point, and the progress
 * in the centre as a percentage. The blue arc's sweep is proportional to progress out of 100.
 * setProgress stores the value and invalidates, so the next onDraw redraws with it.
 */
package com.example.cleanerandroid.view.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An open arc (270 degrees, gap at the bottom) filled to progress out of 100, with the
 * percentage written in its middle.
 */
public class ArcProgress extends View {

    private static final float ARC_ANGLE = 270f;
    private static final int MAX = 100;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();
    private final float strokeWidth;
    private int progress = 0;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = 8 * density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.parseColor("#212121"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * density);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // Centres a square of side size in the view and insets it by half the stroke width, so the
        // thick stroke stays inside the view's bounds.
        float left = (getWidth() - size) / 2 + strokeWidth / 2;
        float top = (getHeight() - size) / 2 + strokeWidth / 2;
        rectF.set(left, top, left + size - strokeWidth, top + size - strokeWidth);
        // 270 - 135 = 135 degrees. Canvas angles run clockwise from 3 o'clock, so the arc starts
        // at lower left, passes over the top to lower right, and leaves a 90-degree gap at the
        // bottom.
        float startAngle = 270 - ARC_ANGLE / 2;

        arcPaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawArc(rectF, startAngle, ARC_ANGLE, false, arcPaint);
        arcPaint.setColor(Color.parseColor("#1565C0"));
        // ARC_ANGLE is a float, so the sweep is computed in floating point. For example, progress
        // 40 gives 270 * 40 / 100 = 108 degrees.
        canvas.drawArc(rectF, startAngle, ARC_ANGLE * progress / MAX, false, arcPaint);

        // Moves the baseline down by half of ascent plus descent, which centres the text
        // vertically on the view's middle.
        float textY = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", getWidth() / 2f, textY, textPaint);
    }
}
