package com.qualator.open.lib.event.export;

import android.content.Context;

import com.qualator.open.lib.event.IEvent;
import com.qualator.open.lib.model.export.WDAuthModel;

import org.json.JSONObject;

import app.bridge.api.Plugin;
import app.bridge.api.PluginCallback;

/**
 * TODO(H3)
 */
public abstract class WDAuthEvent implements IEvent {
    public abstract void call(Context context, WDAuthModel model);

    @Override
    public void handle(Context context, JSONObject params, PluginCallback callback) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public Plugin getPlugin() {
        throw new UnsupportedOperationException("TODO");
    }
}
