/*
 * Stand-in for the gzip reader of Network Kit's okio copy (okio.GzipSource, renamed; the kit's class
 * is not in the tree and okio's own is final): the inflated bytes of a gzip stream. The gzip header is
 * read on the first read, so making one does not touch the stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public final class GzipInputSource extends InputStream {
    private final InputStream source;
    private GZIPInputStream inflated;

    public GzipInputSource(InputStream source) {
        this.source = source;
    }

    private GZIPInputStream inflated() throws IOException {
        if (inflated == null) {
            inflated = new GZIPInputStream(source);
        }
        return inflated;
    }

    @Override
    public int read() throws IOException {
        return inflated().read();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return inflated().read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        if (inflated != null) {
            inflated.close();
        } else {
            source.close();
        }
    }
}
