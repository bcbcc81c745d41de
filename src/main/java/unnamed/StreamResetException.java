/*
 * An IOException for a reset stream that keeps its ErrorCode both as a field and in the message.
 */
package unnamed;

import java.io.IOException;

public final class StreamResetException extends IOException {
   public final ErrorCode errorCode;

   public StreamResetException(ErrorCode errorCode) {
      super("stream was reset: " + errorCode);
      this.errorCode = errorCode;
   }
}
