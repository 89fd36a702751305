package app.auth.session.hybrid.bridge.core;

import java.util.ArrayList;
import java.util.List;

import app.bridge.api.Plugin;

/**
 * The plug-ins of one bridge, found by namespace and action.
 */
public class PluginRegistry {
    private final List<Plugin> list = new ArrayList<>();

    public void register(Plugin plugin) {
        if (plugin != null) {
            list.add(plugin);
        }
    }

    /**
     * The plug-in registered last whose namespace is module and whose actions hold identifier, so
     * a later registration of the same action takes over; null when none has it.
     */
    public Plugin findPlugin(String module, String identifier) {
        for (int i = list.size() - 1; i >= 0; i--) {
            Plugin plugin = list.get(i);
            List<String> actions = plugin.getActions();
            if (module != null && module.equals(plugin.getNamespace()) && actions != null && actions.contains(identifier)) {
                return plugin;
            }
        }
        return null;
    }
}
