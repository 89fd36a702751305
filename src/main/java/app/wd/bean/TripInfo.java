/*
 * Holds the user's openUserId and the app name. It offers the same null-preserving string reader
 * as ApiResponse, returning null for absent or JSON-null keys, plus a setter and a debug string.
 */
package app.wd.bean;

import android.text.TextUtils;

import org.json.JSONObject;

public class TripInfo {

    public String openUserId;
    public String appName;

    public static String optNullableString(JSONObject jsonObject, String key) {
        try {
            if (jsonObject != null && !TextUtils.isEmpty(key)) {
                if (jsonObject.isNull(key)) {
                    return null;
                } else {
                    return jsonObject.optString(key);
                }
            }

        } catch (Exception e) {

        }

        return null;
    }

    public void setOpenUserId(String openUserId) {
        this.openUserId = openUserId;
    }

    @Override
    public String toString() {
        return "TripInfo{" +
                "openUserId='" + openUserId + '\'' +
                ", appName='" + appName + '\'' +
                '}';
    }
}
