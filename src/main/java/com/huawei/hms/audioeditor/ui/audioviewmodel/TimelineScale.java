/*
 * The constructor turns dp-per-second figures into pixels per millisecond for this screen, and
 * setZoomRatio keeps every new ratio inside those bounds. The scale level is then picked from the
 * tick steps, so a tick is at least 60 dp wide unless even the widest step is too narrow.
 */
package com.huawei.hms.audioeditor.ui.audioviewmodel;

import android.content.Context;

/**
 * The timeline's zoom: a ratio in pixels per millisecond, kept between a minimum and a maximum,
 * and the scale level that goes with it (which ruler tick step is used). The views read the
 * ratio from here when they lay out clips.
 */
public class TimelineScale {
    /**
     * Ruler tick steps in ms, one per scale level.
     */
    private static final long[] TICK_STEPS = {100, 200, 500, 1000, 2000, 5000, 10000, 30000, 60000};

    /**
     * Clips start this far right of the lane's left edge (room for the trim bar), in dp.
     */
    public static final int TRACK_START_DP = 18;

    private final float density;

    private final double minRatio;

    private final double maxRatio;

    private double zoomRatio;

    public TimelineScale(Context context) {
        // With no context the density is taken as 1, so dp and pixels are the same.
        density = context == null ? 1f : context.getResources().getDisplayMetrics().density;
        // 80 dp per second by default, from 4 dp to 1000 dp per second.
        zoomRatio = 80 * density / 1000.0;
        // Example at density 3: the default is 0.24 px/ms, the minimum 0.012 and the maximum 3.0.
        minRatio = 4 * density / 1000.0;
        maxRatio = 1000 * density / 1000.0;
    }

    public double getZoomRatio() {
        return zoomRatio;
    }

    public void setZoomRatio(double ratio) {
        zoomRatio = clamp(ratio);
    }

    public double clamp(double ratio) {
        return Math.max(minRatio, Math.min(maxRatio, ratio));
    }

    /**
     * The smallest level whose tick step is at least 60 dp wide at the current ratio.
     */
    public int getScaleLevel() {
        return levelOf(zoomRatio, density);
    }

    public static int levelOf(double ratio, float density) {
        for (int i = 0; i < TICK_STEPS.length; i++) {
            // Example at density 3 and ratio 0.24: steps of 100, 200 and 500 ms give 24, 48 and
            // 120 px, all below 180. The 1000 ms step gives 240 px, so the level is 3.
            if (TICK_STEPS[i] * ratio >= 60 * density) {
                return i;
            }
        }
        // A ratio too small for every step falls back to the widest step, 60000 ms.
        return TICK_STEPS.length - 1;
    }

    public static long getTickStep(int level) {
        return TICK_STEPS[Math.max(0, Math.min(TICK_STEPS.length - 1, level))];
    }

    /**
     * Pixels left of time 0 inside a lane.
     */
    public int getTrackStart() {
        // Rounded to the nearest pixel: at density 2.75, 49.5 + 0.5 gives 50.
        return (int) (TRACK_START_DP * density + 0.5f);
    }
}
