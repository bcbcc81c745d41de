/*
 * Stores one key/value pair in the private app_prefs file, choosing the typed put from the value's
 * runtime class.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Writes one value of any of the SharedPreferences types into the app's default preference file.
 */
public class PreferenceHelper {

    public static final String FILE_NAME = "app_prefs";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Every other value, including Double, String and null, is stored as its
            // String.valueOf text. So null becomes the string "null", and a Double can be read
            // back only with getString.
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, while readers of the same SharedPreferences see
        // the new value at once.
        editor.apply();
    }
}
