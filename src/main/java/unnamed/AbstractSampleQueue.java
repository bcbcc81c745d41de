/*
 * Buffers timed subtitle samples from a fixed pool and hands each one to a subclass for decoding
 * once playback reaches its time. Callers borrow an input buffer with dequeueInputBuffer, fill it
 * and return it through queueInputBuffer, which keeps queuedBuffers sorted. dequeueOutputBuffer
 * then drains the samples timed at or before the position from setPositionUs, calling
 * decodeBuffer, hasPendingSample and createSampleData in that order. Input and output buffers
 * cycle between their free deques and the caller.
 */
package unnamed;

import androidx.media3.common.C;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;
import androidx.media3.decoder.DecoderOutputBuffer;
import androidx.media3.extractor.text.Subtitle;
import androidx.media3.extractor.text.SubtitleDecoder;
import androidx.media3.extractor.text.SubtitleInputBuffer;
import androidx.media3.extractor.text.SubtitleOutputBuffer;

import java.util.ArrayDeque;

public abstract class AbstractSampleQueue implements SubtitleDecoder {

    public static final class PooledBuffer extends SubtitleInputBuffer implements Comparable<PooledBuffer> {
        public long sequenceNumber;

        public static long setSequenceNumber(PooledBuffer buffer, long seqNum) {
            buffer.sequenceNumber = seqNum;
            return seqNum;
        }

        @Override
        public int compareTo(PooledBuffer other) {
            // End-of-stream buffers sort after every other buffer, so the end marker comes out
            // only once the real samples before it are drained.
            if (isEndOfStream() != other.isEndOfStream()) {
                return isEndOfStream() ? 1 : -1;
            }

            // Ties on time fall back to queue order: two buffers at 1000 us numbered 3 and 5
            // compare as -1, so the earlier one decodes first.
            long diff = this.timeUs - other.timeUs;
            if (diff == 0) diff = this.sequenceNumber - other.sequenceNumber;

            if (diff == 0) return 0;

            return diff > 0 ? 1 : -1;
        }
    }

    public static final class CallbackOutputBuffer extends SubtitleOutputBuffer {
        public DecoderOutputBuffer.Owner<CallbackOutputBuffer> callback;

        public CallbackOutputBuffer(DecoderOutputBuffer.Owner<CallbackOutputBuffer> callback) {
            this.callback = callback;
        }

        @Override
        public final void release() {
            callback.releaseOutputBuffer(this);
        }
    }

    private static final int INPUT_BUFFER_COUNT = 10;
    private static final int OUTPUT_BUFFER_COUNT = 2;
    /**
     * Marks an unset output start time. queueInputBuffer checks it separately from Long.MIN_VALUE,
     * which it checks on sample times.
     */
    private static final long TIME_UNSET = -9223372036854775807L;

    public final ArrayDeque<PooledBuffer> freeBuffers;
    public final ArrayDeque<SubtitleOutputBuffer> outputBuffers;
    public final ArrayDeque<PooledBuffer> queuedBuffers;

    /**
     * The one input buffer lent out by dequeueInputBuffer and not yet queued, or null.
     */
    public PooledBuffer currentBuffer;
    public long nextSequenceNumber;
    public long currentPositionUs;
    public long outputStartTimeUs;

    public final long getPositionUs() {
        return currentPositionUs;
    }

    public AbstractSampleQueue (){
        this.outputStartTimeUs = TIME_UNSET;

        this.freeBuffers = new ArrayDeque<>();
        for (int i = 0; i < INPUT_BUFFER_COUNT; i++) {
            freeBuffers.add(new PooledBuffer());
        }

        this.outputBuffers = new ArrayDeque<>();
        for (int i = 0; i < OUTPUT_BUFFER_COUNT; i++) {
            outputBuffers.add(new CallbackOutputBuffer(this::releaseOutputBuffer));
        }

        this.queuedBuffers = new ArrayDeque<>();
    }

    @Override
    public void setPositionUs(long positionUs) {
        this.currentPositionUs = positionUs;
    }

    public abstract void decodeBuffer(SubtitleInputBuffer buffer);
    public abstract Subtitle createSampleData();
    public abstract boolean hasPendingSample();

