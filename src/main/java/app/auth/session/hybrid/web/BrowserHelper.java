/*
 * Builds one WDBrowser per Options and wires it up in a fixed order. JavaScript and DOM storage
 * are turned on in the X5 settings, and also in the system WebView's settings when that view runs
 * the page. The bridge listener then adjusts both settings objects. After that, the file chooser
 * and the page and chrome clients are installed. When X5 has no extension, SystemChromeClient
 * adapts the system WebView's callbacks onto the same ChromeClient, so page events, prompts and
 * file inputs take one path on either engine. Attaching to the container and loading the url come
 * last.
 */
package app.auth.session.hybrid.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;

import com.qualator.open.lib.WDBrowser;
import com.qualator.open.lib.library.webview.external.BaseFileChooser;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.auth.session.hybrid.web.client.WebViewClientListener;
import app.auth.session.hybrid.web.client.callback.BrowserListener;
import app.auth.session.hybrid.web.client.callback.WebViewCallback;
import app.webkit.adapter.ConsoleMessageAdapter;
import app.webkit.adapter.FileChooserParamsAdapter;
import app.webkit.adapter.GeolocationCallbackAdapter;
import app.webkit.adapter.JsPromptResultAdapter;
import app.webkit.adapter.ValueCallbackAdapter;
import app.webkit.log.ViewHierarchyListener;

/**
 * Makes a browser for an activity: sets it up, puts it in its container and routes its page's
 * events to the container's callbacks, its JS prompts to the bridge and its file inputs to a
 * file chooser for the activity.
 */
public class BrowserHelper {
    public WebView webView;
    public com.tencent.smtt.sdk.WebSettings x5Settings;
    /**
     * Stays null when X5's core runs the page.
     */
    public android.webkit.WebSettings systemSettings;

    public BrowserHelper(Options options) {
        WDBrowser browser = new WDBrowser(options.activity);
        webView = browser;
        x5Settings = browser.getSettings();
        x5Settings.setJavaScriptEnabled(true);
        x5Settings.setDomStorageEnabled(true);
        View view = browser.getView();
        if (view instanceof android.webkit.WebView) {
            // X5's core is absent: the page runs in this system WebView
            systemSettings = ((android.webkit.WebView) view).getSettings();
            systemSettings.setJavaScriptEnabled(true);
            systemSettings.setDomStorageEnabled(true);
        }
        if (options.clientListener != null) {
            // Called after both settings objects are set, so the listener sees systemSettings
            // already filled when the system WebView is used.
            options.clientListener.onConfigureSettings(this);
        }
        // Set before the chrome clients are installed, since their onShowFileChooser reads
        // browser.fileChooser.
        browser.fileChooser = new BaseFileChooser(options.activity);
        browser.setOnHierarchyChangeListener(new ViewHierarchyListener());
        browser.setWebViewClient(new PageClient(options));
        ChromeClient chromeClient = new ChromeClient(options);
        browser.setWebChromeClient(chromeClient);
        if (browser.getX5WebViewExtension() == null) {
            // replaces X5's own wrapper on the system WebView
            ((android.webkit.WebView) view).setWebChromeClient(new SystemChromeClient(browser, chromeClient));
        }
        if (options.container != null) {
            // With no container the browser is built but not attached; the host can attach it
            // through webView.
            options.container.addView(browser, options.layoutParams);
        }
        if (options.url != null) {
            // Loading comes after every client is installed, so the first page's start, title and
            // progress reach the callback.
            browser.loadUrl(options.url);
        }
    }

    /**
     * What a browser is made from.
     */
    public static class Options {
        /**
         * url, container, webViewCallback and clientListener may stay null; the constructor and
         * clients check each before use.
         */
        public final Activity activity;
        public String url;
        public ViewGroup container;
        public ViewGroup.LayoutParams layoutParams;
        public WebViewCallback webViewCallback;
        public WebViewClientListener clientListener;
        public BrowserListener listener;

