/*
 * Keeps the time of the last click it passed on and compares each new click with it, using the
 * monotonic elapsedRealtime clock.
 */
package com.huawei.hms.audioeditor.ui.common.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on only when the previous accepted one is at least the interval ago (default
 * 500 ms), so double taps act once.
 */
public class OnClickRepeatedListener implements View.OnClickListener {
    private static final long DEFAULT_INTERVAL = 500L;

    private final View.OnClickListener listener;

    private final long interval;

    private long lastClickTime = -1;

    public OnClickRepeatedListener(View.OnClickListener listener) {
        this(listener, DEFAULT_INTERVAL);
    }

    public OnClickRepeatedListener(View.OnClickListener listener, long interval) {
        this.listener = listener;
        this.interval = interval;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // The initial -1 lets the first click through. Dropped clicks do not move the timer: at
        // 500 ms, clicks at 1000, 1300 and 1600 ms pass, drop and pass.
        if (lastClickTime >= 0 && now - lastClickTime < interval) {
            return;
        }
        lastClickTime = now;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
