package app.auth.session.store.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qualator.open.lib.WDCloudMallSDK;

import org.json.JSONObject;

import app.auth.session.http.ApiClient;
import app.wd.bean.ApiResponse;
import app.wd.bean.AppAuthConfig;
import app.wd.bean.TripInfo;

/**
 * The signed-in session as the SDK keeps it in the app's preferences: the last sign-in response,
 * the trip (whose open user id it is) and the open platform's config.
 */
public class SessionStore {
    public static final String SP_NAME = "wd_open_sp";
    public static final String KEY_SESSION = "wd_cookie_sp_key";
    public static final String KEY_TRIP = "wd_trip_info_sp_key";
    public static final String KEY_CONFIG = "wd_config_sp_key";

    private static String read(String key) {
        Context app = WDCloudMallSDK.getInstance().getApplication();
        SharedPreferences sp = app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    private static JSONObject readJson(String key) {
        String text = read(key);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The last sign-in response; null when none is kept.
     */
    public static ApiResponse loadSession() {
        return ApiResponse.fromJson(readJson(KEY_SESSION));
    }

    /**
     * Keeps the trip's JSON; null clears it.
     */
    public static void saveTrip(String tripJson) {
        ApiClient.saveSpValue(WDCloudMallSDK.getInstance().getApplication(), KEY_TRIP, tripJson == null ? "" : tripJson);
    }

    public static TripInfo getTripInfo() {
        JSONObject json = readJson(KEY_TRIP);
        if (json == null) {
            return null;
        }
        TripInfo tripInfo = new TripInfo();
        tripInfo.setOpenUserId(TripInfo.optNullableString(json, "openUserId"));
        tripInfo.appName = TripInfo.optNullableString(json, "appName");
        return tripInfo;
    }

    /**
     * Keeps the config response; null clears it.
     */
    public static void saveConfig(String configJson) {
        ApiClient.saveSpValue(WDCloudMallSDK.getInstance().getApplication(), KEY_CONFIG, configJson == null ? "" : configJson);
    }

    public static AppAuthConfig getAppAuthConfig() {
        return AppAuthConfig.fromJson(readJson(KEY_CONFIG));
    }
}
