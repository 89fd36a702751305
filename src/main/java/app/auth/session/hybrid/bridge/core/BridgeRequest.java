package app.auth.session.hybrid.bridge.core;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import app.auth.session.hybrid.bridge.model.BridgeData;
import app.auth.session.hybrid.bridge.plugin.UrlLoader;
import app.bridge.api.PluginCallback;

/**
 * One page call waiting for its answer. TODO(H3)
 */
public class BridgeRequest implements PluginCallback {
    public BridgeRequest(BridgeData data, UrlLoader urlLoader, WebView webView) {
    }

    public void respond(int code, JSONObject result, String message) {
        throw new UnsupportedOperationException("TODO");
    }

    public void onFailure(String message) {
        throw new UnsupportedOperationException("TODO");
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
