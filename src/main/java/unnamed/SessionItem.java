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

    public SessionItem(int i, int i2, String str, int i3, Bundle bundle, int i4) {
        this.index = i;
        this.offset = i2;
        this.name = str;
        this.count = i3;
        this.extras = bundle;
        this.flags = i4;
    }

    /**
     * Index, offset and flags default to 0, and missing extras become Bundle.EMPTY. Name and count
     * must be present or the precondition checks throw.
     */
    public static SessionItem fromBundle(Bundle bundle) {
        int i = bundle.getInt(KEY_INDEX, 0);
        int i2 = bundle.getInt(KEY_OFFSET, 0);
        String str = Preconditions.checkNotNull(bundle.getString(KEY_NAME));
        String str2 = KEY_COUNT;
        // containsKey is checked because getInt would silently return 0 for a missing count.
        Preconditions.checkArgument(bundle.containsKey(str2));
        Bundle bundle2 = bundle.getBundle(KEY_EXTRAS);
        return new SessionItem(i, i2, str, bundle.getInt(str2), bundle2 == null ? Bundle.EMPTY : bundle2, bundle.getInt(KEY_FLAGS, 0));
    }

}
