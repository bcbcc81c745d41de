package unnamed;

import android.media.LoudnessCodecController;
import android.media.MediaCodec;
import android.os.Bundle;

import androidx.media3.common.util.Assertions;

import com.google.common.util.concurrent.MoreExecutors;

import java.util.HashSet;

public final class LoudnessController {

  /** Interface for receiving loudness updates. */
  public interface LoudnessCallback {
    /**
     * Returns the metadata unchanged.
     */
    LoudnessCallback IDENTITY = bundle -> bundle;

    /**
     * Modifies the provided loudness metadata {@link Bundle}.
     *
     * @param metadata the provided metadata {@link Bundle}.
     * @return The modified metadata bundle.
     */
    Bundle onLoudnessUpdate(Bundle metadata);
  }

  public final HashSet<MediaCodec> pendingCodecs = new HashSet<>();

  public final LoudnessCallback listener;

  public LoudnessCodecController controller;

  public LoudnessController() {
    this(LoudnessCallback.IDENTITY);
  }

  public LoudnessController(LoudnessCallback listener) {
    this.listener = listener;
  }

  /** Adds a codec to the set for loudness enhancement. */
  public void addCodec(MediaCodec mediaCodec) {
    if (controller != null && !controller.addMediaCodec(mediaCodec)) {
      return;
    }
    // The add must report a new element, so adding the same codec twice fails the check.
    Assertions.checkState(pendingCodecs.add(mediaCodec));
  }

  public void removeCodec(MediaCodec mediaCodec) {
    // Only tracked codecs are forwarded to the controller.
    if (pendingCodecs.remove(mediaCodec)) {
      if (controller != null) {
        controller.removeMediaCodec(mediaCodec);
      }
    }
  }

  /** Reinitialize the {@linkplain LoudnessCodecController}. */
  public void createController(int audioSessionId) {
    // Close the old controller first so a session never has two controllers.
    if (controller != null) {
      controller.close();
      controller = null;
    }
    controller =
        LoudnessCodecController.create(
            audioSessionId,
            // Run the loudness controller's listener work item on the current
            // thread.
            MoreExecutors.directExecutor(),
            new LoudnessCodecController.OnLoudnessCodecUpdateListener() {
              @Override
              public Bundle onLoudnessCodecUpdate(MediaCodec mediaCodec, Bundle metadata) {
                // The codec argument is ignored. Only the metadata goes to the listener.
                return listener.onLoudnessUpdate(metadata);
              }
            });
    // Re-register every held codec with the new controller.
    var iterator = pendingCodecs.iterator();
    while (iterator.hasNext()) {
      if (!controller.addMediaCodec(iterator.next())) {
        // Drop codecs the new controller does not accept.
        iterator.remove();
      }
    }
  }

  /** Releases the {@linkplain LoudnessController}. */
  public void release() {
    pendingCodecs.clear();
    if (controller != null) {
      controller.close();
    }
  }
}
