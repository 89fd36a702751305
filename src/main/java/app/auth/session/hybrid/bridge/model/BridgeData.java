/*
 * A plain holder whose public fields are neither checked nor defaulted, so any may be null.
 */
package app.auth.session.hybrid.bridge.model;

import org.json.JSONObject;

/**
 * One bridge message parsed from a kdbridge:// URL.
 */
public class BridgeData {
    public String module;
    public String identifier;
    public String callback;
    public JSONObject param;
    public BridgeParam bridgeParam;

    @Override
    public String toString() {
        // Prints bridgeParam through its own toString.
        return "BridgeData{module='" + module + "', identifier='" + identifier + "', callback='" + callback
                + "', param=" + param + ", bridgeParam=" + bridgeParam + '}';
    }
}
