package app.auth.session.hybrid.bridge.response;

import org.json.JSONObject;

import app.auth.session.hybrid.bridge.core.BridgeRequest;
import app.auth.session.hybrid.bridge.plugin.AsyncPlugin;
import app.bridge.api.PluginCallback;

/**
 * TODO(H3)
 */
public class Responder implements PluginCallback {
    public Responder(AsyncPlugin plugin, BridgeRequest request) {
    }

    @Override
    public void onResult(JSONObject result) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public void onResult(String message) {
        throw new UnsupportedOperationException("TODO");
    }
}
