package app.auth.session.hybrid.bridge.core;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import app.auth.session.hybrid.bridge.plugin.JsCallback;
import app.auth.session.hybrid.bridge.response.Responder;

/**
 * The JS bridge of one browser: its plug-ins, the page's callbacks waiting for native answers, and
 * the responder of the last asynchronous call.
 */
public class PluginHub {
    public final Context context;
    public final boolean debug;
    public WebView webView;
    public final Map<String, JsCallback> callbacks = new HashMap<>();
    public final PluginRegistry registry = new PluginRegistry();
    public Responder responder;

    public PluginHub(Context context, boolean debug) {
        this.context = context;
        this.debug = debug;
    }
}
