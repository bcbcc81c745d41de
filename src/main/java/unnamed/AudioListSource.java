package unnamed;

import java.util.List;

/**
 * Item source backed by a fixed list of audio items.
 */
public class AudioListSource extends BaseItemSource<AudioItem> {
    public AudioListSource(List<AudioItem> source) {
        super(source);
    }

    @Override
    public AnimatableShape createItemSource() {
        // Wraps the list held by the base class in an AudioItemSource.
        return new AudioItemSource(items);
    }
}
