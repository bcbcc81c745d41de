/*
 * Reads and writes long and string settings in one SharedPreferences file, which is opened lazily
 * from device-protected storage and cached in a static field that every accessor goes through.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class AppPrefs {
    public static SharedPreferences preferences;

    public static void setLongSetting(String key, long value, Context context) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    /**
     * Synchronized so that concurrent first calls open the file only once; later calls return the
     * cached instance and ignore the context they are given.
     */
    public static synchronized SharedPreferences getPreferences(Context context) {
        if(preferences == null) {
            preferences = context.createDeviceProtectedStorageContext().getSharedPreferences("aegis", 0);
        }

        return preferences;
    }

    public static long getLongSetting(String key, long defaultValue, Context context) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static String getStringSetting(String key, String defaultValue, Context context) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void setStringSetting(String key, String value, Context context) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
