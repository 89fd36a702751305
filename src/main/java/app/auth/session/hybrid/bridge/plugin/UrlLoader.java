package app.auth.session.hybrid.bridge.plugin;

/**
 * Loads a URL into the page, such as a javascript: answer.
 */
public interface UrlLoader {
    void loadUrl(String url);
}
