/*
 * Immutable record of index, offset, name, count, extras and flags that can be rebuilt from a
 * Bundle. Its Bundle keys are short strings produced from small integers by
 * Util.intToStringMaxRadix.
 */
package unnamed;

import android.os.Bundle;

import androidx.media3.common.util.Util;

import com.google.common.base.Preconditions;

public class SessionItem {
    public static final String KEY_COUNT = Util.intToStringMaxRadix(2);
    public static final String KEY_EXTRAS = Util.intToStringMaxRadix(3);
    public static final String KEY_FLAGS = Util.intToStringMaxRadix(5);
    public static final String KEY_INDEX = Util.intToStringMaxRadix(0);
    public static final String KEY_NAME = Util.intToStringMaxRadix(1);
    public static final String KEY_OFFSET = Util.intToStringMaxRadix(4);
    public final int count;
    public final Bundle extras;
    public final int flags;
    public final int index;
    public final String name;
    public final int offset;

    public SessionItem(int index, int offset, String name, int count, Bundle extras, int flags) {
        this.index = index;
        this.offset = offset;
        this.name = name;
        this.count = count;
        this.extras = extras;
        this.flags = flags;
    }

    /**
     * Index, offset and flags default to 0. The name must be present and non-null and the count
     * must be present, or Preconditions throws. Missing extras become Bundle.EMPTY, so extras is
     * never null in the result.
     */
    public static SessionItem fromBundle(Bundle bundle) {
        int index = bundle.getInt(KEY_INDEX, 0);
        int offset = bundle.getInt(KEY_OFFSET, 0);
        String name = Preconditions.checkNotNull(bundle.getString(KEY_NAME));
        Preconditions.checkArgument(bundle.containsKey(KEY_COUNT));
        Bundle extras = bundle.getBundle(KEY_EXTRAS);
        return new SessionItem(index, offset, name, bundle.getInt(KEY_COUNT), extras == null ? Bundle.EMPTY : extras, bundle.getInt(KEY_FLAGS, 0));
    }

}
