/*
 * Holds an immutable pair of non-negative bounds that forms a window around a value. nearestValue
 * uses the window to choose between two candidate values. It reaches at most lowerBound below the
 * value and upperBound above it. Overflow is clamped to the long limits, and the candidate inside
 * the window that is closest to the value is returned.
 */
package unnamed;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;

public final class ToleranceRange {

    /**
     * Shared instances. ZERO, which is also DEFAULT, makes nearestValue return its input
     * unchanged.
     */
    public static final ToleranceRange ZERO = new ToleranceRange(0, 0);
    public static final ToleranceRange UNBOUNDED = new ToleranceRange(Long.MAX_VALUE, Long.MAX_VALUE);
    public static final ToleranceRange MAX_ZERO = new ToleranceRange(Long.MAX_VALUE, 0);
    public static final ToleranceRange ZERO_MAX = new ToleranceRange(0, Long.MAX_VALUE);
    public static final ToleranceRange DEFAULT = ZERO;

   
    public final long lowerBound;

    public final long upperBound;

    public ToleranceRange(long lowerBound, long upperBound) {
        // Negative bounds fail here, so every instance has both bounds at zero or above.
        Assertions.checkArgument(lowerBound >= 0);
        Assertions.checkArgument(upperBound >= 0);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public long nearestValue(long value, long lowerTolerance, long upperTolerance) {
        // A zero window skips all range tests and returns the value itself.
        if (lowerBound == 0 && upperBound == 0) {
            return value;
        } else {
            // Overflow falls back to the limit instead of wrapping. For example, value
            // Long.MIN_VALUE + 5 with lowerBound 10 gives Long.MIN_VALUE.
            long minValue =
                    Util.subtractWithOverflowDefault(value, lowerBound, Long.MIN_VALUE);
            long maxValue =
                    Util.addWithOverflowDefault(value, upperBound, Long.MAX_VALUE);
            boolean belowRange = minValue <= lowerTolerance && lowerTolerance <= maxValue;
            boolean aboveRange = minValue <= upperTolerance && upperTolerance <= maxValue;
            // Take value 100 with bounds 10 and 10: the window is 90 to 110. Candidates 95 and 108
            // are both inside, and 95 wins because it is 5 away against 8. A tie goes to
            // lowerTolerance.
            if (belowRange && aboveRange) {
                // Return whichever value is closest to the requested value.
                return Math.abs(lowerTolerance - value) <= Math.abs(upperTolerance - value)
                        ? lowerTolerance
                        : upperTolerance;
            } else if (belowRange) {
                return lowerTolerance;
            } else if (aboveRange) {
                return upperTolerance;
            } else {
                // With neither candidate in the window, the window's lower edge is returned. For
                // example, value 100, lowerBound 10 and candidates 50 and 200 give 90.
                return minValue;
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null || ToleranceRange.class != other.getClass()) {
            return false;
        }
        ToleranceRange range = (ToleranceRange) other;

        return lowerBound == range.lowerBound && upperBound == range.upperBound;
    }

    @Override
    public int hashCode() {
        // Only the low 32 bits of each bound enter the hash, so ranges that differ only in the
        // high bits share a hash; equals still compares the full values.
        int result = (int) lowerBound;
        result = 31 * result + (int) upperBound;
        return result;
    }
}
