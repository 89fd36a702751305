package com.qualator.open.lib;

import android.content.Context;

import com.qualator.open.lib.callback.WDListener;
import com.qualator.open.lib.event.IEvent;
import com.qualator.open.lib.library.webview.external.BaseFileChooser;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

import app.auth.session.EventDispatcher;
import app.auth.session.hybrid.bridge.core.PluginHub;
import app.webkit.log.FileUrlSecurity;

/**
 * The mall's X5 web view: it carries its own JS bridge and file chooser, tells a load listener how
 * its pages load and keeps the file-URL rules on each load.
 */
public class WDBrowser extends WebView {
    /** Answers the page's file inputs; the host's activity hands it its activity results. */
    public BaseFileChooser fileChooser;
    private WDListener.IBrowserLoadListener loadListener;
    private final EventDispatcher dispatcher;

    public WDBrowser(Context context) {
        super(context);
        dispatcher = new EventDispatcher(context);
        dispatcher.pluginHub.webView = this;
    }

    public WDListener.IBrowserLoadListener getLoadCallback() {
        return loadListener;
    }

    public void setLoadListener(WDListener.IBrowserLoadListener listener) {
        this.loadListener = listener;
    }

    public PluginHub getJSBridge() {
        return dispatcher.pluginHub;
    }

    /**
     * Lets the page reach the event through its plug-in; false when the event is refused.
     */
    public boolean register(IEvent event) {
        return dispatcher.dispatch(event);
    }

    @Override
    public void loadUrl(String url) {
        if (allowLoad(url)) {
            super.loadUrl(url);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        if (allowLoad(url)) {
            super.loadUrl(url, headers);
        }
    }

    /**
     * The file-URL rules for a load: an http(s) URL turns file access off in both the X5 and the
     * system settings; false for a dangerous file:// URL, which is not to be loaded.
     */
    public boolean allowLoad(String url) {
        FileUrlSecurity.applyFileAccess(getSettings(), url);
        if (getView() instanceof android.webkit.WebView) {
            FileUrlSecurity.applyFileAccess(((android.webkit.WebView) getView()).getSettings(), url);
        }
        return !FileUrlSecurity.isDangerousFileUrl(getContext(), url);
    }
}
