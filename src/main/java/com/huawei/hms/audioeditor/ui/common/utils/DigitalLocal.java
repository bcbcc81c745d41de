/*
 * Formats numbers through a NumberFormat for the default locale, made anew on each call, so a
 * change of locale shows in the next result.
 */
package com.huawei.hms.audioeditor.ui.common.utils;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats numbers with the default locale's digits (for spoken and shown values).
 */
public final class DigitalLocal {
    private DigitalLocal() {
    }

    public static String format(int value) {
        return NumberFormat.getInstance(Locale.getDefault()).format(value);
    }

    public static String format(long value) {
        return NumberFormat.getInstance(Locale.getDefault()).format(value);
    }

    /**
     * Up to two decimals, e.g. 2.5 → "2.5".
     */
    public static String format(double value) {
        NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
        // Only the maximum is set, so whole numbers show no decimals (3.0 gives "3") and longer
        // fractions are rounded to two places.
        format.setMaximumFractionDigits(2);
        return format.format(value);
    }
}
