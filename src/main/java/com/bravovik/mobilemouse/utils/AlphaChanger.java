package com.bravovik.mobilemouse.utils;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * changes the alpha of a given view
 */
public class AlphaChanger {

    public View view;

    public AlphaChanger(View view) {
        this.view = view;
    }



    /**
     * Changes the alpha of the given view from a specific point to another
     * @param alphaFrom the point to start the alpha from, 0 == alpha of 0, 100 == alpha  of 100
     * @param alphaTo the point to stop the alpha from, 0 == alpha of 0, 100 == alpha  of 100
     * @param duration duration of mutation
     * @param startsAfter delay before the animation starts
     */
    public ValueAnimator changeAlpha(int alphaFrom, int alphaTo, int duration, int startsAfter) {

        // Both ends use a 0 to 100 scale that is divided by 100 on every frame. For example, 50
        // gives alpha 0.5.
        ValueAnimator alpha = ValueAnimator.ofFloat(alphaFrom, alphaTo);
        alpha.setStartDelay(startsAfter);
        alpha.setDuration(duration);
        alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                // ofFloat makes the animated value a Float, so the cast holds.
                float animatedAlpha = (float) updatedAnimation.getAnimatedValue();
                view.setAlpha(animatedAlpha/100);
            }
        });
        // The animator is returned unstarted, so the caller must call start().
        return alpha;
    }

}
