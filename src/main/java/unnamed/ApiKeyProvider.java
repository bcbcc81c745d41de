/*
 * Lazily builds one KeyComponents from four preference values and caches it in the volatile
 * cachedKeys. The second null check inside the lock stops concurrent first callers from building
 * it twice.
 */
package unnamed;

import android.text.TextUtils;

import com.huawei.hms.framework.common.ContextHolder;
import com.huawei.hms.framework.common.PLSharedPreferences;

public abstract class ApiKeyProvider {
  public static volatile KeyComponents cachedKeys;
  public static final Object lock = new Object();


  public static KeyComponents getKeys() {
    if (cachedKeys == null) {
      synchronized (lock) {
        if (cachedKeys == null) {
          String cat = readOrCreatePref("cat", true);
          String dog = readOrCreatePref("dog", true);
          String pig = readOrCreatePref("pig", false);
          pig = TextUtils.isEmpty(pig) ? "KEY_COMPONENT_PLACEHOLDER" : pig;
          String salt = readOrCreatePref("salt", true);
          cachedKeys = KeyComponents.of(cat, dog, pig, salt);
        }
      }
    }
    return cachedKeys;
  }

  public static String readOrCreatePref(String key, boolean autoGenerate) {
    PLSharedPreferences prefs =
        new PLSharedPreferences(ContextHolder.getAppContext(), key);
    String value = prefs.getString(key, "");

    // Only empty values are replaced, so a saved value is reused on later runs. pig passes false
    // and stays empty here until getKeys substitutes its placeholder.
    if (TextUtils.isEmpty(value) && autoGenerate) {
      value = qo.randomHex(16);
      prefs.putString(key, value);
    }
    return value;
  }
}
