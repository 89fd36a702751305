package com.qualator.open.lib.event.export;

import android.content.Context;

import com.qualator.open.lib.event.IEvent;
import com.qualator.open.lib.model.export.WDAuthModel;

import org.json.JSONObject;

import app.bridge.api.Plugin;
import app.bridge.api.PluginCallback;
import app.wd.jsapi.LoginHandler;

/**
 * The page asks the host to sign the user in (WDCLOUDMALL.login): the host writes call(), which
 * gets the page's request; the page is answered once the host has it.
 */
public abstract class WDAuthEvent implements IEvent {
    public abstract void call(Context context, WDAuthModel model);

    @Override
    public void handle(Context context, JSONObject params, PluginCallback callback) {
        call(context, WDAuthModel.fromJson(params));
        callback.onResult(new JSONObject());
    }

    @Override
    public Plugin getPlugin() {
        return new LoginHandler(this);
    }
}
