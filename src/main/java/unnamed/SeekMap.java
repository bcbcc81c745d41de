package unnamed;

public interface SeekMap extends SeekMapBase {

  long getDurationUs();

  long getSeekPoints(long timeUs);

  int getSeekPointCount();

  /**
   * For input that cannot be seeked. Every method returns a fixed value, whatever its argument.
   */
  class Unseekable extends SeekMapBase.SeekMapBaseImpl implements SeekMap {

    public Unseekable() {
      super(-9223372036854775807L);
    }

    @Override
    public long getDurationUs() {
      return -1L;
    }

    @Override
    public long getSeekPoints(long timeUs) {
      return 0;
    }

    @Override
    public int getSeekPointCount() {
      return -2147483647;
    }
  }
}
