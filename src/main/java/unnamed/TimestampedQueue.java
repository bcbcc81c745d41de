/*
 * Ring buffer of timestamped values in insertion order that doubles when full. add empties the
 * queue if the new timestamp is not after the newest one, then appends; the poll methods take from
 * the head. Public methods synchronize on the queue and call the unsynchronized final helpers.
 */
package unnamed;

import com.google.common.base.Preconditions;

import java.util.Arrays;

public final class TimestampedQueue<V> {
    public long[] timestamps;
    public Object[] values;
    public int head;
    public int size;

    public TimestampedQueue() {
        this(10);
    }

    public static Object[] newObjectArray(int size) {
        return new Object[size];
    }

    public TimestampedQueue(int capacity) {
        timestamps = new long[capacity];
        values = newObjectArray(capacity);
    }

    public final V removeHead() {
        Preconditions.checkState(size > 0);
        V v = (V) values[head];
        values[head] = null;
        head = (head + 1) % values.length;
        size -= 1;
        return v;
    }

    public final void insert(long timestamp, V value) {
        // No capacity check, so grow must run first, as add does.
        int tail = (head + size) % values.length;
        timestamps[tail] = timestamp;
        values[tail] = value;
        size += 1;
    }

    public final void removeStale(long timestamp) {
        if (size > 0) {
            // Slot of the newest entry; head 8, size 3 and length 10 give (8+3-1)%10 = 0.
            int lastIndex = (head + size - 1) % values.length;
            if (timestamp <= timestamps[lastIndex]) {
                clear();
            }
        }
    }

    public final void grow() {
        if (size < values.length) {
            return;
        }
        int capacity = values.length * 2;
        long[] newTimestamps = new long[capacity];
        Object[] newValues = newObjectArray(capacity);

        // Entries from head to the end go first, then slots 0 to head-1, so the oldest lands at
        // index 0.
        int countFromHead = values.length - head;
        System.arraycopy(timestamps, head, newTimestamps, 0, countFromHead);
        System.arraycopy(values, head, newValues, 0, countFromHead);

        if (head > 0) {
            System.arraycopy(timestamps, 0, newTimestamps, countFromHead, head);
            System.arraycopy(values, 0, newValues, countFromHead, head);
        }

        timestamps = newTimestamps;
        values = newValues;
        head = 0;
    }

    // Removes entries up to the cutoff and returns the last one removed
    public final V pollUntil(long cutoff, boolean exclusive) {
        V lastValue = null;
        long bestDiff = Long.MAX_VALUE;

        // Removes entries at or before cutoff and returns the last one removed, or null. Without
        // exclusive, one later entry is also taken if it is strictly closer than the last removed:
        // cutoff 10 with entries 8 and 11 gives diffs 2 and -1, and 1 < 2, so 11 is returned.
        while (size > 0) {
            long diff = cutoff - timestamps[head];
            if (diff < 0 && (exclusive || -diff >= bestDiff)) {
                break;
            }
            lastValue = removeHead();
            bestDiff = diff;
        }
        return lastValue;
    }

    public synchronized int getSize() {
        return size;
    }

    public synchronized void clear() {
        head = 0;
        size = 0;
        Arrays.fill(values, null);
    }

    public synchronized V poll() {
        return size == 0 ? null : removeHead();
    }

    public synchronized void add(long timestamp, V value) {
        removeStale(timestamp);
        grow();
        insert(timestamp, value);
    }

    public synchronized V pollWithin(long timestamp) {
        return pollUntil(timestamp, false);
    }

    public synchronized V pollBefore(long timestamp) {
        return pollUntil(timestamp, true);
    }
}
