/*
 * Draws a pulsing halo behind a RelativeLayout's content. The constructor adds four ring views
 * centred in the layout and builds one AnimatorSet that makes each ring grow from 1x to 4x while
 * it fades out, repeating forever. Each ring starts a quarter of the 3-second cycle after the one
 * before, so the rings leave the centre at even intervals. The rings stay invisible until
 * startRippleAnimation shows them and starts the set. Detaching from the window cancels the set.
 * All rings paint with the layout's single shared paint.
 */
package com.example.cleanerandroid.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * A RelativeLayout that, once startRippleAnimation is called, shows rings spreading out from its
 * centre behind its children, one after another, until it is detached.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 4;
    private static final long DURATION = 3000;
    private static final float SCALE = 4f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<View> rippleViews = new ArrayList<>();
    private AnimatorSet animatorSet;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#551565C0"));

        // 120 dp in pixels. At density 2 each ring is 240 px wide, and at the full SCALE it
        // reaches 960 px.
        int diameter = (int) (120 * getResources().getDisplayMetrics().density);
        ArrayList<Animator> animators = new ArrayList<>();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            View ripple = new RippleView(context);
            LayoutParams params = new LayoutParams(diameter, diameter);
            params.addRule(CENTER_IN_PARENT, TRUE);
            // Added before the layout's own children are inflated, so the rings stay behind them.
            addView(ripple, params);
            ripple.setVisibility(INVISIBLE);
            rippleViews.add(ripple);

            // Staggers the rings. With 3000 ms and 4 rings the delays are 0, 750, 1500 and 2250
            // ms, so one ring leaves every 750 ms.
            long delay = i * DURATION / RIPPLE_COUNT;
            animators.add(repeating(ObjectAnimator.ofFloat(ripple, "scaleX", 1f, SCALE), delay));
            animators.add(repeating(ObjectAnimator.ofFloat(ripple, "scaleY", 1f, SCALE), delay));
            animators.add(repeating(ObjectAnimator.ofFloat(ripple, "alpha", 1f, 0f), delay));
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
    }

    /**
     * Makes one property animation loop endlessly, jumping back to its start value each cycle,
     * after the ring's own start delay.
     */
    private ObjectAnimator repeating(ObjectAnimator animator, long delay) {
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(delay);
        animator.setDuration(DURATION);
        return animator;
    }

    /** Shows the rings and starts them spreading. */
    public void startRippleAnimation() {
        for (View ripple : rippleViews) {
            ripple.setVisibility(VISIBLE);
        }
        animatorSet.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animators so they no longer update views that are off screen.
        animatorSet.cancel();
        super.onDetachedFromWindow();
    }

    private class RippleView extends View {

        RippleView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The circle fills the ring's square layout box; the growth comes from the view's
            // scale properties, not from this radius.
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
