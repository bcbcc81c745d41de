/*
 * Tints drawn pixels with one color using SRC_ATOP, which keeps the content's own alpha.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class TintColorFilter extends PorterDuffColorFilter {
    public TintColorFilter(final int color) {
        super(color, PorterDuff.Mode.SRC_ATOP);
    }
}
