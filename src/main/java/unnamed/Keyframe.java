/*
 * Holds one animation span of a LottieComposition: start and end values, a start frame and an
 * optional end frame, and either one interpolator or separate x and y interpolators. The start and
 * end progress are derived from the frames relative to the composition's start frame and duration,
 * and are cached on first access. Int and float unboxings of the values are cached the same way,
 * each with a sentinel meaning not yet computed. containsProgress treats the progress bounds as a
 * half-open interval.
 */
package unnamed;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

public class Keyframe<T> {

    public final LottieComposition composition;
    public final T startValue;
    public T endValue;
    public final Interpolator interpolator;
    public final float startFrame;

    public final Interpolator xInterpolator;
    public final Interpolator yInterpolator;

    /**
     * Float.MIN_VALUE marks a progress not yet computed; a real result equal to it is simply
     * recomputed on each call.
     */
    public float startProgress = Float.MIN_VALUE;
    public float endProgress = Float.MIN_VALUE;
    public Float endFrame;

    public PointF pathStartPoint = null;
    public PointF pathEndPoint = null;
    /**
     * These sentinels mark unboxed values not yet read; if a real value equals its sentinel, the
     * cast reruns on each call with the same result.
     */
    public float startValueFloat = -3.9876458E06F;
    public float endValueFloat = -3.9876458E06F;
    public int startValueInt = 784923401;
    public int endValueInt = 784923401;

    public Keyframe(LottieComposition composition, T startValue, T endValue,
                    Interpolator interpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(LottieComposition composition, T startValue, T endValue,
                    Interpolator xInterpolator, Interpolator yInterpolator, float startFrame,
                    Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(LottieComposition composition, T startValue, T endValue,
                    Interpolator interpolator, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame,
                    Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Creates a keyframe whose start and end values are the same.
     */
    public Keyframe(T value) {
        // Without a composition the start progress is 0 and the end progress is 1, so this
        // keyframe covers all progress from 0 up to 1; it is static because no interpolator is
        // set.
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        startFrame = Float.MIN_VALUE;
        endFrame = Float.MAX_VALUE;
    }

    public boolean isStatic() {
        return interpolator == null && xInterpolator == null && yInterpolator == null;
    }

    public int getEndValueInt() {
        if (endValueInt == 784923401) {
            // The cast throws ClassCastException when endValue is not an Integer, and
            // NullPointerException when it is null.
            endValueInt = (Integer) endValue;
        }
        return endValueInt;
    }

    public float getEndValueFloat() {
        if (endValueFloat == -3.9876458E06F) {
            endValueFloat = (Float) endValue;
        }
        return endValueFloat;
    }

    public boolean containsProgress(float progress) {
        // The end is excluded, so a progress equal to one keyframe's end belongs to the next
        // keyframe.
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    public int getStartValueInt() {
        if (startValueInt == 784923401) {
            startValueInt = (Integer) startValue;
        }
        return startValueInt;
    }

    /**
     * Start progress relative to the composition; 0 without a composition.
     */
    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        if (startProgress == Float.MIN_VALUE) {
            // With composition start frame 10, duration 100 frames and startFrame 30, the start
            // progress is 0.2.
            startProgress = (startFrame - composition.getStartFrame())
                    / composition.getDurationFrames();
        }

        return startProgress;
    }

    /**
     * If the end frame is null, the end progress is 1.
     */
    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        if (endProgress == Float.MIN_VALUE) {
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                float startProgress = getStartProgress();
                // With endFrame 80, startFrame 30 and duration 100, 0.2 plus 0.5 gives an end
                // progress of 0.7.
                float endValueProgress =
                        (endFrame - startFrame) / composition.getDurationFrames();
                endProgress = startProgress + endValueProgress;
            }
        }

        return endProgress;
    }

    public float getStartValueFloat() {
        if (startValueFloat == -3.9876458E06F) {
            startValueFloat = (Float) startValue;
        }
        return startValueFloat;
    }

    @Override
    public String toString() {
        return "Keyframe{" + "startValue=" + startValue + ", endValue=" + endValue + ", startFrame=" + startFrame + ", endFrame=" + endFrame + ", interpolator=" + interpolator + '}';
    }


}
