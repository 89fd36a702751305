package app.bridge.api;

import java.util.List;

import org.json.JSONObject;

/**
 * A JS-bridge plug-in: answers the actions it lists under its namespace.
 */
public interface Plugin {
    void execute(String action, JSONObject params, PluginCallback callback);

    List<String> getActions();

    String getNamespace();
}
