/*
 * Stand-in for the HiAnalytics SDK's preferences helper (not served): strings in the app's
 * private SharedPreferences file of the given name.
 */
package unnamed;

import android.content.Context;

public final class PrefsStore {

    public static String getString(Context context, String file, String key, String defaultValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
