/*
 * Receives the page events that BrowserHelper's page and chrome clients pass on, whether the page
 * runs in X5 or in the system WebView.
 */
package app.auth.session.hybrid.web.client.callback;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebView;

/**
 * What the browser's clients tell about its page.
 */
public interface WebViewCallback {
    void onHideCustomView();

    /**
     * Consulted only after WDBrowser.allowLoad accepts the url; returning true stops the
     * navigation.
     */
    boolean shouldOverrideUrlLoading(WebView webView, String url);

    void onReceivedTitle(WebView webView, String title);

    void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback);

    void onProgressChanged(WebView webView, int progress);

    void onPageFinished(WebView webView, String url);

    void onPageStarted(WebView webView, String url, Bitmap favicon);
}
