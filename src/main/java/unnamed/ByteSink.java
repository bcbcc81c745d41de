package unnamed;

import java.io.IOException;

/**
 * Destination for writing bytes.
 */
public interface ByteSink {

    /**
     * Writes bytes to the sink.
     */
    void write(byte[] bytes) throws IOException;

    /**
     * Closes the sink.
     */
    void close() throws IOException;

    /**
     * Indicates that the write operation should be aborted.
     */
    void abort();
}
