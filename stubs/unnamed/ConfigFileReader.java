/*
 * Stand-in for AGConnect's config file access (not served): the JSON file
 * assets/agconnect-services<fileSuffix>.json. readString gives the top-level value named
 * prefix + key, readValue the value at a "/"-separated path; both give null when the file or the
 * value is absent.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ConfigFileReader {

    public static String readString(Context context, String fileSuffix, String prefix, String key) {
        JSONObject json = readJson(context, fileSuffix);
        return json == null ? null : json.optString(prefix + key, null);
    }

    public static String readValue(JSONObject json, String path) {
        if (json == null || path == null) {
            return null;
        }
        String[] parts = path.split("/");
        JSONObject node = json;
        String value = null;
        for (String part : parts) {
            if (part.isEmpty()) {
                continue;
            }
            if (node == null) {
                return null;
            }
            Object child = node.opt(part);
            node = child instanceof JSONObject ? (JSONObject) child : null;
            value = child == null || child instanceof JSONObject ? null : String.valueOf(child);
        }
        return value;
    }

    public static JSONObject readJson(Context context, String fileSuffix) {
        String name = "agconnect-services" + (fileSuffix == null ? "" : fileSuffix) + ".json";
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
