package app.auth.session.hybrid.bridge.plugin;

import app.bridge.api.Plugin;

/**
 * A plug-in that answers later, through the bridge's responder.
 */
public interface AsyncPlugin extends Plugin {
}
