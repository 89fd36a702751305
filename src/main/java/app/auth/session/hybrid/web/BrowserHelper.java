package app.auth.session.hybrid.web;

import android.app.Activity;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

import app.auth.session.hybrid.web.client.WebViewClientListener;
import app.auth.session.hybrid.web.client.callback.BrowserListener;
import app.auth.session.hybrid.web.client.callback.WebViewCallback;

/**
 * Makes a browser for an activity. TODO(H1)
 */
public class BrowserHelper {
    public WebView webView;
    public com.tencent.smtt.sdk.WebSettings x5Settings;
    public android.webkit.WebSettings systemSettings;

    public BrowserHelper(ApiClient client) {
        throw new UnsupportedOperationException("TODO");
    }

    public static class ApiClient {
        public final Activity activity;
        public String url;
        public ViewGroup container;
        public ViewGroup.LayoutParams layoutParams;
        public WebViewCallback webViewCallback;
        public WebViewClientListener clientListener;
        public BrowserListener listener;

        public ApiClient(Activity activity) {
            this.activity = activity;
        }
    }
}
