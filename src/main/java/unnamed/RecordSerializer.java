/*
 * Turns an EventMessage into bytes in a reusable 512-byte-initial buffer. The layout is
 * schemeIdUri and value as zero-terminated byte strings, then durationMs and id as 8-byte
 * big-endian longs, then the raw messageData. The buffer and stream are reused across calls, so
 * one instance must not serialize on two threads at once.
 */
package unnamed;

import androidx.media3.extractor.metadata.emsg.EventMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RecordSerializer {

    public final ByteArrayOutputStream buffer;
    public final DataOutputStream stream;

    public RecordSerializer() {
        buffer = new ByteArrayOutputStream(512);
        stream = new DataOutputStream(buffer);
    }

    public static void writeString(DataOutputStream dataOutputStream, String value) throws IOException {
        // writeBytes keeps the low 8 bits of each char, so "ab" becomes bytes 0x61 0x62, followed
        // by the 0 terminator.
        dataOutputStream.writeBytes(value);
        dataOutputStream.writeByte(0);
    }

    public byte[] serialize(EventMessage record) {
        // Reset so each result holds only this record; toByteArray returns a fresh array, so later
        // calls leave earlier results unchanged.
        buffer.reset();
        try {
            writeString(stream, record.schemeIdUri);
            String value = record.value;
            // A null value is written as an empty string, which is a single 0 byte.
            writeString(stream, value == null ? "" : value);
            stream.writeLong(record.durationMs);
            stream.writeLong(record.id);
            stream.write(record.messageData);
            stream.flush();
            return buffer.toByteArray();
        } catch (IOException e) {
            // Writes go to memory, and any IOException is rethrown unchecked, so callers need no
            // throws clause.
            throw new RuntimeException(e);
        }
    }
}
