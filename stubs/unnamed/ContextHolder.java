/*
 * Stand-in for the context holder of Network Kit's file manager (not in the tree; not the same
 * class as com.huawei.hms.framework.common.ContextHolder): the context it opens content Uris with.
 */
package unnamed;

import android.content.Context;

public final class ContextHolder {
    private static volatile Context context;

    private ContextHolder() {
    }

    public static void setContext(Context value) {
        context = value;
    }

    public static Context getContext() {
        return context;
    }
}
