/*
 * Stand-in for the segment pool of Network Kit's okio copy (okio.SegmentPool, renamed; the kit's
 * class is not in the tree and okio's own is package-private): keeps up to 64 KiB of unused
 * BufferSegments for reuse.
 */
package unnamed;

public final class SegmentPool {
    static final long MAX_SIZE = 64 * 1024;

    static BufferSegment next;
    static long byteCount;

    private SegmentPool() {
    }

    public static BufferSegment take() {
        synchronized (SegmentPool.class) {
            if (next != null) {
                BufferSegment result = next;
                next = result.next;
                result.next = null;
                byteCount -= BufferSegment.SIZE;
                return result;
            }
        }
        return new BufferSegment();
    }

    /**
     * Takes back an unlinked segment; shared segments and those past the pool's size are dropped.
     */
    public static void recycle(BufferSegment segment) {
        if (segment.next != null || segment.prev != null) {
            throw new IllegalArgumentException();
        }
        if (segment.shared) {
            return;
        }
        synchronized (SegmentPool.class) {
            if (byteCount + BufferSegment.SIZE > MAX_SIZE) {
                return;
            }
            byteCount += BufferSegment.SIZE;
            segment.next = next;
            segment.pos = 0;
            segment.limit = 0;
            next = segment;
        }
    }
}
