package unnamed;

import androidx.media3.common.C;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class TimeRange {

    /** The items within this range. Always non-null, may be empty. */
    public final ImmutableList items;

    /**
     * The start offset, or -9223372036854775807 if unset.
     */
    public final long offset;

    /**
     * The duration, or -9223372036854775807 if unset.
     */
    public final long duration;

    /** offset + duration, or -9223372036854775807 if either is unset. */
    public final long endTime;

    public TimeRange(
            List items,
            long offset,
            long duration) {
        // items must be non-null. Guava's ImmutableList also rejects null elements.
        this.items = ImmutableList.copyOf(items);
        this.offset = offset;
        this.duration = duration;

        // An unset part keeps the sentinel out of the sum. E.g. offset 5, duration 10 gives
        // endTime 15.
        if (offset == C.TIME_UNSET || duration == C.TIME_UNSET) {
            this.endTime = C.TIME_UNSET;
        } else {
            this.endTime = offset + duration;
        }
    }
}
