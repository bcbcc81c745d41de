/*
 * Stand-in for the stream helpers of Network Kit's okio copy (okio.Okio, renamed; the kit's class is
 * not in the tree): a buffered view of a stream.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.InputStream;

public final class IoStreams {
    private IoStreams() {
    }

    public static InputStream buffer(InputStream source) {
        return new BufferedInputStream(source);
    }
}
