package unnamed;

import androidx.media3.common.util.Util;

public abstract class CodeMapper {

  /**
   * Codes 1 and 65534 share the width-based mapping. Any other unknown code maps to 0.
   */
  public static int mapCode(int code, int width) {
    switch (code) {
      case 1:
      case 65534:
        return Util.getPcmEncoding(width);

      case 3:
        // only a width of 32 is supported for this code
        return width == 32 ? 4 : 0;

      default:
        return 0;
    }
  }
}
