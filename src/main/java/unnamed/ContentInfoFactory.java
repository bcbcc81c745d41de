/*
 * Wraps construction of an android.view.ContentInfo.Builder from clip data and a source value
 * behind a static call.
 */
package unnamed;

import android.content.ClipData;
import android.view.ContentInfo;

public abstract class ContentInfoFactory {
    public static ContentInfo.Builder createBuilder(ClipData clipData, int source) {
        return new ContentInfo.Builder(clipData, source);
    }
}
