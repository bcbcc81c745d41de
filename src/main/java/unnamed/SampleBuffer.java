/*
 * A reusable sample holder for media decoding: a main data ByteBuffer, optional supplementalData,
 * crypto info, format and timestamp. ensureSpaceFor grows data on demand as bufferReplacementMode
 * allows and keeps bytes already written. flipBuffers turns both buffers from writing to reading.
 * clear resets positions and decodeOnly so the instance and its allocations can be reused.
 */
package unnamed;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaLibraryInfo;
import androidx.media3.decoder.CryptoInfo;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class SampleBuffer extends androidx.media3.decoder.Buffer {
    static {
        // Runs once, when the class loads, and registers the decoder module with media3's library
        // info.
        MediaLibraryInfo.registerModule("media3.decoder");
    }

    public final CryptoInfo cryptoInfo;
    /**
     * 1 means heap buffers, 2 means direct buffers, and any other value forbids reallocation; see
     * createBuffer.
     */
    public final int bufferReplacementMode;
    /**
     * Extra bytes reserved past each requested length.
     */
    public final int paddingSize;
    public long timeUs;
    public Format format;
    public ByteBuffer data;
    public boolean decodeOnly;
    public ByteBuffer supplementalData;

    public SampleBuffer(int bufferReplacementMode) {
        this(bufferReplacementMode, 0);
    }

    public static SampleBuffer createEmpty() {
        return new SampleBuffer(0);
    }

    /**
     * Grows data so that length more bytes plus paddingSize fit after the current position, keeping
     * bytes already written. Example: capacity 100, position 60, length 50, padding 0 gives a new
     * 110-byte buffer holding the first 60 bytes.
     */
    public void ensureSpaceFor(int length) {
        int paddedLength = length + this.paddingSize;
        ByteBuffer byteBuffer = this.data;
        // The first allocation is exactly length plus padding, starting at position 0; for
        // example, length 50 with padding 8 gives 58 bytes.
        if (byteBuffer == null) {
            this.data = createBuffer(paddedLength);
            return;
        }
        int capacity = byteBuffer.capacity();
        int position = byteBuffer.position();
        int requiredCapacity = paddedLength + position;
        // When the buffer is already big enough, it is kept with its position and contents intact.
        if (capacity >= requiredCapacity) {
            this.data = byteBuffer;
            return;
        }
        ByteBuffer createBuffer = createBuffer(requiredCapacity);
        // The new buffer takes the old byte order so multi-byte values read back the same way.
        createBuffer.order(byteBuffer.order());
        // Flipping limits the old buffer to its written bytes, so put copies only those; the new
        // buffer's position then ends after them, ready for more writes.
        if (position > 0) {
            ((Buffer) byteBuffer).flip();
            createBuffer.put(byteBuffer);
        }
        this.data = createBuffer;
    }

    public final ByteBuffer createBuffer(int requiredCapacity) {
        int mode = this.bufferReplacementMode;
        if (mode == 1) {
            return ByteBuffer.allocate(requiredCapacity);
        }
        if (mode == 2) {
            return ByteBuffer.allocateDirect(requiredCapacity);
        }
        // Any other mode, 0 included, refuses to grow and reports the current capacity (0 when
        // there is no data) against the required size.
        ByteBuffer byteBuffer = this.data;
        throw new BufferTooSmallException(byteBuffer == null ? 0 : byteBuffer.capacity(), requiredCapacity);
    }

    /**
     * Call once writing is done and before either buffer is read.
     */
    public final void flipBuffers() {
        ByteBuffer byteBuffer = this.data;
        if (byteBuffer != null) {
            ((Buffer) byteBuffer).flip();
        }
        ByteBuffer supplementalBuffer = this.supplementalData;
        if (supplementalBuffer != null) {
            ((Buffer) supplementalBuffer).flip();
        }
    }

    /**
     * Reallocates only when missing or too small; otherwise it clears and reuses, so capacity may
     * exceed length.
     */
    public void ensureSupplementalDataCapacity(int length) {
        ByteBuffer byteBuffer = this.supplementalData;
        // Example: capacity 64 and length 32 keeps the 64-byte buffer; length 100 replaces it with
        // a 100-byte heap buffer.
        if (byteBuffer == null || byteBuffer.capacity() < length) {
            this.supplementalData = ByteBuffer.allocate(length);
        } else {
            ((Buffer) this.supplementalData).clear();
        }
    }

    @Override
    public void clear() {
        super.clear();
        ByteBuffer byteBuffer = this.data;
        if (byteBuffer != null) {
            ((Buffer) byteBuffer).clear();
        }
        ByteBuffer supplementalBuffer = this.supplementalData;
        if (supplementalBuffer != null) {
            ((Buffer) supplementalBuffer).clear();
        }
        // cryptoInfo, format and timeUs keep their values, and both buffers keep their capacity.
        this.decodeOnly = false;
    }

    public final boolean isEncrypted() {
        // Bit 30 of the buffer flags marks an encrypted sample
        return getFlag(C.BUFFER_FLAG_ENCRYPTED);
    }

    public SampleBuffer(int bufferReplacementMode, int paddingSize) {
        this.cryptoInfo = new CryptoInfo();
        this.bufferReplacementMode = bufferReplacementMode;
        this.paddingSize = paddingSize;
    }

    public static final class BufferTooSmallException extends IllegalStateException {
        public final int currentSize;
        public final int requiredSize;

        public BufferTooSmallException(int currentSize, int requiredSize) {
            super("Buffer too small (" + currentSize + " < " + requiredSize + ")");
            this.currentSize = currentSize;
            this.requiredSize = requiredSize;
        }
    }
}
