package unnamed;

import androidx.media3.common.MediaLibraryInfo;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.extractor.ExtractorInput;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Arrays;

/**
 * Bytes already peeked are kept in peekBuffer and always served before new data is taken from the
 * data source. Index 0 of peekBuffer matches position.
 */
public final class DefaultExtractorInput implements ExtractorInput {

    static {
        MediaLibraryInfo.registerModule("media3.extractor");
    }

    public final DataSource dataSource;
    public final long length;
    /**
     * The stream's read position from the perspective of the reader (i.e. the one that moves forward
     * as data is read).
     */
    public long position;

    public byte[] peekBuffer;
    /**
     * The input's peek position from the perspective of the reader (i.e. the one that moves forward as
     * data is peeked and is set back to zero when the peek position is {@link #resetPeekPosition() reset}).
     */
    public int peekBufferPosition;
    /**
     * The number of valid bytes in {@link #peekBuffer}.
     */
    public int peekBufferLength;

    public final byte[] scratchSpace;

    /**
     * Creates a new instance.
     *
     * @param dataSource The wrapped {@link DataSource}.
     * @param position   The initial position in the stream.
     * @param length     The length of the stream.
     */
    public DefaultExtractorInput(DataSource dataSource, long position, long length) {
        this.dataSource = dataSource;
        this.position = position;
        this.length = length;
        // Starts at 64 KiB. It grows on demand in ensurePeekCapacity and shrinks again in
        // trimPeekBuffer.
        peekBuffer = new byte[64 * 1024];
        scratchSpace = new byte[4096];
    }

    @Override
    public int read(byte[] target, int offset, int length) throws IOException {
        int bytesRead = readFromBuffer(target, offset, length);
        // The source is touched only when nothing is buffered, so one call never mixes buffered
        // and fresh bytes and may return fewer than length.
        if (bytesRead == 0) {
            bytesRead = readFromSource(target, offset, length, 0, true);
        }
        updatePosition(bytesRead);
        return bytesRead;
    }

