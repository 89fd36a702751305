package app.auth.session.hybrid.bridge.core;

import android.os.Looper;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import app.auth.session.hybrid.bridge.model.BridgeData;
import app.auth.session.hybrid.bridge.model.BridgeParam;
import app.auth.session.hybrid.bridge.model.StatusCode;
import app.auth.session.hybrid.bridge.plugin.UrlLoader;
import app.bridge.api.PluginCallback;

/**
 * One page call waiting for its answer. The answer goes back once, as a javascript: URL calling
 * the page's bridge entry with a message in the fields the page also uses for __pushData__:
 * {"bridgeParam":{"callbackID":..,"status":{"status_code":..,"status_reason":..}},"param":result}.
 */
public class BridgeRequest implements PluginCallback {
    /** The global function the page's bridge script defines to take native answers. */
    public static final String JS_ENTRY = "KDJSBridgeHandleMessage";

    private final BridgeData data;
    private final UrlLoader urlLoader;
    private final WebView webView;
    private boolean answered;

    public BridgeRequest(BridgeData data, UrlLoader urlLoader, WebView webView) {
        this.data = data;
        this.urlLoader = urlLoader;
        this.webView = webView;
    }

    /**
     * Answers the page: code 0 with a result, or a failure with its message. A failure carries the
     * status dispatch gave the call (action unknown, param missing, unsupported feature), else code
     * itself; without a message the status's own reason is sent.
     */
    public void respond(int code, JSONObject result, String message) {
        if (answered) {
            return;
        }
        answered = true;
        BridgeParam bridgeParam = data.bridgeParam;
        StatusCode status = bridgeParam.status;
        if (code == 0) {
            status = StatusCode.OK;
        } else if (status == StatusCode.OK) {
            status = null;
        }
        int statusCode = status == null ? code : status.code;
        String reason = message != null || status == null ? message : status.reason;
        final String url;
        try {
            JSONObject jsonStatus = new JSONObject();
            jsonStatus.put("status_code", statusCode);
            jsonStatus.put("status_reason", reason);
            JSONObject jsonBridgeParam = new JSONObject();
            jsonBridgeParam.put("callbackID", bridgeParam.callbackId);
            jsonBridgeParam.put("status", jsonStatus);
            JSONObject answer = new JSONObject();
            answer.put("bridgeParam", jsonBridgeParam);
            answer.put("param", result);
            url = "javascript:" + JS_ENTRY + "(" + answer + ");";
        } catch (JSONException e) {
            return;
        }
        // The page is only reached from the UI thread; a plug-in may answer from another one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            urlLoader.loadUrl(url);
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    urlLoader.loadUrl(url);
                }
            });
        }
    }

    public void onFailure(String message) {
        respond(-1, null, message);
    }

    @Override
    public void onResult(JSONObject result) {
        respond(0, result, null);
    }

    /**
     * A plain message is what plug-ins send when they could not answer with a result
     * ("微信未安装", "系统错误"): it reaches the page as a failure with that reason.
     */
    @Override
    public void onResult(String message) {
        onFailure(message);
    }
}