        public Options(Activity activity) {
            this.activity = activity;
        }
    }

    /**
     * Hands the page's loading on to the container's callback; a navigation to a dangerous file://
     * URL is refused.
     */
    static class PageClient extends WebViewClient {
        private final Options options;

        PageClient(Options options) {
            this.options = options;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the browser the navigation is handled, so a url allowLoad
            // refuses never loads.
            if (!((WDBrowser) view).allowLoad(url)) {
                return true;
            }
            // With no callback, false lets the browser load the url itself.
            return options.webViewCallback != null && options.webViewCallback.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The base client runs before the container's callback in both page events.
            super.onPageStarted(view, url, favicon);
            if (options.webViewCallback != null) {
                options.webViewCallback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (options.webViewCallback != null) {
                options.webViewCallback.onPageFinished(view, url);
            }
        }
    }

    /**
     * Hands the page's title, progress and permission prompts on to the container's callback, its
     * JS prompts to the bridge, answering a prompt the bridge handled, and its file inputs to the
     * browser's file chooser.
     */
    public static class ChromeClient extends WebChromeClient {
        private final Options options;

        ChromeClient(Options options) {
            this.options = options;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (options.webViewCallback != null) {
                options.webViewCallback.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            if (options.webViewCallback != null) {
                options.webViewCallback.onProgressChanged(view, progress);
            }
        }

        @Override
        public void onHideCustomView() {
            if (options.webViewCallback != null) {
                options.webViewCallback.onHideCustomView();
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
            if (options.webViewCallback != null) {
                options.webViewCallback.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // A prompt the bridge claims is confirmed with an empty string, so the page's prompt()
            // returns "" and no dialog shows; any other prompt gets the default handling.
            if (options.clientListener != null && options.clientListener.onJsPrompt(view, url, message)) {
                result.confirm("");
                return true;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            // The cast holds on both engines because SystemChromeClient also passes the WDBrowser,
            // which owns the file chooser.
            return ((WDBrowser) view).fileChooser.onShowFileChooser(view, callback, params);
        }
    }

    /**
     * The system WebView's chrome client when X5's core is absent: hands the page's callbacks
     * through the app.webkit adapters to the browser's X5 chrome client.
     */
    static class SystemChromeClient extends android.webkit.WebChromeClient {
        /**
         * Handed to chromeClient in place of the system view each callback receives, so X5-side
         * code always sees the WDBrowser.
         */
        private final WebView browser;
        private final ChromeClient chromeClient;

        SystemChromeClient(WebView browser, ChromeClient chromeClient) {
            this.browser = browser;
            this.chromeClient = chromeClient;
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            chromeClient.onReceivedTitle(browser, title);
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int progress) {
            chromeClient.onProgressChanged(browser, progress);
        }

        @Override
        public void onHideCustomView() {
            chromeClient.onHideCustomView();
        }

        @Override
        public boolean onConsoleMessage(android.webkit.ConsoleMessage message) {
            // ChromeClient does not override onConsoleMessage, so the X5 base class decides the
            // result.
            return chromeClient.onConsoleMessage(new ConsoleMessageAdapter(message));
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            chromeClient.onGeolocationPermissionsShowPrompt(origin, new GeolocationCallbackAdapter(callback));
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, android.webkit.JsPromptResult result) {
            // The adapter lets ChromeClient's result.confirm reach the system prompt.
            return chromeClient.onJsPrompt(browser, url, message, defaultValue, new JsPromptResultAdapter(result));
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean onShowFileChooser(android.webkit.WebView view, android.webkit.ValueCallback<Uri[]> callback, FileChooserParams params) {
            // Both callback and params are wrapped so the file chooser, written for X5 types, also
            // serves system WebView requests.
            return chromeClient.onShowFileChooser(browser, new ValueCallbackAdapter(callback), new FileChooserParamsAdapter(params));
        }
    }
}
