/*
 * Holds the per-app authorization config: the app key it was issued for and whether the auth
 * pop-up page must be shown. fromJson tolerates a missing appKey or authInfo by leaving those
 * fields null. matchesAppKey compares the stored key with the one configured in WDCloudMallSDK.
 */
package app.wd.bean;

import com.qualator.open.lib.WDCloudMallSDK;

import org.json.JSONObject;

public class AppAuthConfig {
    public String appKey;
    public AuthInfo authInfo;

    public static AppAuthConfig fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        AppAuthConfig appAuthConfig = null;
        try {
            appAuthConfig = new AppAuthConfig();
            String appKey = null;
            try {
                // appKey stays null when the key is missing or JSON null, which makes
                // matchesAppKey return false.
                if (!jsonObject.isNull("appKey")) {
                    appKey = jsonObject.optString("appKey");
                }
            } catch (Exception e) {
            }
            appAuthConfig.appKey = appKey;

            AuthInfo authInfo = null;
            JSONObject authInfoJson = jsonObject.optJSONObject("authInfo");

            if (authInfoJson != null) {
                try {
                    authInfo = new AuthInfo();
                    // When "authInfo" exists but lacks "needAuthPop", the pop-up is required by
                    // default.
                    authInfo.needAuthPop = authInfoJson.optBoolean("needAuthPop", true);
                } catch (Exception e) {
                    authInfo = null;
                }
            }
            appAuthConfig.authInfo = authInfo;
        } catch (Exception e) {
            appAuthConfig = null;
        }

        return appAuthConfig;
    }

    public boolean matchesAppKey() {
        if (appKey == null) {
            return false;
        }
        String wdAppKey = WDCloudMallSDK.getInstance().getWDAppKey();
        // Exact, case-sensitive comparison; a key differing only in letter case does not match.
        return appKey.equals(wdAppKey);

    }

    public static class AuthInfo {
        public boolean needAuthPop;
    }
}
