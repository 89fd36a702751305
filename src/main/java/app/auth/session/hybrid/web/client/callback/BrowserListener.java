package app.auth.session.hybrid.web.client.callback;

/**
 * A host's listener handed along with a browser it asks for; the container calls nothing on it.
 */
public interface BrowserListener {
}
