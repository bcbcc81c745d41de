/*
 * Reassembles sections from transport stream payloads. consume collects a 3-byte header, reads the
 * section length from it, grows the buffer, gathers the rest of the section across calls,
 * optionally checks its CRC and passes the finished section to the SectionPayloadReader. stage
 * counts the bytes held so far for the current section. waitingForSync makes consume skip data
 * until a payload flagged as a unit start arrives, and both init and seek set it.
 */
package unnamed;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.TimestampAdjuster;
import androidx.media3.common.util.Util;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.ts.SectionPayloadReader;
import androidx.media3.extractor.ts.TsPayloadReader;

public final class SectionReader implements TsPayloadReader {

    public final ParsableByteArray buffer;
    public final SectionPayloadReader output;

    public boolean waitingForSync;
    public boolean hasChecksum;
    public int blockLength;
    public int stage;

    public SectionReader(SectionPayloadReader consumer) {
        output = consumer;
        buffer = new ParsableByteArray(32);
    }

    @Override
    public void seek() {
        waitingForSync = true;
    }

    @Override
    public void consume(ParsableByteArray data, int flags) {
        boolean asyncReset = (flags & 1) != 0;
        int endOffset = -1;

        if (asyncReset) {
            // With flag bit 1 set, the first byte points to where a new section begins; it is read
            // in every such call, but the jump to that offset happens only when resynchronising.
            endOffset = data.readUnsignedByte() + data.getPosition();
        }

        if (waitingForSync) {
            if (!asyncReset) {
                return;
            }
            waitingForSync = false;
            data.setPosition(endOffset);
            stage = 0;
        }

        while (data.bytesLeft() > 0) {
            int bytesToRead;
            // the first 3 bytes form the header that carries the block length
            if (stage < 3) {
                if (stage == 0) {
                    // peek at the first byte without consuming it
                    int fieldId = data.readUnsignedByte();
                    data.setPosition(data.getPosition() - 1);
                    if (fieldId == 0xFF) {
                        waitingForSync = true;
                        return;
                    }
                }

                // A header may be split across payloads, so only the bytes still missing are
                // copied, and stage resumes from there on the next call.
                bytesToRead = Math.min(data.bytesLeft(), 3 - stage);
                data.readBytes(buffer.getData(), stage, bytesToRead);
                stage += bytesToRead;

                if (stage == 3) {
                    buffer.setPosition(0);
                    buffer.setLimit(3);
                    buffer.skipBytes(1);

                    int byte2 = buffer.readUnsignedByte();
                    int byte3 = buffer.readUnsignedByte();

                    hasChecksum = (byte2 & 0x80) != 0;
                    // The low 4 bits of the second byte and the third byte give the length after
                    // the header; for example 0x81, 0x00 gives 256 + 3 = 259 with a checksum, and
                    // a 32-byte buffer grows to min(4098, max(259, 64)) = 259.
                    blockLength = (((byte2 & 0x0F) << 8) | byte3) + 3;

                    if (buffer.capacity() < blockLength) {
                        int newBufferSize = Math.min(4098,
                                Math.max(blockLength, buffer.capacity() * 2));
                        buffer.ensureCapacity(newBufferSize);
                    }
                }
            } else {
                bytesToRead = Math.min(data.bytesLeft(), blockLength - stage);
                data.readBytes(buffer.getData(), stage, bytesToRead);
                stage += bytesToRead;

                if (stage == blockLength) {
                    if (hasChecksum) {
                        // Any nonzero result counts as a failed check and drops the section;
                        // otherwise the limit cuts off the trailing four checksum bytes.
                        int checksum = Util.crc32(buffer.getData(), 0, blockLength, -1);
                        if (checksum != 0) {
                            waitingForSync = true;
                            return;
                        }
                        buffer.setLimit(blockLength - 4);
                    } else {
                        buffer.setLimit(blockLength);
                    }

                    buffer.setPosition(0);
                    output.consume(buffer);
                    stage = 0;
                }
            }
        }
    }

    @Override
    public void init(TimestampAdjuster timeAdjuster, ExtractorOutput sink, TsPayloadReader.TrackIdGenerator idGenerator) {
        output.init(timeAdjuster, sink, idGenerator);
        waitingForSync = true;
    }
}
