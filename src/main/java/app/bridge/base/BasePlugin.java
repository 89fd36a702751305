package app.bridge.base;

import android.content.Context;

import app.bridge.api.Plugin;

/**
 * A plug-in that keeps the context it was made with.
 */
public abstract class BasePlugin implements Plugin {
    public Context pluginContext;

    public BasePlugin(Context context) {
        this.pluginContext = context;
    }

    public Context getContext() {
        return pluginContext;
    }
}
