package app.auth.session.http;

import android.content.Context;

import com.qualator.open.lib.model.export.WDUserInfoModel;

import java.util.Map;

import app.auth.session.core.callback.ConfigCallbackAdapter;
import app.auth.session.core.callback.ResponseCallback;
import app.auth.session.core.callback.WrappedCallback;
import app.auth.session.store.prefs.SessionStore;

/**
 * The open platform's HTTP client. TODO(H2): write the requests.
 */
public class ApiClient {

    public void get(String url, Map<String, Object> params, boolean post, ConfigCallbackAdapter callback) {
        throw new UnsupportedOperationException("TODO");
    }

    public void call(String method, String version, Map<String, Object> params, WrappedCallback callback) {
        throw new UnsupportedOperationException("TODO");
    }

    public void requestLogin(String openUserId, WDUserInfoModel userInfoModel, int type, ResponseCallback callback) {
        throw new UnsupportedOperationException("TODO");
    }

    public static void saveSpValue(Context context, String key, String value) {
        context.getSharedPreferences(SessionStore.SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
