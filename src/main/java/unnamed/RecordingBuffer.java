/*
 * Accumulates bytes into a growable array behind a fixed 00 00 01 prefix, but only while a
 * recording started by open is active. Callers open with a mode, feed byte ranges through write,
 * then call truncate to end the recording and set done; reset clears both flags.
 */
package unnamed;

import androidx.media3.common.util.Assertions;

import java.util.Arrays;

public final class RecordingBuffer {
    public byte[] buffer;
    public final int capacity;
    public boolean done;
    public int position;
    public boolean recording;

    public RecordingBuffer(int capacity, int maxRecordingSize) {
        this.capacity = capacity;
        this.buffer = new byte[maxRecordingSize + 3];
        // The first three bytes hold the fixed prefix 00 00 01.
        this.buffer[2] = 1;
    }

    public void reset() {
        this.recording = false;
        this.done = false;
    }

    public boolean isDone() {
        return this.done;
    }

    public void write(byte[] inBuffer, int inStart, int inEnd) {
        if (!this.recording) {
            return;
        }
        int inLength = inEnd - inStart;
        if (this.buffer.length < this.position + inLength) {
            // Grows to twice the needed size; for example, position 10, 20 incoming bytes and
            // length 20 give a new length of 60.
            this.buffer = Arrays.copyOf(this.buffer, (this.position + inLength) * 2);
        }
        System.arraycopy(inBuffer, inStart, this.buffer, this.position, inLength);
        this.position += inLength;
    }

    public boolean truncate(int truncation) {
        if (!this.recording) {
            return false;
        }
        // Drops the last truncation bytes already written.
        this.position -= truncation;
        this.recording = false;
        this.done = true;
        return true;
    }

    public void open(int visualMode) {
        // Opening again while still recording throws IllegalStateException.
        Assertions.checkState(!this.recording);
        this.recording = visualMode == this.capacity;
        if (this.recording) {
            // Restarts after the three prefix bytes, so earlier data is overwritten.
            this.position = 3;
            this.done = false;
        }
    }
}
