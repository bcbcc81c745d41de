/*
 * Animates the background color of the inherited view between currentColor and the color from
 * AnimationDefaults.targetColor(), in either direction, with an ArgbEvaluator and a
 * fast-out-slow-in curve. applyColor sets currentColor at once with no animation, and the instant
 * flag makes both animations jump straight to their end color.
 */
package unnamed;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class BackgroundColorAnimator extends ViewTarget {

    public ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    public int currentColor = 0;
    public boolean instant = false;

    public BackgroundColorAnimator(View view) {
        super(view);
    }

    /**
     * Blends from currentColor toward the target color. f = 0 gives currentColor, f = 1 gives the
     * target, and f = 0.5 gives the midpoint of each ARGB channel.
     */
    public int evaluateColor(float f) {
        return (int) argbEvaluator.evaluate(f, currentColor, AnimationDefaults.targetColor());
    }

    @Override
    public void applyColor() {
        view.setBackgroundColor(currentColor);
    }


    @Override
    public void animateToCurrent() {

        ValueAnimator valueAnimator = ValueAnimator.ofObject(argbEvaluator, AnimationDefaults.targetColor(), currentColor);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setBackgroundColor((int) animation.getAnimatedValue());
            }
        });
        valueAnimator.setInterpolator(new FastOutSlowInInterpolator());
        // With instant set the duration is 0, so the animator goes straight to its end value on
        // start.
        valueAnimator
                .setDuration(instant ? 0 : AnimationDefaults.animationDuration())
                .start();
    }


    @Override
    public void animateToTarget() {

        ValueAnimator valueAnimator = ValueAnimator.ofObject(argbEvaluator, currentColor, AnimationDefaults.targetColor());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setBackgroundColor((int) animation.getAnimatedValue());
            }
        });
        valueAnimator.setInterpolator(new FastOutSlowInInterpolator());
        valueAnimator
                .setDuration(instant ? 0 : AnimationDefaults.animationDuration())
                .start();
    }

    public BackgroundColorAnimator() {}
}
