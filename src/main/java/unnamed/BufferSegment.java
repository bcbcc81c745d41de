/*
 * Stores byte data in fixed 8192-byte segments linked into a circular doubly linked list, where
 * each segment's readable bytes lie between pos and limit. writeTo moves bytes into another
 * segment and, when the sink's tail lacks room, first shifts the sink's bytes to the front.
 * compact uses writeTo to fold a segment into its predecessor, then unlinks it and hands it to
 * SegmentPool. split creates a prefix segment and links it before the current one; it shares the
 * array for large splits and copies into a pooled segment for small ones. The owner and shared
 * flags decide whether an array may be written into or shifted.
 */
package unnamed;

/**
 * <p>
 * 缓冲区分段，作为双向循环链表中的一个节点
 * </p>
 */
public final class BufferSegment {
    /**
     * 将数据从该段复制到接收器中
     *
     * @param sink      需要被复制的接收器段
     * @param byteCount 要复制的字节数
     */
    public final void writeTo(BufferSegment sink, int byteCount) {
        // The sink must own its array, because a segment made by share() has owner false and
        // writing into it would change bytes another segment reads.
        if (!sink.owner) {
            throw new IllegalArgumentException();
        }
        // The bytes would run past the end of the array, so the sink's unread bytes must first be
        // moved to index 0.
        if (sink.limit + byteCount > SIZE) {
            // A shared sink cannot be shifted, because other segments still read its bytes at
            // their current offsets.
            if (sink.shared) {
                throw new IllegalArgumentException();
            }
            // Even after shifting, unread plus new bytes must fit: with pos 3000, limit 8000 and
            // byteCount 2000, 10000 exceeds 8192, but 7000 fits, so limit becomes 5000 and then
            // 7000 after the copy.
            if (sink.limit + byteCount - sink.pos > SIZE) {
                throw new IllegalArgumentException();
            }
            System.arraycopy(sink.data, sink.pos, sink.data, 0, sink.limit - sink.pos);
            sink.limit -= sink.pos;
            sink.pos = 0;
        }
        System.arraycopy(this.data, this.pos, sink.data, sink.limit, byteCount);
        sink.limit += byteCount;
        // Advancing pos consumes the source bytes; the source segment is left linked even when it
        // becomes empty.
        this.pos += byteCount;
    }

    /**
     * 尝试压缩该段，将这一段的数据合并到上一段
     */
    public final void compact() {
        // A lone segment is its own prev, so there is no earlier segment to merge into.
        if (prev == this) {
            throw new IllegalStateException();
        }
        if (!prev.owner) {
            return;
        }
        // The previous segment has SIZE minus prev.limit free at its tail, plus prev.pos more when
        // it is not shared, because writeTo can shift it: with prev.pos 1000, prev.limit 8000 and
        // not shared, 1192 bytes fit.
        int byteCount = limit - pos;
        // 上一段放不下时不压缩
        if (byteCount > SIZE - prev.limit + (prev.shared ? 0 : prev.pos)) {
            return;
        }
        // 从当前段压缩数据到上一段
        writeTo(prev, byteCount);
        // 拔出
        pop();
        // 这样内存就被回收了
        SegmentPool.recycle(this);
    }

    /**
     * 拆分当前段的数据并创建新的段
     *
     * @param byteCount 拆分字节数
     * @return 新的分段
     */
    public final BufferSegment split(int byteCount) {
        // byteCount must lie between 1 and the number of readable bytes.
        if (byteCount <= 0 || byteCount > limit - pos) {
            throw new IllegalArgumentException();
        }
        BufferSegment prefix;
        // Splits of at least 1024 bytes share the array; smaller ones copy the bytes into a pooled
        // segment, so that prefix owns its own array.
        if (byteCount >= POOL_THRESHOLD) {
            prefix = share();
        } else {
            prefix = SegmentPool.take();
            System.arraycopy(data, pos, prefix.data, 0, byteCount);
        }

        // A shared prefix starts at this segment's pos, while a copied prefix starts at 0, so
        // limit is set relative to each prefix's own pos; split(100) with pos 50 leaves this
        // segment at pos 150.
        prefix.limit = prefix.pos + byteCount;
        pos += byteCount;
        // append links prefix just before this, so prefix comes first and holds the first
        // byteCount bytes.
        append(prefix);

        return prefix;
    }

    /**
     * 复制数据，返回不共享数据的新段
     */
    public final BufferSegment sharedCopy() {
        // The cloned array makes the copy independent, so it is marked not shared and owner.
        return new BufferSegment(data.clone(), pos, limit, false, true);
    }

    /**
     * 添加缓冲区段
     *
     * @param segment 缓冲区段
     * @return 添加的段
     */
    public final BufferSegment append(BufferSegment segment) {
        // Inserts segment between prev and this, so in a list headed by this it becomes the new
        // tail.
        segment.next = this;
        segment.prev = prev;
        prev.next = segment;
        prev = segment;
        return segment;
    }

    /**
     * 与新段共享数据，并将当前段标记为共享
     */
    public final BufferSegment share() {
        // Marking this shared stops writeTo from shifting its bytes; the new segment is shared and
        // not owner, so nothing can be written into it.
        shared = true;
        return new BufferSegment(data, pos, limit, true, false);
    }

    /**
     * 删除该段
     *
     * @return 返回前一个缓冲区段，若只剩自身则返回 null
     */
    public final BufferSegment pop() {
        // Returns the neighbour before this, or null when this was the only segment, and clears
        // its own links so it can be pooled.
        BufferSegment result = prev != this ? prev : null;
        next.prev = prev;
        prev.next = next;
        this.prev = null;
        this.next = null;
        return result;
    }

    /**
     * 下一段
     */
    public BufferSegment next;

    /**
     * 前一段
     */
    public BufferSegment prev;

    /**
     * the data
     */
    public final byte[] data;

    /**
     * data缓存第一个字节位置
     */
    public int pos;

    /**
     * data缓存最后一个字节位置
     */
    public int limit;

    /**
     * 是否共享缓存
     */
    public boolean shared;

    /**
     * 是否归当前段所有
     */
    public boolean owner;

    /**
     * A fresh segment owns a new empty array, with pos and limit both 0.
     */
    public BufferSegment() {
        this.data = new byte[SIZE];
        this.owner = true;
        this.shared = false;
    }

    /**
     * Wraps the given array without copying it, so any segment built on the same array sees the
     * same bytes.
     */
    public BufferSegment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }

    // 每个分段的字节数
    static final int SIZE = 8192;

    // 拆分时不小于该字节数则共享数据，否则复制
    static final int POOL_THRESHOLD = 1024;

}
