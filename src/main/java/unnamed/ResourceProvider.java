/*
 * Single-method contract producing a Decoder for each MediaItem passed in.
 */
package unnamed;

import androidx.media3.common.MediaItem;
import androidx.media3.decoder.Decoder;

public interface ResourceProvider {
    Decoder create(MediaItem mediaItem);
}
