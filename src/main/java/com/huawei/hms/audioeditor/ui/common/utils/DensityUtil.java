/*
 * Converts dp to px with the display density and reads screen sizes from the display metrics. The
 * three dp methods all give the same result.
 */
package com.huawei.hms.audioeditor.ui.common.utils;

import android.content.Context;

/**
 * dp/px conversion and screen sizes.
 */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds a positive value to the nearest pixel; for
        // example, 10 dp at density 2.75 is 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of a bottom editing panel: 40 % of the screen height.
     */
    public static int getPanelHeight(Context context) {
        return (int) (getScreenHeight(context) * 0.4F);
    }

    // Added by G for AudioMaterialSearchPanelFragment (its divider inset).
    public static int dp2Px(Context context, float dp) {
        return dip2px(context, dp);
    }
}