    @Override
    public SubtitleOutputBuffer dequeueOutputBuffer() {
        // With no free output buffer nothing is dequeued, which is also why takeOutputBuffer below
        // cannot return null.
        if (outputBuffers.isEmpty()) {
            return null;
        }

        while (true) {
            if (queuedBuffers.isEmpty()) {
                return null;
            }

            PooledBuffer bufferToDecode = Util.castNonNull(queuedBuffers.peek());
            // A head later than the position ends the drain: at position 2000 us, a head at 2500
            // us stays queued and null is returned.
            if (bufferToDecode.timeUs > currentPositionUs) {
                return null;
            }

            bufferToDecode = Util.castNonNull(queuedBuffers.poll());

            if (bufferToDecode.isEndOfStream()) {
                SubtitleOutputBuffer outputBuffer = Util.castNonNull(takeOutputBuffer());
                outputBuffer.setFlags(C.BUFFER_FLAG_END_OF_STREAM);
                releaseInputBuffer(bufferToDecode);
                return outputBuffer;
            }

            // If the subclass yields no complete cue, the input is released and the loop tries the
            // next due sample.
            decodeBuffer(bufferToDecode);

            if (hasPendingSample()) {
                Subtitle sample = createSampleData();
                SubtitleOutputBuffer outputBuffer = Util.castNonNull(takeOutputBuffer());
                outputBuffer.setContent(bufferToDecode.timeUs, sample, Long.MAX_VALUE);
                releaseInputBuffer(bufferToDecode);
                return outputBuffer;
            }

            releaseInputBuffer(bufferToDecode);
        }
    }

    public void releaseOutputBuffer(SubtitleOutputBuffer buffer) {
        buffer.clear();
        outputBuffers.add(buffer);
    }

    // 从 freeBuffers 取出一个空缓冲区
    @Override
    public SubtitleInputBuffer dequeueInputBuffer() {
        // Only one input buffer may be out at a time, so a second call before queueInputBuffer
        // fails here.
        Assertions.checkState(currentBuffer == null);

        if (freeBuffers.isEmpty()) {
            return null;
        }

        currentBuffer = freeBuffers.pollFirst();
        return currentBuffer;
    }

    public final void releaseInputBuffer(PooledBuffer buffer) {
        buffer.clear();
        freeBuffers.add(buffer);
    }

    private void insertInOrder(PooledBuffer buffer) {
        ArrayDeque<PooledBuffer> later = new ArrayDeque<>();
        // Buffers that sort after the new one move to a side deque in order and are re-appended
        // behind it: [100, 300, 500] plus 200 becomes [100, 200, 300, 500].
        while (!queuedBuffers.isEmpty() && queuedBuffers.peekLast().compareTo(buffer) > 0) {
            later.addFirst(queuedBuffers.pollLast());
        }
        queuedBuffers.addLast(buffer);
        queuedBuffers.addAll(later);
    }

    // 将帧数据放入 queuedBuffers
    @Override
    public void queueInputBuffer(SubtitleInputBuffer buffer) {
        Assertions.checkArgument(buffer == currentBuffer);

        PooledBuffer pooledBuffer = (PooledBuffer) buffer;

        // Only a timed, non-end-of-stream sample is dropped, and only once a start time is set:
        // with start 5000 us, a sample at 4000 us goes straight back to the pool.
        if (!pooledBuffer.isEndOfStream()
                && pooledBuffer.timeUs != Long.MIN_VALUE
                && outputStartTimeUs != TIME_UNSET
                && pooledBuffer.timeUs < outputStartTimeUs) {
            // Drop buffers before the output start time
            releaseInputBuffer(pooledBuffer);
        } else {
            PooledBuffer.setSequenceNumber(pooledBuffer, nextSequenceNumber++);
            insertInOrder(pooledBuffer);
        }

        currentBuffer = null;
    }

    @Override
    public final void setOutputStartTimeUs(long outputStartTimeUs) {
        this.outputStartTimeUs = outputStartTimeUs;
    }

    @Override
    public void flush() {
        nextSequenceNumber = 0;
        currentPositionUs = 0;

        while (!queuedBuffers.isEmpty()) {
            releaseInputBuffer(Util.castNonNull(queuedBuffers.poll()));
        }

        // A lent-out buffer is reclaimed too, so the next dequeueInputBuffer passes its
        // checkState.
        if (currentBuffer != null) {
            releaseInputBuffer(currentBuffer);
            currentBuffer = null;
        }
    }

    @Override
    public void release() {
    }

    public final SubtitleOutputBuffer takeOutputBuffer() {
        return outputBuffers.pollFirst();
    }
}