    @Override
    public boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput)
            throws IOException {
        int remaining = length;
        int bytesRead = readFromBuffer(target, offset, remaining);
        // A -1 here can only come before any byte was read. If the input ends after a partial
        // read, readFromSource throws EOFException instead.
        while (bytesRead < remaining && bytesRead != -1) {
            bytesRead = readFromSource(target, offset, remaining, bytesRead, allowEndOfInput);
        }
        updatePosition(bytesRead);
        return bytesRead != -1;
    }

    @Override
    public void readFully(byte[] target, int offset, int length) throws IOException {
        readFully(target, offset, length, false);
    }

    @Override
    public int skip(int length) throws IOException {
        int bytesRead = consumeBufferedBytes(length);
        if (bytesRead == 0) {
            // A single skip reads at most 4096 bytes into the scratch array, which is then
            // discarded.
            bytesRead = readFromSource(scratchSpace, /* offset= */ 0,
                    /* length= */ Math.min(length, scratchSpace.length), 0, true);
        }
        updatePosition(bytesRead);
        return bytesRead;
    }

    public boolean skipFully(int length, boolean allowEndOfInput) throws IOException {
        int remaining = length;
        int bytesRead = consumeBufferedBytes(remaining);
        while (bytesRead < length && bytesRead != -1) {
            // Each pass asks for at most 4096 more bytes. With the negative offset, every read
            // lands at scratchSpace[0]. Example: length 10000, bytesRead 3000 gives remaining
            // 7096, so 4096 bytes are written at offset -3000 + 3000 = 0.
            remaining = Math.min(length, bytesRead + scratchSpace.length);
            bytesRead = readFromSource(scratchSpace, -bytesRead, remaining, bytesRead, allowEndOfInput);
        }
        updatePosition(bytesRead);
        return bytesRead != -1;
    }

    @Override
    public void skipFully(int length) throws IOException {
        skipFully(length, false);
    }

    @Override
    public int peek(byte[] target, int offset, int length) throws IOException {
        ensurePeekCapacity(length);
        int bytesAvailable = peekBufferLength - peekBufferPosition;
        int bytesPeeked;
        // When bytes are buffered past the peek position, only those are returned, possibly fewer
        // than length, and the source is not read.
        if (bytesAvailable == 0) {
            // Nothing buffered past the peek position, so read more data into the peek buffer.
            bytesPeeked =
                    readFromSource(peekBuffer, peekBufferPosition, length, 0, true);
            if (bytesPeeked == -1) {
                return -1;
            }
            peekBufferLength += bytesPeeked;
        } else {
            bytesPeeked = Math.min(length, bytesAvailable);
        }
        System.arraycopy(peekBuffer, peekBufferPosition, target, offset, bytesPeeked);
        peekBufferPosition += bytesPeeked;
        return bytesPeeked;
    }

    @Override
    public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput)
            throws IOException {
        if (!advancePeekPosition(length, allowEndOfInput)) {
            return false;
        }
        // After advancing, the requested bytes end exactly at the new peek position.
        System.arraycopy(peekBuffer, peekBufferPosition - length, target, offset, length);
        return true;
    }

    @Override
    public void peekFully(byte[] target, int offset, int length) throws IOException {
        peekFully(target, offset, length, false);
    }

    @Override
    public boolean advancePeekPosition(int length, boolean allowEndOfInput) throws IOException {
        ensurePeekCapacity(length);
        int bytesPeeked = peekBufferLength - peekBufferPosition;
        // bytesPeeked counts valid bytes after the peek position. Reads append after them until
        // length bytes are available.
        while (bytesPeeked < length) {
            bytesPeeked =
                    readFromSource(peekBuffer, peekBufferPosition, length, bytesPeeked, allowEndOfInput);
            if (bytesPeeked == -1) {
                return false;
            }
            peekBufferLength = peekBufferPosition + bytesPeeked;
        }
        peekBufferPosition += length;
        return true;
    }

    @Override
    public void advancePeekPosition(int length) throws IOException {
        advancePeekPosition(length, /* allowEndOfInput= */ false);
    }

    @Override
    public void resetPeekPosition() {
        peekBufferPosition = 0;
    }

    @Override
    public long getPeekPosition() {
        // This is an absolute stream offset: the read position plus the distance peeked ahead.
        return position + peekBufferPosition;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public <E extends Throwable> void setRetryPosition(long position, E e) throws E {
        this.position = position;
        throw e;
    }

    /**
     * Reads bytes from the peek buffer. The current peek position is reset.
     *
     * @param target       The target array into which data should be written.
     * @param offset       The offset into the target array at which to write.
     * @param length       The maximum number of bytes to read.
     * @return The number of bytes read, or 0 if the peek buffer has no data.
     */
    public final int readFromBuffer(byte[] target, int offset, int length) {
        if (peekBufferLength == 0) {
            return 0;
        }
        // Copying starts at index 0, not at the peek position. The trim that follows also resets
        // the peek position.
        int peekBytes = Math.min(peekBufferLength, length);
        System.arraycopy(peekBuffer, /* srcPos= */ 0, target, offset, peekBytes);
        trimPeekBuffer(peekBytes);
        return peekBytes;
    }

    /**
     * Consume the specified number of bytes from the peek buffer, updating {@link #peekBufferLength}
     * and resetting {@link #peekBufferPosition}. The buffer is shrunk if it is much larger than needed.
     *
     * @param bytesConsumed The number of bytes to consume.
     */
    public final void trimPeekBuffer(int bytesConsumed) {
        peekBufferLength -= bytesConsumed;
        peekBufferPosition = 0;

        byte[] tmpPeekBuffer = peekBuffer;
        // Shrinks only when more than 512 KiB would sit unused, leaving 64 KiB of headroom.
        // Example: a 1 MiB buffer holding 100 bytes becomes 65636 bytes.
        if (peekBufferLength < peekBuffer.length - 524288) {
            peekBuffer = new byte[peekBufferLength + 65536];
        }
        // Copies from the old array, so the bytes that remain move to the front whether or not a
        // new buffer was allocated.
        System.arraycopy(tmpPeekBuffer, bytesConsumed, peekBuffer, 0, peekBufferLength);
    }

    /**
     * Reads bytes from the stream.
     *
     * @param target A target array into which data should be written.
     * @param offset The offset into the target array at which to write.
     * @param length The maximum number of bytes to read.
     * @param bytesAlreadyRead The number of bytes already read by previous calls.
     * @param allowEndOfInput True if encountering the end of the input having read no data is allowed,
     *     and should result in {@code -1} being returned. False if it should be treated as an
     *     error.
     * @return The number of bytes read, or {@code -1} if the input has ended.
     * @throws EOFException If the end of input was encountered and {@code allowEndOfInput} is false.
     * @throws InterruptedIOException If the thread is interrupted.
     */
    public final int readFromSource(
            byte[] target, int offset, int length, int bytesAlreadyRead, boolean allowEndOfInput)
            throws IOException {
        // Thread.interrupted clears the interrupt flag; the interruption is reported only through
        // the exception.
        if (Thread.interrupted()) {
            throw new InterruptedIOException();
        }
        // Shifting the offset and shrinking the length by bytesAlreadyRead lets callers pass a
        // running total and get the new total back.
        int bytesRead = dataSource.read(target, offset + bytesAlreadyRead, length - bytesAlreadyRead);
        if (bytesRead == -1) {
            if (bytesAlreadyRead == 0 && allowEndOfInput) {
                return -1;
            }
            throw new EOFException();
        }
        return bytesAlreadyRead + bytesRead;
    }

    /** Updates {@link #position} if the specified number of bytes were read. */
    public final void updatePosition(int bytesRead) {
        if (bytesRead != -1) {
            position += bytesRead;
        }
    }

    /**
     * Ensures {@link #peekBuffer} is large enough to store at least {@code length} bytes after the
     * current {@link #peekBufferPosition}.
     */
    public final void ensurePeekCapacity(int length) {
        int capacity = peekBufferPosition + length;
        if (capacity > peekBuffer.length) {
            // Growth starts from double the current size; capacity + 64 KiB and capacity + 512 KiB
            // are passed as the bounds.
            int newCapacity =
                    Util.constrainValue(
                            peekBuffer.length * 2, capacity + 64 * 1024, capacity + 512 * 1024);
            peekBuffer = Arrays.copyOf(peekBuffer, newCapacity);
        }
    }

    /**
     * Consumes up to the specified number of bytes from the peek buffer.
     *
     * @param length The number of bytes to consume.
     * @return The number of bytes consumed.
     */
    public final int consumeBufferedBytes(int length) {
        int bytesSkipped = Math.min(peekBufferLength, length);
        // Runs even when zero bytes are consumed, so the peek position is always reset.
        trimPeekBuffer(bytesSkipped);
        return bytesSkipped;
    }

}
