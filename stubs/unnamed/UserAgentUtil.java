/*
 * Stand-in for Network Kit's User-Agent helper (not in the tree): the system's HTTP agent followed by
 * the app's package name.
 */
package unnamed;

import android.content.Context;

public final class UserAgentUtil {
    private UserAgentUtil() {
    }

    public static String getUserAgent(Context context) {
        String agent = System.getProperty("http.agent", "");
        return context == null ? agent : agent + " " + context.getPackageName();
    }
}
