package com.qualator.open.lib.event;

import android.content.Context;

import org.json.JSONObject;

import app.bridge.api.Plugin;
import app.bridge.api.PluginCallback;

/**
 * An event the host registers on a browser: the plug-in that brings the page's call to it, and
 * what it does with that call.
 */
public interface IEvent {
    void handle(Context context, JSONObject params, PluginCallback callback);

    Plugin getPlugin();
}
