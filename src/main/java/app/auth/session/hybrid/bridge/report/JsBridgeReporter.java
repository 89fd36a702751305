package app.auth.session.hybrid.bridge.report;

import com.tencent.smtt.sdk.WebView;

/**
 * TODO(H3)
 */
public class JsBridgeReporter {
    public static void report(WebView webView, String event, String data, Object extra) {
        throw new UnsupportedOperationException("TODO");
    }
}
