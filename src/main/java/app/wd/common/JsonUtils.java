package app.wd.common;

import org.json.JSONObject;

/**
 * Null-safe reads of a JSON object.
 */
public class JsonUtils {
    /**
     * The object under key; null when json is null or the value is not an object.
     */
    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    /**
     * The value under key as text; null when json is null, the key is absent or its value is null.
     */
    public static String getString(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }
}
