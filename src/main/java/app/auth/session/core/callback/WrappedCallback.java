package app.auth.session.core.callback;

import org.json.JSONObject;

import app.wd.bean.ApiResponse;

/**
 * Turns the JSON of a sign-in or sign-out response into an ApiResponse for the callback.
 */
public class WrappedCallback implements ResponseCallback {
    private final ResponseCallback callback;

    public WrappedCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Object json, String response) {
        callback.onResponse(ApiResponse.fromJson((JSONObject) json), response);
    }

    @Override
    public void onError(String error) {
        callback.onError(error);
    }
}
