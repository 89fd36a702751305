package com.qualator.open.lib;

import android.content.Context;

import com.qualator.open.lib.callback.WDListener;
import com.qualator.open.lib.event.IEvent;
import com.tencent.smtt.sdk.WebView;

import app.auth.session.EventDispatcher;
import app.auth.session.hybrid.bridge.core.PluginHub;

/**
 * The mall's X5 web view: it carries its own JS bridge and tells a load listener how its pages
 * load.
 */
public class WDBrowser extends WebView {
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
}
