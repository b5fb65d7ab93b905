/*
 * Draws a full ring gauge: a grey circle, and a green arc from 12 o'clock clockwise whose sweep is
 * proportional to progress out of 100. A separately set integer is written in the middle. The fill
 * and the text are independent. updateProgress moves the ring, either at once or through a 500 ms
 * ValueAnimator from the current fill. setProgressDisplay changes only the number. Each setter
 * invalidates, so onDraw picks up the new values.
 */
package com.example.cleanerandroid.view.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * A full circle whose ring is filled to the progress (out of 100), with the displayed level
 * written in its middle.
 */
public class CircleSeekBar extends View {

    private static final int MAX = 100;
    private static final long ANIMATION_DURATION = 500;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();
    private final float strokeWidth;
    /** The filled part of the ring; may be mid-animation. */
    private float progress = 0;
    /**
     * Only written as text; it never affects the ring fill.
     */
    private int progressDisplay = 0;
    /**
     * The fill animation currently running, kept so a later update can cancel it.
     */
    private ValueAnimator animator;

    public CircleSeekBar(Context context) {
        this(context, null);
    }

    public CircleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = 10 * density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        textPaint.setColor(Color.parseColor("#212121"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(28 * density);
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    /**
     * Fills the ring to progress; with animate the fill moves there from where it is now.
     */
    public void updateProgress(int progress, boolean animate) {
        // Cancels any running animation first. Otherwise the old animation could keep overwriting
        // progress after a new value has been set.
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            this.progress = progress;
            invalidate();
            return;
        }
        // Starts from the current fill, which may be mid-animation, so an interrupted move carries
        // on without a jump. Going from 30 to 80, the fill passes through the values between over
        // 500 ms.
        animator = ValueAnimator.ofFloat(this.progress, progress);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writes the outer view's field on every frame and redraws with the new fill.
                CircleSeekBar.this.progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** The level written in the middle, as a percentage. */
    public void setProgressDisplay(int progressDisplay) {
        this.progressDisplay = progressDisplay;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + strokeWidth / 2;
        float top = (getHeight() - size) / 2 + strokeWidth / 2;
        rectF.set(left, top, left + size - strokeWidth, top + size - strokeWidth);

        ringPaint.setColor(Color.parseColor("#DDDDDD"));
        // The full grey track behind the fill.
        canvas.drawArc(rectF, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.parseColor("#43A047"));
        // -90 degrees is 12 o'clock. Progress 25 sweeps 360 * 25 / 100 = 90 degrees, ending at 3
        // o'clock.
        canvas.drawArc(rectF, -90, 360 * progress / MAX, false, ringPaint);

        float textY = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progressDisplay + "%", getWidth() / 2f, textY, textPaint);
    }
}
