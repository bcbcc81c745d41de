/*
 * Stand-in for EmojiInputFilter.updateSelection of androidx.emoji2:emoji2-views-helper (a
 * package-private class, and an artifact not on the class path): puts a selection saved before
 * EmojiCompat processed the text back on it.
 */
package unnamed;

import android.text.Selection;
import android.text.Spannable;

public final class SelectionHelper {

    private SelectionHelper() {
    }

    public static void restoreSelection(Spannable spannable, int start, int end) {
        if (start >= 0 && end >= 0) {
            Selection.setSelection(spannable, start, end);
        } else if (start >= 0) {
            Selection.setSelection(spannable, start);
        } else if (end >= 0) {
            Selection.setSelection(spannable, end);
        }
    }
}
