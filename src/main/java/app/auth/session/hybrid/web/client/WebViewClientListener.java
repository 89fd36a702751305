package app.auth.session.hybrid.web.client;

import com.tencent.smtt.sdk.WebView;

import app.auth.session.hybrid.web.BrowserHelper;

/**
 * The JS bridge's hooks into a browser: its prompts, and its settings once they are made.
 */
public interface WebViewClientListener {
    /**
     * True when the prompt was the bridge's and is handled.
     */
    boolean onJsPrompt(WebView webView, String url, String message);

    void onConfigureSettings(BrowserHelper helper);
}
