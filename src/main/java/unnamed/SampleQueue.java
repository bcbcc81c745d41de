/*
 * Holds per-sample tables for a track plus a byte buffer for atom data. ensureCapacity sizes the
 * tables, and discardBuffer sets the buffer length and flags a pending read. readBuffer or
 * readInto then fill the buffer from the start and clear that flag. reset clears counts and flags
 * but keeps the arrays.
 */
package unnamed;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.mp4.TrackEncryptionBox;

import java.io.IOException;

public final class SampleQueue {
    public TrackEncryptionBox encryptionInfo;
    public long bufferOffset;
    public long readPositionUs;
    public int sampleCount;
    public int[] sampleFlags;
    public int capacity;
    public boolean[] sampleSync;
    public long[] sampleTimesUs;
    public long[] sampleOffsets;
    public boolean[] sampleEncrypted;
    public int[] sampleSizes;
    public long timeOffsetUs;
    public final ParsableByteArray atomData;
    public boolean pendingRead;
    public boolean endOfStreamReached;
    public boolean hasSampleTable;
    public long writeOffset;
    public TrackHolder holder;

    public SampleQueue() {
        sampleTimesUs = new long[0];
        sampleSizes = new int[0];
        sampleFlags = new int[0];
        sampleOffsets = new long[0];
        sampleEncrypted = new boolean[0];
        sampleSync = new boolean[0];
        this.atomData = new ParsableByteArray();
    }

    public void reset() {
        sampleCount = 0;
        readPositionUs = 0L;
        endOfStreamReached = false;
        hasSampleTable = false;
        pendingRead = false;
        encryptionInfo = null;
    }

    /**
     * Times and sizes follow sampleCount; the other four arrays follow capacity. Each group is
     * replaced only when too small, and replacement arrays start zeroed, dropping old entries.
     */
    public void ensureCapacity(int sampleCount, int capacity) {
        this.sampleCount = sampleCount;
        this.capacity = capacity;

        if (sampleSizes.length < sampleCount) {
            sampleTimesUs = new long[sampleCount];
            sampleSizes = new int[sampleCount];
        }
        if (sampleFlags.length < capacity) {
            // Allocate with 25% headroom
            int newCapacity = (capacity * 125) / 100;
            sampleFlags = new int[newCapacity];
            sampleOffsets = new long[newCapacity];
            sampleEncrypted = new boolean[newCapacity];
            sampleSync = new boolean[newCapacity];
        }
    }

    public void discardBuffer(int length) {
        atomData.reset(length);
        hasSampleTable = true;
        pendingRead = true;
    }

    public long getSampleTimeUs(int index) {
        return sampleTimesUs[index];
    }

    public void readBuffer(ExtractorInput extractorInput) throws IOException {
        // Reads exactly limit bytes from the input, then rewinds so parsing starts at byte 0.
        extractorInput.readFully(atomData.getData(), 0, atomData.limit());
        atomData.setPosition(0);
        pendingRead = false;
    }
    public boolean isSyncSample(int index) {
        // False until discardBuffer marks a sample table present, and the sync array is not
        // indexed before then.
        return hasSampleTable && sampleSync[index];
    }

    /**
     * Same as readBuffer, but copies from another ParsableByteArray instead of the extractor input.
     */
    public void readInto(ParsableByteArray atomData) {
        atomData.readBytes(this.atomData.getData(), 0, this.atomData.limit());
        this.atomData.setPosition(0);
        this.pendingRead = false;
    }
}
