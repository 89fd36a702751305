package app.auth.session.hybrid.bridge.report;

import android.util.Log;

import com.tencent.smtt.sdk.WebView;

import app.wd.util.SdkUtils;

/**
 * Records each bridge event to the log, only while the SDK's log switch is on.
 */
public class JsBridgeReporter {
    public static final String TAG = "JsBridgeReporter";

    public static void report(WebView webView, String event, String data, Object extra) {
        if (!SdkUtils.isLogEnabled(webView.getContext())) {
            return;
        }
        Log.i(TAG, event + " " + data + (extra == null ? "" : " " + extra));
    }
}
