/*
 * Declares a loader that reports its buffered and next-load positions in microseconds, can seek,
 * and has a change Callback.
 */
package unnamed;

import androidx.media3.exoplayer.LoadingInfo;

public interface SeekableSource {
    long getBufferedPositionUs();

    long getNextLoadPositionUs();

    boolean isLoading();

    void seekTo(long positionUs);

    boolean shouldContinueLoading(LoadingInfo loadingInfo);

    interface Callback {
        void onSourceChanged(SeekableSource sequenceableLoader);
    }
}
