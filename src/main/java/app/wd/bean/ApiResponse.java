/*
 * Parses the JSON answer of an authorization endpoint into plain public fields: a session with a
 * bound telephone, a needPhoneAuth flag and a list of cookies. Each level has a static fromJson
 * that returns null for null input or when parsing throws, so callers must null-check every level.
 * ApiResponse.fromJson hands the "result" object to SessionInfo.fromJson, which builds one
 * CookieInfo for each element of "cookieList". optNullableString is shared by all levels and maps
 * absent or JSON-null strings to null instead of an empty string.
 */
package app.wd.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 微店开放模式自定义授权接入层接口返回响应
 */
public class ApiResponse {

    /**
     * Null when the response has no "result" object or the session in it failed to parse; the
     * ApiResponse itself is still returned in that case.
     */
    public SessionInfo result;


    /**
     * Returns null for a null object, an empty key, a missing key or a JSON null. Otherwise it
     * returns optString, which turns non-string values into text, so {"bindTelephone": 138} yields
     * "138".
     */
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


    public static ApiResponse fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        ApiResponse apiResponse = null;
        try {

            apiResponse = new ApiResponse();

            // optJSONObject yields null for a missing or non-object "result", and
            // SessionInfo.fromJson then returns null without throwing.
            apiResponse.result = SessionInfo.fromJson(json.optJSONObject("result"));

        } catch (Exception e) {
            apiResponse = null;
        }


        return apiResponse;
    }

    public static class SessionInfo {
        public String bindTelephone;
        public Boolean needPhoneAuth;
        public List<CookieInfo> cookies;

        public static SessionInfo fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }


            SessionInfo sessionInfo = null;

            try {
                sessionInfo = new SessionInfo();
                // A missing key leaves needPhoneAuth null: the session does not say.
                sessionInfo.needPhoneAuth = json.isNull("needPhoneAuth") ? null : json.optBoolean("needPhoneAuth");
                sessionInfo.bindTelephone = optNullableString(json, "bindTelephone");
                // A missing "cookieList" makes cookieList null, so length() throws. The catch then
                // discards the whole session, and the same happens when any element is not a JSON
                // object.
                JSONArray cookieList = json.optJSONArray("cookieList");
                ArrayList<CookieInfo> cookies = new ArrayList<>();
                for (int i = 0; i < cookieList.length(); i++) {
                    cookies.add(CookieInfo.fromJson(cookieList.getJSONObject(i)));
                }

                sessionInfo.cookies = cookies;

            } catch (Exception e) {
                sessionInfo = null;
            }

            return sessionInfo;
        }


        public static class CookieInfo {
            public String domain;
            public Boolean httpOnly;
            public Integer maxAge;
            public String name;
            public String path;
            public Boolean secure;
            public String value;
            public Integer version;

            public static CookieInfo fromJson(JSONObject json) {

                if (json == null) {
                    return null;
                }

                CookieInfo cookieInfo;
                try {
                    cookieInfo = new CookieInfo();
                    cookieInfo.domain = optNullableString(json, "domain");
                    // Missing booleans read as false and a missing version as 0; a missing maxAge
                    // stays null, as do missing strings.
                    cookieInfo.httpOnly = json.optBoolean("httpOnly");
                    cookieInfo.maxAge = json.isNull("maxAge") ? null : json.optInt("maxAge");
                    cookieInfo.name = optNullableString(json, "name");
                    cookieInfo.path = optNullableString(json, "path");
                    cookieInfo.secure = json.optBoolean("secure");
                    cookieInfo.value = optNullableString(json, "value");
                    cookieInfo.version = json.optInt("version");

                } catch (Exception e) {
                    cookieInfo = null;
                }

                return cookieInfo;


            }

            @Override
            public String toString() {
                // The trailing newline keeps one cookie per line when a list of them is printed.
                return "CookieInfo{" +
                        "domain='" + domain + '\'' +
                        ", httpOnly=" + httpOnly +
                        ", maxAge=" + maxAge +
                        ", name='" + name + '\'' +
                        ", path='" + path + '\'' +
                        ", secure=" + secure +
                        ", value='" + value + '\'' +
                        ", version=" + version +
                        '}' + "\n";
            }
        }


    }


}
