/*
 * Wraps EdgeEffect calls in API-level checks. On API 31 and later, nested helpers call the
 * stretch-aware EdgeEffect methods, and each catches any Throwable and falls back to older
 * behaviour or to zero. Below 31, the context-only constructor and plain onPull are used. The
 * helpers keep no state, so callers pass the EdgeEffect on every call.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EdgeEffect;

public abstract class EdgeEffectCompat {
    /**
     * On API 31 and later this returns the distance the effect actually consumed. Below that, the
     * pull is applied and all of deltaDistance is reported as consumed.
     */
    public static float onPullDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT >= 31) {
            return EdgeEffectApi31.onPullDistance(edgeEffect, deltaDistance, displacement);
        }
        // Below 31 the effect cannot report how much it took, so the whole delta is returned as
        // consumed.
        onPull(edgeEffect, deltaDistance, displacement);
        return deltaDistance;
    }

    public static void onPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        EdgeEffectApi21.onPull(edgeEffect, deltaDistance, displacement);
    }

    public static EdgeEffect createEdgeEffect(Context context, AttributeSet attributeSet) {
        if (Build.VERSION.SDK_INT >= 31) {
            return EdgeEffectApi31.createEdgeEffect(context, attributeSet);
        }
        return new EdgeEffect(context);
    }

    public static float getDistance(EdgeEffect edgeEffect) {
        if (Build.VERSION.SDK_INT >= 31) {
            return EdgeEffectApi31.getDistance(edgeEffect);
        }
        // Below 31 no pull distance can be read, so 0 is reported.
        return 0.0f;
    }

    public abstract static class EdgeEffectApi21 {
        public static void onPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
            edgeEffect.onPull(deltaDistance, displacement);
        }
    }

    public abstract static class EdgeEffectApi31 {
        public static float onPullDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
            try {
                return edgeEffect.onPullDistance(deltaDistance, displacement);
            } catch (Throwable e) {
                edgeEffect.onPull(deltaDistance, displacement);
                return 0.0f;
            }
        }

        public static EdgeEffect createEdgeEffect(Context context, AttributeSet attributeSet) {
            try {
                return new EdgeEffect(context, attributeSet);
            } catch (Throwable e) {
                return new EdgeEffect(context);
            }
        }

        public static float getDistance(EdgeEffect edgeEffect) {
            try {
                return edgeEffect.getDistance();
            } catch (Throwable e) {
                return 0.0f;
            }
        }
    }
}
