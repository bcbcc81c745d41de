/*
 * Declares a codec abstraction built around buffer indices: input buffers are dequeued by index,
 * fetched, and queued in plain or encrypted form, while output indices are dequeued with a
 * BufferInfo and released, optionally with a render flag or a time. Adapters come from a Factory
 * that receives a CodecConfiguration bundling codec info, formats, an optional surface, crypto and
 * a DRM session. Nested interfaces carry buffer availability and frame-render notifications, and
 * reuse or reconfiguration checks let callers decide whether an adapter can be kept.
 */
package unnamed;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.drm.DrmSession;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface MediaCodecAdapter {

    void release();

    int dequeueInputBufferIndex();

    ByteBuffer getInputBuffer(int index);

    void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags);

    void queueSecureInputBuffer(int index, int offset, SampleCryptoInfo info, long presentationTimeUs, int flags);

    int dequeueOutputBufferIndex(MediaCodec.BufferInfo bufferInfo);

    MediaFormat getOutputFormat();

    ByteBuffer getOutputBuffer(int index);

    void releaseOutputBuffer(int index);

    void releaseOutputBuffer(int index, boolean z);

    void releaseOutputBuffer(int index, long timeNs);

    void setOnFrameRenderedListener(OnFrameRenderedListener listener, Handler handler);

    void setOutputSurface(Surface surface);

    void setParameters(Bundle params);

    void flush();

    void signalEndOfInputStream();

    /**
     * Defaults to false, so an implementation that does not override it reports that its codec
     * cannot be reused, whatever the argument.
     */
    default boolean canReuseCodec(Callback codecReconfigurationCriteria) {
        return false;
    }

    boolean needsReconfiguration();

    interface Callback  {
        void onInputBufferAvailable();

        void onOutputBufferAvailable();
    }

    interface OnFrameRenderedListener {
        void onFrameRendered(MediaCodecAdapter extractionState, long presentationTimeUs, long nanoTime);
    }

    interface Factory {
        /**
         * One shared factory built without a context; createWithContext returns a new
         * context-bound factory on each call.
         */
        Factory DEFAULT = new DefaultFactory();

        MediaCodecAdapter createAdapter(CodecConfiguration configuration) throws IOException;

        static Factory createWithContext(Context context) {
            return new DefaultFactory(context);
        }
    }

    /**
     * Immutable bundle of everything createAdapter receives; every field is public, final and set
     * once in the constructor.
     */
    final class CodecConfiguration {

        public final MediaCodecInfo codecInfo;
        public final MediaFormat mediaFormat;
        public final Format format;
        public final Surface surface;
        public final MediaCrypto crypto;
        public final DrmSession drmSession;

        public CodecConfiguration(
                MediaCodecInfo codecInfo,
                MediaFormat mediaFormat,
                Format format,
                Surface surface,
                MediaCrypto crypto,
                DrmSession drmSession) {
            this.codecInfo = codecInfo;
            this.mediaFormat = mediaFormat;
            this.format = format;
            this.surface = surface;
            this.crypto = crypto;
            this.drmSession = drmSession;
        }

        /**
         * Surface output case; the DRM session is always left null here.
         */
        public static CodecConfiguration createWithSurface(
                MediaCodecInfo codecInfo,
                MediaFormat mediaFormat,
                Format format,
                Surface surface,
                MediaCrypto crypto) {
            return new CodecConfiguration(
                    codecInfo, mediaFormat, format, surface, crypto, /* drmSession= */ null);
        }

        /**
         * No-surface case; the surface is always null, while crypto and the DRM session are kept.
         */
        public static CodecConfiguration createWithoutSurface(
                MediaCodecInfo codecInfo,
                MediaFormat mediaFormat,
                Format format,
                MediaCrypto crypto,
                DrmSession drmSession) {
            return new CodecConfiguration(
                    codecInfo, mediaFormat, format, /* surface= */ null, crypto, drmSession);
        }
    }
}
