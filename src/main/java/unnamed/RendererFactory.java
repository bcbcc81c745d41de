package unnamed;

import android.os.Handler;

import androidx.media3.exoplayer.Renderer;

/**
 * Factory, which creates the {@link Renderer} instances which exoplayer uses for rendering media.
 */
public interface RendererFactory {

    /**
     * Builds the whole renderer set from one handler and its event outputs.
     */
    Renderer[] buildRenderers(
            Handler eventHandler,
            VideoRendererListener videoRendererEventListener,
            AudioRendererListener audioRendererEventListener,
            TextRendererOutput textRendererOutput,
            MetadataRendererOutput metadataRendererOutput);

    /**
     * Builds a single renderer from previousRenderer, using the same handler and outputs as
     * buildRenderers.
     */
    Renderer buildRenderer(
            Renderer previousRenderer,
            Handler eventHandler,
            VideoRendererListener videoRendererEventListener,
            AudioRendererListener audioRendererEventListener,
            TextRendererOutput textRendererOutput,
            MetadataRendererOutput metadataRendererOutput);
}
