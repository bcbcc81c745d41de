/*
 * Splits a millisecond time into minute and second parts by integer division, treating negative
 * times as zero, and formats the parts through DigitalLocal with the default locale's digits.
 */
package com.huawei.hms.audioeditor.ui.common.utils;

/**
 * Splits a timeline time (ms) into whole minutes and the seconds within the minute, as the spoken
 * timeline descriptions use them (quantity and locale-formatted text of each part).
 */
public final class DateTimeUtil {
    private DateTimeUtil() {
    }

    /**
     * Whole minutes of the time, e.g. 125000 ms → 2.
     */
    public static long getLocalLongTimeMinutes(long timeMs) {
        // Negative times are taken as 0, so every part is zero or more. Integer division drops the
        // remainder, so 119999 ms gives 1 minute.
        return Math.max(0, timeMs) / 60000L;
    }

    /**
     * Whole minutes of the time as locale digits, e.g. 125000 ms → "2".
     */
    public static String getLocalTimeMinutes(long timeMs) {
        return DigitalLocal.format(getLocalLongTimeMinutes(timeMs));
    }

    /**
     * Whole seconds within the minute, e.g. 125000 ms → 5.
     */
    public static int milli2Secs(long timeMs) {
        return (int) ((Math.max(0, timeMs) / 1000L) % 60L);
    }

    /**
     * Seconds of the time as locale digits: within the minute when {@code withinMinute}, else in
     * total, e.g. 125000 ms → "5" or "125".
     */
    public static String getLocalTimeSeconds(long timeMs, boolean withinMinute) {
        long seconds = Math.max(0, timeMs) / 1000L;
        return DigitalLocal.format(withinMinute ? seconds % 60L : seconds);
    }
}
