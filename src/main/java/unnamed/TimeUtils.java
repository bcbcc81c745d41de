/*
 * Measures elapsed milliseconds on a monotonic nanosecond clock that keeps counting through device
 * sleep.
 */
package unnamed;

import android.os.SystemClock;

public abstract class TimeUtils {
    /**
     * Equals 1e-6, so 2,500,000 ns converts to 2.5 ms.
     */
    public static final double MILLIS_PER_NANO = 1.0 / Math.pow(10,6.0);

    public static double elapsedMillis(long fromNanos) {
        return (nanoTime() - fromNanos) * MILLIS_PER_NANO;
    }

    public static long nanoTime() {
        return SystemClock.elapsedRealtimeNanos();
    }
}
