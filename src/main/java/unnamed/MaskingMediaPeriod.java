package unnamed;

import androidx.media3.common.C;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.LoadingInfo;
import androidx.media3.exoplayer.SeekParameters;
import androidx.media3.exoplayer.source.MediaPeriod;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.SampleStream;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.exoplayer.upstream.Allocator;

import java.io.IOException;

/** Masks a {@link MediaPeriod} until it is {@link #createPeriod(MediaSource.MediaPeriodId) created}. */
public final class MaskingMediaPeriod implements MediaPeriod, MediaPeriod.Callback {

    public final MediaSource.MediaPeriodId mediaPeriodId;
    public final Allocator allocator;

    public MediaSource mediaSource;
    public MediaPeriod mediaPeriod;
    public MediaPeriod.Callback callback;
    public final long preparePositionUs;
    public MaskingMediaPeriod.PrepareListener listener;
    public boolean notifiedPrepareError;
    public long pendingSeekUs;

    /**
     * Creates a new masking media period.
     *
     * @param mediaPeriodId The identifier used by the parent source to create the media period.
     * @param allocator The allocator used to create the media period.
     * @param preparePositionUs The start position at which the wrapped media period will be created,
     *     in microseconds.
     */
    public MaskingMediaPeriod(
            MediaSource.MediaPeriodId mediaPeriodId, Allocator allocator, long preparePositionUs) {
        this.mediaPeriodId = mediaPeriodId;
        this.allocator = allocator;
        this.preparePositionUs = preparePositionUs;
        // This value means no pending seek. Every read of pendingSeekUs compares against it.
        pendingSeekUs = C.TIME_UNSET;
    }

    /**
     * Sets the {@link MediaSource} to create the {@link MediaPeriod} for loading the media.
     *
     * @param mediaSource The media source to create the media period.
     */
    public void setMediaSource(MediaSource mediaSource) {
        // The media source may be set only once.
        Assertions.checkState(this.mediaSource == null);
        this.mediaSource = mediaSource;
    }

    /**
     * Creates the masked media period.
     *
     * @param id The identifier of the media period.
     */
    public void createPeriod(MediaSource.MediaPeriodId id) {
        // A seek requested before the period existed replaces the prepare position.
        long preparePositionWithOffsetUs = resolveSeekPositionUs(preparePositionUs);
        mediaPeriod = Assertions.checkNotNull(mediaSource).createPeriod(id, allocator, preparePositionWithOffsetUs);
        // Preparation works in either order. If prepare() already stored a callback, the new
        // period is prepared here; otherwise prepare() does it later.
        if (callback != null) {
            mediaPeriod.prepare(this, preparePositionWithOffsetUs);
        }
    }

    /** Returns the position at which the masked media period was created, in microseconds. */
    public long getPreparePositionUs() {
        return preparePositionUs;
    }

    @Override
    public void prepare(MediaPeriod.Callback callback, long playerPositionUs) {
        this.callback = callback;
        if (mediaPeriod != null) {
            mediaPeriod.prepare(this, resolveSeekPositionUs(preparePositionUs));
        }
    }

    @Override
    public void maybeThrowPrepareError() {
        try {
            if (mediaPeriod != null) {
                mediaPeriod.maybeThrowPrepareError();
            } else if (mediaSource != null) {
                mediaSource.maybeThrowSourceInfoRefreshError();
            }
        } catch (Exception e) {
            // Non-IO errors, and all errors when no listener is set, are rethrown unchecked. IO
            // errors go to the listener only once and are swallowed afterwards.
            if (!(e instanceof IOException) || listener == null) {
                throw MaskingMediaPeriod.<RuntimeException>sneakyThrow(e);
            }
            if (!notifiedPrepareError) {
                notifiedPrepareError = true;
                listener.onPrepareError(mediaPeriodId, (IOException) e);
            }
        }
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return Util.castNonNull(mediaPeriod).getTrackGroups();
    }

