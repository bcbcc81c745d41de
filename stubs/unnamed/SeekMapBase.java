/*
 * Stand-in for the base type of the SeekMap piece. media3's own extractor.SeekMap returns
 * SeekPoints from getSeekPoints where the piece returns a long, so the real type cannot be used.
 * Only the constructor that SeekMap.Unseekable calls is kept.
 */
package unnamed;

public interface SeekMapBase {

    class SeekMapBaseImpl {
        public final long durationUs;

        public SeekMapBaseImpl(long durationUs) {
            this.durationUs = durationUs;
        }
    }
}
