package app.auth.session.hybrid.bridge.response;

import org.json.JSONObject;

import app.auth.session.hybrid.bridge.core.BridgeRequest;
import app.auth.session.hybrid.bridge.plugin.AsyncPlugin;
import app.bridge.api.PluginCallback;

/**
 * What an asynchronous plug-in answers through, whenever it is ready: the answer goes on to the
 * page call it belongs to.
 */
public class Responder implements PluginCallback {
    private final BridgeRequest request;

    public Responder(AsyncPlugin plugin, BridgeRequest request) {
        this.request = request;
    }

    @Override
    public void onResult(JSONObject result) {
        request.onResult(result);
    }

    @Override
    public void onResult(String message) {
        request.onResult(message);
    }
}
