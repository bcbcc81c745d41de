/*
 * Sets a view's tooltip text, choosing the framework method or appcompat's helper by API level,
 * with the framework call kept in a nested class.
 */
package unnamed;

import android.os.Build;
import android.view.View;

public abstract class TooltipCompat {
    /**
     * View.setTooltipText exists only from API 26, so older versions fall back to
     * appcompat's TooltipCompat.
     */
    public static void setTooltip(View view, CharSequence charSequence) {
        if (Build.VERSION.SDK_INT >= 26) {
            Api26Impl.setTooltipText(view, charSequence);
        } else {
            androidx.appcompat.widget.TooltipCompat.setTooltipText(view, charSequence);
        }
    }

    /**
     * Keeps the API 26 call in its own class, so it is reached only after the version check
     * passes.
     */
    public abstract static class Api26Impl {
        public static void setTooltipText(View view, CharSequence tooltipText) {
            view.setTooltipText(tooltipText);
        }
    }
}
