package unnamed;

public interface ResourceProvider {
    /**
     * Returns a Decoder for the given media item.
     */
    Decoder create(MediaItem mediaItem);
}
