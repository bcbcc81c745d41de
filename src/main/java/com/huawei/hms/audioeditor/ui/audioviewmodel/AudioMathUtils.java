/*
 * Stateless static helpers: string and file checks, rounded division, dp and screen-width lookups,
 * and conversions between timeline milliseconds and pixels.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Number, size and timeline-coordinate helpers. A zoom ratio is pixels per millisecond, so
 * pixels = time * ratio and time = pixels / ratio.
 */
public final class AudioMathUtils {
    private AudioMathUtils() {
    }

    public static boolean isFileExist(String path) {
        // A null or empty path returns false without touching the file system.
        return !isEmpty(path) && new File(path).exists();
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * True when the default locale lays out right to left.
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * a / b rounded half-up to scale decimals; 0 when b is 0.
     */
    public static double divide(double a, double b, int scale) {
        if (b == 0) {
            return 0;
        }
        // BigDecimal.valueOf goes through the double's shortest decimal form. So divide(1, 8, 2)
        // rounds 0.125 up to 0.13, and divide(10, 3, 1) gives 3.3.
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * a / b with one decimal.
     */
    public static double divide(double a, double b) {
        return divide(a, b, 1);
    }

    public static int dp2px(float dp) {
        // Uses the system display density, not a context's. Adding 0.5 before truncating rounds
        // positive values: 10 dp at density 2.75 is 27.5 + 0.5, which gives 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // A null context falls back to the system display metrics.
        DisplayMetrics metrics = context == null
            ? Resources.getSystem().getDisplayMetrics() : context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * value * ratio, e.g. a time in ms times a zoom ratio gives pixels.
     */
    public static double toPixels(double value, double ratio) {
        return value * ratio;
    }

    /**
     * Pixels back to milliseconds at the zoom ratio; 0 for a ratio of 0.
     */
    public static double toTime(double pixels, double ratio) {
        // Example: 300 px at 0.1 px/ms is 3000 ms.
        return ratio == 0 ? 0 : pixels / ratio;
    }

    /**
     * The larger of value and min.
     */
    public static double clampValue(double value, double min) {
        return Math.max(value, min);
    }

    /**
     * The smaller of value and max (an offset kept inside a span).
     */
    public static double clampToTime(double value, long max) {
        return Math.min(value, max);
    }

    /**
     * part / whole kept within 0..1; 0 when whole is not positive.
     */
    public static double clampRatio(float part, float whole) {
        if (whole <= 0) {
            return 0;
        }
        // Example: 150 of 100 gives 1, -5 of 100 gives 0, and 25 of 100 gives 0.25.
        return Math.max(0, Math.min(1, part / whole));
    }

    /**
     * duration * scale.
     */
    public static double scaleDuration(double scale, double duration) {
        return duration * scale;
    }
}
