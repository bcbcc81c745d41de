package unnamed;

public abstract class TrackSampleReader {
    public final SampleOutput upstream;

    public TrackSampleReader(SampleOutput upstream) {
        this.upstream = upstream;
    }

    public abstract boolean canRead(DataChunk chunk) throws ReadFailureException;

    public abstract boolean doRead(DataChunk chunk, long timestamp) throws ParserException;

    public static final class ReadFailureException extends ParserException {
        public ReadFailureException(String str) {
            super(str, null, false, 1);
        }
    }

    /**
     * doRead runs only after canRead returns true. canRead may throw ReadFailureException instead
     * of returning false.
     */
    public final boolean tryRead(DataChunk chunk, long timestamp) throws ParserException {
        return canRead(chunk) && doRead(chunk, timestamp);
    }
}
