/*
 * Stand-in for the two XPopup settings (com.github.li-xiaojun:XPopup, not served here) that the
 * BackgroundColorAnimator piece reads: the colour of the shade behind a popup and the popup
 * animation time: a half-transparent black shade and a short animation.
 */
package unnamed;

import android.graphics.Color;

public final class AnimationDefaults {
    private static final int SHADOW_BG_COLOR = Color.parseColor("#80000000");
    private static final int ANIMATION_DURATION = 300;

    private AnimationDefaults() {
    }

    public static int targetColor() {
        return SHADOW_BG_COLOR;
    }

    public static int animationDuration() {
        return ANIMATION_DURATION;
    }
}
