/*
 * Maps a JSON object's type, href and h5Receiver keys onto a plain holder, converting type through
 * WDAuthType.getType. fromJson returns null for null input or when any step throws.
 */
package com.qualator.open.lib.model.export;

import android.text.TextUtils;

import org.json.JSONObject;

public class WDAuthModel {

    public WDAuthType type;
    public String href;
    public String h5Receiver;

    public static WDAuthModel fromJson(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        try {
            WDAuthModel authModel = new WDAuthModel();
            // A missing type key passes null to WDAuthType.getType.
            authModel.setType(WDAuthType.getType(getJsonOptString(jsonObj, "type")));
            authModel.setH5Receiver(getJsonOptString(jsonObj, "h5Receiver"));
            authModel.setHref(getJsonOptString(jsonObj, "href"));
            return authModel;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null, not an empty string, when the key is absent or holds JSON null. A non-string
     * value such as 5 comes back as its text "5".
     */
    public static String getJsonOptString(JSONObject jsonObject, String key) {
        try {
            if (jsonObject == null || TextUtils.isEmpty(key) || jsonObject.isNull(key)) {
                return null;
            }
            return jsonObject.optString(key);
        } catch (Exception ignored) {
            return null;
        }
    }

    public String getH5Receiver() {
        return h5Receiver;
    }

    public String getHref() {
        return href;
    }

    public WDAuthType getType() {
        return type;
    }

    public void setH5Receiver(String h5Receiver) {
        this.h5Receiver = h5Receiver;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setType(WDAuthType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "WDAuthModel{" +
                "type=" + type +
                ", href='" + href + '\'' +
                ", h5Receiver='" + h5Receiver + '\'' +
                '}';
    }
}
