/*
 * Holds one null-tolerant helper that resets the constraint set a ConstraintLayout holds before
 * another is applied.
 */
package unnamed;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Shim for an obfuscated ConstraintLayout helper called just before ConstraintSet.applyTo.
 */
public final class LayoutUtils {
    private LayoutUtils() {
    }

    /**
     * Drops any ConstraintSet the layout still holds, so the one applied next takes effect alone.
     */
    public static void clearConstraints(ConstraintLayout layout) {
        if (layout != null) {
            layout.setConstraintSet(null);
        }
    }
}
