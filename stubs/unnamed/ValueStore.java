/*
 * Stand-in for the HiAnalytics SDK's stored-value lookup (not served): the string stored under
 * key in the SharedPreferences file named after the package; readCached reads the app's normal
 * storage, readSecure its device-protected storage. A missing value is "".
 */
package unnamed;

import android.content.Context;

public final class ValueStore {

    public static String readCached(Context context, String packageName, String key) {
        return PrefsStore.getString(context, packageName, key, "");
    }

    public static String readSecure(Context context, String packageName, String key) {
        return PrefsStore.getString(context.createDeviceProtectedStorageContext(), packageName, key, "");
    }
}
