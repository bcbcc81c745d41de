/*
 * Declares duration and seek-point queries on top of SeekMapBase. Unseekable passes C.TIME_UNSET
 * to its base and returns fixed values: -1 for duration, 0 for seek points and -2147483647 for the
 * count.
 */
package unnamed;

import androidx.media3.common.C;

public interface SeekMap extends SeekMapBase {

  long getDurationUs();

  long getSeekPoints(long timeUs);

  int getSeekPointCount();

  class Unseekable extends SeekMapBase.SeekMapBaseImpl implements SeekMap {

    public Unseekable() {
      super(C.TIME_UNSET);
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
