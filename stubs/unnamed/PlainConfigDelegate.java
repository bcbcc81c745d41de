/*
 * Stand-in for AGConnect's plain config reader (not served): values from the config file that
 * ConfigFileReader opens, looked up by "/"-separated path (e.g. "/client/app_id"). The file is
 * read once, on the first lookup.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public class PlainConfigDelegate implements ConfigDelegate {
    public final Context context;
    public final String fileSuffix;
    public JSONObject json;
    public boolean loaded;

    public PlainConfigDelegate(Context context, String fileSuffix) {
        this.context = context;
        this.fileSuffix = fileSuffix;
    }

    @Override
    public synchronized String getString(String key, String defaultValue) {
        if (!loaded) {
            json = ConfigFileReader.readJson(context, fileSuffix);
            loaded = true;
        }
        String value = ConfigFileReader.readValue(json, key);
        return value != null ? value : defaultValue;
    }
}
