/*
 * Wraps an input stream so that after mark(n) at most n more bytes can be read or skipped; once
 * that budget reaches zero, reads report end of stream until reset() clears it. A limit of
 * Integer.MIN_VALUE means unlimited; read and skip call clampToLimit to shrink each request, then
 * consume to charge the bytes actually moved.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends FilterInputStream {
  public int limit = Integer.MIN_VALUE;

  public LimitedInputStream(InputStream in) {
    super(in);
  }

  public final long clampToLimit(long limit) {
    // A spent budget returns -1, which read turns into end of stream and skip turns into 0 bytes
    // skipped.
    if (this.limit == 0) {
      return -1L;
    }
    return (this.limit != Integer.MIN_VALUE && limit > this.limit) ? this.limit : limit;
  }

  public final void consume(long bytesConsumed) {
    // A -1 result from the wrapped stream's read is end of stream, so it is not charged against
    // the budget.
    if (limit != Integer.MIN_VALUE && bytesConsumed != -1L) {
      limit -= bytesConsumed;
    }
  }

  @Override
  public int available() throws IOException {
    if (limit == Integer.MIN_VALUE) {
      return super.available();
    }
    return Math.min(limit, super.available());
  }

  @Override
  public synchronized void mark(int readLimit) {
    super.mark(readLimit);
    limit = readLimit;
  }

  @Override
  public int read() throws IOException {
    if (clampToLimit(1) == -1) {
      return -1;
    }
    int result = super.read();
    consume(1);
    return result;
  }

  @Override
  public synchronized void reset() throws IOException {
    super.reset();
    limit = Integer.MIN_VALUE;
  }

  @Override
  public long skip(long n) throws IOException {
    long clampedToLimit = clampToLimit(n);
    if (clampedToLimit == -1) {
      return 0L;
    }
    long skipped = super.skip(clampedToLimit);
    consume(skipped);
    return skipped;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    // With 5 bytes left, a request for 8 bytes is cut to 5; the following read then sees a limit
    // of 0 and returns -1.
    int limit = (int) clampToLimit(len);
    if (limit == -1) {
      return -1;
    }
    int bytesRead = super.read(b, off, limit);
    consume(bytesRead);
    return bytesRead;
  }
}
