package app.bridge.api;

import org.json.JSONObject;

/**
 * Where a plug-in sends its answer for the page: a JSON result, or a plain message.
 */
public interface PluginCallback {
    void onResult(JSONObject result);

    void onResult(String message);
}
