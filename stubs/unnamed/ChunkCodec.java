/*
 * Stand-in for the chunk encoder of Network Kit's response cache (not in the tree). The kit's cache
 * format is not available: a chunk is stored as its bytes, copied so the caller may reuse its buffer.
 */
package unnamed;

import java.util.Arrays;

public final class ChunkCodec {
    private ChunkCodec() {
    }

    public static byte[] encode(byte[] chunk) {
        return Arrays.copyOf(chunk, chunk.length);
    }
}
