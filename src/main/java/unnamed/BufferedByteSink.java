/*
 * Declares a byte sink whose write methods each return the sink itself, so writes of byte arrays,
 * single bytes, shorts, ints, UTF-8 strings and ByteString values can be chained; it also extends
 * ByteSource and WritableByteChannel and redeclares flush.
 */
package unnamed;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

public interface BufferedByteSink extends ByteSource, WritableByteChannel {
    com.huawei.hms.network.embedded.oO0 buffer();

    BufferedByteSink write(ByteString byteString) throws IOException;

    BufferedByteSink emit() throws IOException;

    BufferedByteSink write(byte[] source) throws IOException;

    BufferedByteSink write(byte[] source, int offset, int byteCount) throws IOException;

    BufferedByteSink writeByte(int b) throws IOException;

    BufferedByteSink writeShort(int s) throws IOException;

    BufferedByteSink writeInt(int i) throws IOException;

    BufferedByteSink writeUtf8(String str) throws IOException;

    @Override
    void flush() throws IOException;

    BufferedByteSink writeInt(long v) throws IOException;
}
