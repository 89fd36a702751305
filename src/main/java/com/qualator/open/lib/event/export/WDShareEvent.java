package com.qualator.open.lib.event.export;

import android.content.Context;

import com.qualator.open.lib.event.IEvent;
import com.qualator.open.lib.model.export.WDShareModel;

import org.json.JSONObject;

import app.bridge.api.Plugin;
import app.bridge.api.PluginCallback;
import app.wd.jsapi.ShareHandler;

/**
 * The page asks the host to share an item (WDCLOUDMALL.share): the host writes call(), which gets
 * the item; the page is answered once the host has it.
 */
public abstract class WDShareEvent implements IEvent {
    public abstract void call(Context context, WDShareModel model);

    @Override
    public void handle(Context context, JSONObject params, PluginCallback callback) {
        call(context, WDShareModel.fromJson(params));
        callback.onResult(new JSONObject());
    }

    @Override
    public Plugin getPlugin() {
        return new ShareHandler(this);
    }
}
