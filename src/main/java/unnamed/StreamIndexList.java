/*
 * Parses a binary stream table from a ParsableByteArray: a one-byte count followed by that many
 * variable-length stream records. Each record is read in turn from the same cursor, so it must be
 * fully consumed before the next one starts. Every record becomes an immutable StreamInfo, and
 * both the outer list and each record's entry list are wrapped as unmodifiable.
 */
package unnamed;

import androidx.media3.common.C;
import androidx.media3.common.util.ParsableByteArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StreamIndexList extends BaseTrackList {

    public final List streams;

    public StreamIndexList(List streams) {
        this.streams = Collections.unmodifiableList(streams);
    }

    public static StreamIndexList parse(ParsableByteArray data) {
        // An unsigned byte, so 0 to 255 streams; zero yields an empty list without reading
        // further.
        int streamCount = data.readUnsignedByte();
        ArrayList streams = new ArrayList(streamCount);
        for (int i = 0; i < streamCount; i++) {
            streams.add(StreamInfo.createStreamInfo(data));
        }
        return new StreamIndexList(streams);
    }

    /**
     * One row of a record's entry table: a one-byte index and an unsigned 32-bit offset.
     */
    public static final class IndexEntry {

        public final int index;
        public final long offset;

        public IndexEntry(int index, long offset) {
            this.index = index;
            this.offset = offset;
        }
    }

    public static final class StreamInfo {

        public final long position;
        public final boolean isEmpty;
        public final boolean isKeyFrame;
        public final boolean hasPosition;
        public final List entries;
        public final long duration;
        public final boolean isPrimary;
        public final long timestamp;
        public final int refCount;
        public final int version;
        public final int mode;

        public StreamInfo(long position, boolean isEmpty, boolean isKeyFrame, boolean hasPosition,
                          List entries, long duration, boolean isPrimary, long timestamp,
                          int refCount, int version, int mode) {
            this.position = position;
            this.isEmpty = isEmpty;
            this.isKeyFrame = isKeyFrame;
            this.hasPosition = hasPosition;
            this.entries = Collections.unmodifiableList(entries);
            this.duration = duration;
            this.isPrimary = isPrimary;
            this.timestamp = timestamp;
            this.refCount = refCount;
            this.version = version;
            this.mode = mode;
        }

        public static StreamInfo createStreamInfo(ParsableByteArray data) {
            return readStreamInfo(data);
        }

        /**
         * Layout: a 4-byte position, then a byte whose top bit marks the record empty; an empty
         * record ends after those 5 bytes, with every other field at its default.
         */
        public static StreamInfo readStreamInfo(ParsableByteArray data) {
            List entries;
            long position = data.readUnsignedInt();
            boolean isEmpty = (data.readUnsignedByte() & 0x80) != 0;
            boolean isKeyFrame = false;
            boolean hasPosition = false;
            long duration = C.TIME_UNSET;
            entries = new ArrayList();
            boolean isPrimary = false;
            long timestamp = C.TIME_UNSET;
            int refCount = 0;
            int version = 0;
            int mode = 0;

            if (!isEmpty) {
                // Flag bits: 0x80 key frame, 0x40 duration instead of an entry table, 0x20
                // timestamp follows; lower bits are ignored.
                int flags = data.readUnsignedByte();
                isKeyFrame = (flags & 0x80) != 0;
                hasPosition = (flags & 0x40) != 0;
                boolean hasTimestamp = (flags & 0x20) != 0;
                if (hasPosition) {
                    duration = data.readUnsignedInt();
                }
                // Exactly one of duration or entry table is read. Example: entryCount 2 takes 1 +
                // 2 × 5 = 11 bytes.
                if (!hasPosition) {
                    int entryCount = data.readUnsignedByte();
                    entries = new ArrayList(entryCount);
                    for (int i = 0; i < entryCount; i++) {
                        int index = data.readUnsignedByte();
                        long offset = data.readUnsignedInt();
                        entries.add(new IndexEntry(index, offset));
                    }
                }
                if (hasTimestamp) {
                    // This byte's top bit sets isPrimary and its lowest bit becomes bit 32 of the
                    // timestamp; the bits between are discarded.
                    long ts = data.readUnsignedByte();
                    isPrimary = (ts & 0x80) != 0;
                    // 33-bit value on a 90 kHz clock, converted to microseconds
                    ts = (ts & 0x1) << 32 | data.readUnsignedInt();
                    // Multiplying first keeps precision, and a 33-bit value times 1000 still fits
                    // in a long. Example: 90000 ticks give 1000 × 90000 / 90 = 1,000,000 µs.
                    timestamp = 1000 * ts / 90;
                }
                // These 4 bytes close every non-empty record.
                refCount = data.readUnsignedShort();
                version = data.readUnsignedByte();
                mode = data.readUnsignedByte();
            }

            return new StreamInfo(position, isEmpty, isKeyFrame, hasPosition, entries, duration,
                    isPrimary, timestamp, refCount, version, mode);
        }
    }
}
