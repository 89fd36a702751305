package app.auth.session.hybrid.bridge.plugin;

import org.json.JSONObject;

/**
 * Native code waiting for the page's answer to a call it made.
 */
public interface JsCallback {
    void onSuccess(JSONObject result);

    void onFailure(String reason);
}