    @Override
    public long selectTracks(
            ExoTrackSelection[] trackSelections,
            boolean[] mayRetainStreamFlags,
            SampleStream[] streams,
            boolean[] streamResetFlags,
            long positionUs) {
        long pendingSeekUs = this.pendingSeekUs;
        // The pending seek applies only if the player still asks for the prepare position. It is
        // cleared either way, so it is used at most once.
        if (pendingSeekUs != C.TIME_UNSET && positionUs == preparePositionUs) {
            positionUs = pendingSeekUs;
        }
        this.pendingSeekUs = C.TIME_UNSET;
        return Util.castNonNull(mediaPeriod)
                .selectTracks(trackSelections, mayRetainStreamFlags, streams, streamResetFlags, positionUs);
    }

    @Override
    public void discardBuffer(long positionUs, boolean toKeyframe) {
        Util.castNonNull(mediaPeriod).discardBuffer(positionUs, toKeyframe);
    }

    @Override
    public long readDiscontinuity() {
        return Util.castNonNull(mediaPeriod).readDiscontinuity();
    }

    @Override
    public long seekToUs(long positionUs) {
        return Util.castNonNull(mediaPeriod).seekToUs(positionUs);
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        return Util.castNonNull(mediaPeriod).getAdjustedSeekPositionUs(positionUs, seekParameters);
    }

    @Override
    public long getBufferedPositionUs() {
        return Util.castNonNull(mediaPeriod).getBufferedPositionUs();
    }

    @Override
    public long getNextLoadPositionUs() {
        return Util.castNonNull(mediaPeriod).getNextLoadPositionUs();
    }

    @Override
    public boolean continueLoading(LoadingInfo loadingInfo) {
        // Before the period is created, loading is reported as not continuing rather than failing.
        return mediaPeriod != null && mediaPeriod.continueLoading(loadingInfo);
    }

    @Override
    public boolean isLoading() {
        return mediaPeriod != null && mediaPeriod.isLoading();
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
        Util.castNonNull(mediaPeriod).reevaluateBuffer(positionUs);
    }

    @Override
    public void onPrepared(MediaPeriod mediaPeriod) {
        // The callback receives this wrapper, not the wrapped period, so callers keep seeing a
        // single period object.
        Util.castNonNull(callback).onPrepared(this);
        if (listener != null) {
            listener.onPrepareComplete(mediaPeriodId);
        }
    }

    @Override
    public void onContinueLoadingRequested(MediaPeriod source) {
        notifyContinueLoadingRequested(source);
    }

    /**
     * Releases the masked period, if it has been created.
     */
    public void releaseMediaPeriod() {
        if (mediaPeriod != null) {
            Assertions.checkNotNull(mediaSource).releasePeriod(mediaPeriod);
        }
    }

    public void setPendingSeekUs(long pendingSeekUs) {
        this.pendingSeekUs = pendingSeekUs;
    }

    public long getPendingSeekUs() {
        return pendingSeekUs;
    }

    public void notifyContinueLoadingRequested(MediaPeriod period) {
        Util.castNonNull(callback).onContinueLoadingRequested(this);
    }

    public final long resolveSeekPositionUs(long preparePositionUs) {
        long pendingSeekUs = this.pendingSeekUs;
        return pendingSeekUs != C.TIME_UNSET ? pendingSeekUs : preparePositionUs;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original checked exception propagates as is. The return
        // type lets callers write throw at the call site.
        throw (T) thrown;
    }

    /**
     * Listener to be notified about the status of a {@link MaskingMediaPeriod}.
     */
    public interface PrepareListener {

        /**
         * Called after the masked {@link MediaPeriod} has been prepared.
         *
         * @param mediaPeriodId The {@link MediaSource.MediaPeriodId} of the prepared {@link MediaPeriod} in the
         *     {@link MediaSource}.
         */
        void onPrepareComplete(MediaSource.MediaPeriodId mediaPeriodId);

        /**
         * Called if an error occurs while preparing the masked {@code MediaPeriod}.
         *
         * @param mediaPeriodId The {@link MediaSource.MediaPeriodId} of the {@link MediaPeriod} in the
         *     {@link MediaSource}.
         * @param exception The error.
         */
        void onPrepareError(MediaSource.MediaPeriodId mediaPeriodId, IOException exception);
    }

}
