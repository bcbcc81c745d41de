/*
 * Merges the "services" string arrays of two JSON objects into one JSON object that holds their
 * union. mergeServices skips all parsing when both strings are identical; mergeServicesJson builds
 * the union and ignores empty inputs.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonServices {
    /**
     * 合并json串中的services
     *
     * @throws JSONException
     */
    public static String mergeServices(String json1, String json2) throws JSONException {
        // Identical inputs come back unchanged, even when they are malformed; a null json1 throws
        // NullPointerException here.
        if (json1.equals(json2)) {
            return json1;
        }
        return mergeServicesJson(json1, json2);
    }

    /**
     * 合并Response string
     */
    public static String mergeServicesJson(String json1, String json2) throws JSONException {
        // The HashSet drops duplicates and does not keep input order; for example, [a,b] and [b,c]
        // give a, b and c in some order.
        Set<String> services = new HashSet<>();
        if (!TextUtils.isEmpty(json1)) {
            // Throws JSONException if the text is not a JSON object or has no "services" array.
            JSONArray servicesJsonArray = new JSONObject(json1).getJSONArray("services");
            for (int i = 0; i < servicesJsonArray.length(); i++) {
                String service = servicesJsonArray.getString(i);
                services.add(service);
            }
        }
        if (!TextUtils.isEmpty(json2)) {
            JSONArray servicesJsonArray = new JSONObject(json2).getJSONArray("services");
            for (int i = 0; i < servicesJsonArray.length(); i++) {
                String service = servicesJsonArray.getString(i);
                services.add(service);
            }
        }
        // 没有service直接返回空字符串
        if (services.isEmpty()) {
            return "";
        }
        JSONObject responseJson = new JSONObject();
        JSONArray servicesJsonArray = new JSONArray();
        for (String service : services) {
            servicesJsonArray.put(service);
        }
        responseJson.put("services", servicesJsonArray);
        return responseJson.toString();
    }
}
