/*
 * Sets up a plugin hub with three JS API handlers at construction. dispatch creates the router
 * lazily on first use and registers the plugin of each event the router reports as handled.
 */
package app.auth.session;

import android.content.Context;

import com.qualator.open.lib.event.IEvent;

import app.wd.jsapi.FastAuthHandler;
import app.wd.jsapi.MiniProgramHandler;
import app.wd.jsapi.WxPayStatusHandler;
import app.auth.session.event.EventRouter;
import app.auth.session.hybrid.bridge.core.PluginHub;
import app.bridge.api.Plugin;

public class EventDispatcher {
    public EventRouter router;
    public PluginHub pluginHub;

    public EventDispatcher(Context context) {
        pluginHub =new PluginHub(context,false);
        pluginHub.registry.register(new FastAuthHandler(context));
        pluginHub.registry.register(new MiniProgramHandler(context));
        pluginHub.registry.register(new WxPayStatusHandler(context));
    }

    public boolean dispatch(IEvent event) {
        if (router == null) {
            router = new EventRouter();
        }
        // Only an event the router reports as handled gets its plugin registered. A failed route
        // registers nothing and returns false.
        boolean isSuccess = router.route(event);
        if (isSuccess) {
            Plugin plugin = event.getPlugin();
            pluginHub.registry.register(plugin);
        }

        return isSuccess;
    }
}
