package unnamed;

/**
 * Positions are in microseconds, as the Us suffix indicates.
 */
public interface SeekableSource {
    long getBufferedPositionUs();

    long getNextLoadPositionUs();

    boolean isLoading();

    void seekTo(long positionUs);

    boolean shouldContinueLoading(androidx.media3.exoplayer.o0OOOoO loadingInfo);

    interface Callback {
        void onSourceChanged(SeekableSource sequenceableLoader);
    }
}
