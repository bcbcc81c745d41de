/*
 * Maps the comma-separated column names of a subtitle Format line to their positions, so later
 * lines can be split into fieldCount fields and read by index.
 */
package unnamed;

import static androidx.media3.common.util.Assertions.checkArgument;

import android.text.TextUtils;

import com.google.common.base.Ascii;

/** Column indices parsed from a subtitle "Format:" line. */
public final class SubtitleFormat {
  public final int start;
  public final int end;
  /**
   * From parse, this is minus one when no Style column is listed.
   */
  public final int style;
  public final int text;
  /**
   * Number of columns in the Format line, including unrecognized ones.
   */
  public final int fieldCount;

  public SubtitleFormat(int start, int end, int style, int text, int fieldCount) {
    this.start = start;
    this.end = end;
    this.style = style;
    this.text = text;
    this.fieldCount = fieldCount;
  }

  /** Returns null if the start, end or text column is missing. */
  public static SubtitleFormat parse(String formatLine) {
    checkArgument(formatLine.startsWith("Format:"));
    // Drops the seven-character prefix; e.g. "Format: Start, End, Text" yields start 0, end 1,
    // text 2, style -1 and fieldCount 3.
    String[] fieldArray = TextUtils.split(formatLine.substring(7), ",");
    int startIndex = -1;
    int endIndex = -1;
    int styleIndex = -1;
    int textIndex = -1;
    for (int i = 0; i < fieldArray.length; i++) {
      String field = fieldArray[i].trim();
      // Matching ignores case, and a repeated name keeps its last index.
      switch (Ascii.toLowerCase(field)) {
        case "start":
          startIndex = i;
          break;
        case "end":
          endIndex = i;
          break;
        case "style":
          styleIndex = i;
          break;
        case "text":
          textIndex = i;
          break;
        default:
          break;
      }
    }
    return (startIndex == -1 || endIndex == -1 || textIndex == -1)
        ? null
        : new SubtitleFormat(startIndex, endIndex, styleIndex, textIndex, fieldArray.length);
  }
}
