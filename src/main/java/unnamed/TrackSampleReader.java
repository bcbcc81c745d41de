/*
 * Base for readers that feed a TrackOutput fixed at construction. tryRead runs the subclass's
 * canRead check first and calls doRead only when that check returns true. It returns true only
 * when both steps do.
 */
package unnamed;

import androidx.media3.common.ParserException;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.TrackOutput;

public abstract class TrackSampleReader {
    public final TrackOutput upstream;

    public TrackSampleReader(TrackOutput upstream) {
        this.upstream = upstream;
    }

    public abstract boolean canRead(ParsableByteArray chunk) throws ReadFailureException;

    public abstract boolean doRead(ParsableByteArray chunk, long timestamp) throws ParserException;

    public static final class ReadFailureException extends ParserException {
        public ReadFailureException(String str) {
            // Passes no cause, false for contentIsMalformed, and data type 1 to ParserException.
            super(str, null, false, 1);
        }
    }

    public final boolean tryRead(ParsableByteArray chunk, long timestamp) throws ParserException {
        // Short-circuits: if canRead returns false or throws, doRead is never called and nothing
        // reaches upstream through it.
        return canRead(chunk) && doRead(chunk, timestamp);
    }
}
