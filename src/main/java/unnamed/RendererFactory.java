/*
 * Interface for building the Renderer instances that a Media3 ExoPlayer uses to render media,
 * either as a whole set or one at a time.
 */
package unnamed;

import android.os.Handler;

import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.metadata.MetadataOutput;
import androidx.media3.exoplayer.text.TextOutput;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

/**
 * Factory, which creates the {@link Renderer} instances which exoplayer uses for rendering media.
 */
public interface RendererFactory {

    /**
     * Builds the complete renderer array from one event handler and one listener or output for
     * each kind of media: video, audio, text and metadata.
     */
    Renderer[] buildRenderers(
            Handler eventHandler,
            VideoRendererEventListener videoRendererEventListener,
            AudioRendererEventListener audioRendererEventListener,
            TextOutput textRendererOutput,
            MetadataOutput metadataRendererOutput);

    /**
     * Builds a single renderer from an existing renderer passed as previousRenderer, plus the same
     * handler and outputs that buildRenderers takes.
     */
    Renderer buildRenderer(
            Renderer previousRenderer,
            Handler eventHandler,
            VideoRendererEventListener videoRendererEventListener,
            AudioRendererEventListener audioRendererEventListener,
            TextOutput textRendererOutput,
            MetadataOutput metadataRendererOutput);
}
