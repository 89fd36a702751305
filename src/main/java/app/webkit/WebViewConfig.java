package app.webkit;

/**
 * TODO(H1)
 */
public class WebViewConfig {
    private static final WebViewConfig INSTANCE = new WebViewConfig();

    public String dangerFileUrlRegex;

    public static WebViewConfig getInstance() {
        return INSTANCE;
    }

    public void clearSandboxCache() {
        throw new UnsupportedOperationException("TODO");
    }
}
