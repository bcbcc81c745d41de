/*
 * Renderer for camera-motion tracks. It reads samples slightly ahead of playback, decodes each
 * 16-byte payload into a three-float rotation, and passes it to a CameraMotionListener set via
 * handleMessage. lastSampleTimeUs gates how far render reads. Position resets and disabling clear
 * that gate and tell the listener to reset. Only samples at or after the last reset position are
 * delivered.
 */
package unnamed;

import androidx.media3.common.Format;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.Util;
import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.exoplayer.BaseRenderer;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.FormatHolder;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.video.spherical.CameraMotionListener;

import java.nio.ByteBuffer;

public final class CameraMotionRenderer extends BaseRenderer {

  public final DecoderInputBuffer buffer;
  public final ParsableByteArray scratch;

  public long lastSampleTimeUs;

  public CameraMotionListener cameraMotionListener;

  public CameraMotionRenderer() {
    super(6);
    buffer = new DecoderInputBuffer(1);
    scratch = new ParsableByteArray();
  }

  /**
   * Message type 8 replaces the listener. Other types go to BaseRenderer.
   */
  @Override
  public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    if (messageType == 8) {
      cameraMotionListener = (CameraMotionListener) message;
    } else {
      super.handleMessage(messageType, message);
    }
  }

  /**
   * Always ready, since rendering never waits on the listener.
   */
  @Override
  public boolean isReady() {
    return true;
  }

  @Override
  public boolean isEnded() {
    return hasReadStreamToEnd();
  }

  @Override
  public int supportsFormat(Format format) {
    return "application/x-camera-motion".equals(format.sampleMimeType)
        ? RendererCapabilities.create(4)
        : RendererCapabilities.create(0);
  }

  /**
   * Stops on end of stream or when no sample is available. Samples before the last reset position
   * are consumed but not delivered, and delivered times are relative to the stream offset.
   */
  @Override
  public void render(long positionUs, long elapsedRealtimeUs) {
    // Read samples up to 100 ms ahead of the playback position.
    while (!hasReadStreamToEnd() && lastSampleTimeUs < positionUs + 100000L) {
      buffer.clear();
      FormatHolder formatHolder = getFormatHolder();
      // -4: a sample was read into the buffer
      if (readSource(formatHolder, buffer, /* readFlags= */ 0) != -4
          || buffer.isEndOfStream()) {
        break;
      }

      lastSampleTimeUs = buffer.timeUs;
      boolean isSampleInStream = getLastResetPositionUs() <= lastSampleTimeUs;
      if (cameraMotionListener != null && isSampleInStream) {
        buffer.flip();
        float[] rotation = parseMotionData(Util.castNonNull(buffer.data));
        if (rotation != null) {
          Util.castNonNull(cameraMotionListener).onCameraMotion(lastSampleTimeUs - getStreamOffsetUs(), rotation);
        }
      }
    }
  }

  @Override
  public String getName() {
    return "CameraMotionRenderer";
  }

  /**
   * Requires exactly 16 remaining bytes. The first 4 are skipped past arrayOffset and the last 12
   * are read as three little-endian floats. Any other size returns null and is dropped.
   */
  public final float[] parseMotionData(ByteBuffer motionData) { // 3D data
    if (motionData.remaining() != 16) {
      return null;
    }
    scratch.reset(motionData.array(), motionData.limit());

    scratch.skipBytes(motionData.arrayOffset() + 4);

    float[] motion = new float[3];
    for (int i = 0; i < 3; ++i) {
      motion[i] = Float.intBitsToFloat(scratch.readLittleEndianInt());
    }
    return motion;
  }

  public final void notifyCameraMotionListener() {
    CameraMotionListener listener = cameraMotionListener;
    if (listener != null) {
      listener.onCameraMotionReset();
    }
  }

  @Override
  public void onPositionReset(long positionUs, boolean joining) {
    // Using MIN_VALUE lets render read again immediately from the new position.
    lastSampleTimeUs = Long.MIN_VALUE;
    notifyCameraMotionListener();
  }

  @Override
  public void onDisabled() {
    // Tells the listener to reset, so it does not keep the last rotation after disabling.
    notifyCameraMotionListener();
  }
}
