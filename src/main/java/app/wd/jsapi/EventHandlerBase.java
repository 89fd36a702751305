/*
 * Base bridge plugin that hands every call to the injected IEvent, with the SDK's application
 * context captured at construction. When the event is null the call is dropped and the callback is
 * never answered. Subclasses only declare their actions and namespace.
 */
package app.wd.jsapi;

import android.content.Context;

import com.qualator.open.lib.WDCloudMallSDK;
import com.qualator.open.lib.event.IEvent;

import org.json.JSONObject;

import app.bridge.api.Plugin;
import app.bridge.api.PluginCallback;

public abstract class EventHandlerBase implements Plugin {
    public IEvent event;
    public Context context;

    public EventHandlerBase(IEvent event) {
        this.event = event;
        context = WDCloudMallSDK.getInstance().getApplication();
    }

    @Override
    public void execute(String eventName, JSONObject jsonObject, PluginCallback callback) {
        if (event == null) {
            return;
        }
        event.handle(context, jsonObject, callback);
    }
}
