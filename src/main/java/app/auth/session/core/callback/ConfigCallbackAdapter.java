package app.auth.session.core.callback;

import org.json.JSONObject;

import app.wd.bean.AppAuthConfig;

/**
 * Turns the JSON of a config response into an AppAuthConfig for the callback.
 */
public class ConfigCallbackAdapter implements ResponseCallback {
    private final ResponseCallback callback;

    public ConfigCallbackAdapter(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Object json, String response) {
        callback.onResponse(AppAuthConfig.fromJson((JSONObject) json), response);
    }

    @Override
    public void onError(String error) {
        callback.onError(error);
    }
}
