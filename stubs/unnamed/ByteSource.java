/*
 * Stand-in for the byte sink of Network Kit's okio copy (okio.Sink, renamed; the kit's class is not
 * in the tree): BufferedByteSink builds on it and overrides its flush.
 */
package unnamed;

import java.io.IOException;

/**
 * Only flush is declared here, unlike okio's Sink, which also declares write, timeout and close.
 */
public interface ByteSource {
    void flush() throws IOException;
}
