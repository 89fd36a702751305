package app.auth.session.hybrid.bridge.model;

/**
 * The bridge's own part of a call: its action, its callback id and, in an answer, its status.
 */
public class BridgeParam {
    public String action;
    public String callbackId;
    public StatusCode status;

    @Override
    public String toString() {
        return "BridgeParam{action='" + action + "', callbackId='" + callbackId + "', status=" + status + '}';
    }
}
