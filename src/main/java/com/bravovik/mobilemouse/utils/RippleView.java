/*
 * A RelativeLayout that, on each click, grows a translucent circle from its centre over its
 * children and then tells a listener. performClick starts a new ValueAnimator whose updates write
 * rippleRadius and invalidate the view. dispatchDraw reads that field after the children are
 * drawn. When the animation ends, the field goes back to zero and the listener is called.
 */
package com.bravovik.mobilemouse.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A container that plays a short ripple over itself when clicked, then tells its listener.
 */
public class RippleView extends RelativeLayout {

    /**
     * Milliseconds, the unit ValueAnimator.setDuration takes.
     */
    private static final int RIPPLE_DURATION = 200;
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Zero means no ripple is drawn. The animator writes it on the main thread and dispatchDraw
     * reads it there.
     */
    private float rippleRadius;
    private OnRippleCompleteListener onRippleCompleteListener;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Makes the layout take touches as clicks, so performClick runs even with no click
        // listener set.
        setClickable(true);
        ripplePaint.setColor(0x40000000);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // The radius runs from 0 to the larger side. For example, a 300×100 view grows a circle of
        // radius 300 from (150, 50), which reaches past every corner, the farthest being about 158
        // px away.
        ValueAnimator ripple = ValueAnimator.ofFloat(0, Math.max(getWidth(), getHeight()));
        ripple.setDuration(RIPPLE_DURATION);
        ripple.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rippleRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ripple.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The radius is reset before the listener runs, so a listener that swaps screens
                // never sees a leftover circle.
                rippleRadius = 0;
                invalidate();
                // The listener is optional; with none set, the ripple just ends.
                if (onRippleCompleteListener != null)
                    onRippleCompleteListener.onComplete(RippleView.this);
            }
        });
        ripple.start();
        // Reports the click as handled whatever super.performClick returned.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // This is drawn after super.dispatchDraw, so the circle lies over the children rather than
        // under them.
        if (rippleRadius > 0)
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, rippleRadius, ripplePaint);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener onRippleCompleteListener) {
        this.onRippleCompleteListener = onRippleCompleteListener;
    }

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }
}
