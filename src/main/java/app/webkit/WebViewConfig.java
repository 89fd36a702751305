package app.webkit;

import java.io.File;

import app.auth.session.hybrid.web.SdkInitializer;

/**
 * The file-URL rules' settings: the regex that marks a file:// URL dangerous (the default when
 * empty), and the sandbox cache cleared before an http(s) page loads.
 */
public class WebViewConfig {
    private static final WebViewConfig INSTANCE = new WebViewConfig();

    public String dangerFileUrlRegex;

    public static WebViewConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Empties the system WebView's HTTP cache in the app's sandbox (cache/WebView), which a page
     * with file access could read. The app is known once the SDK has started; nothing before that.
     */
    public void clearSandboxCache() {
        if (SdkInitializer.config != null) {
            deleteContents(new File(SdkInitializer.config.application.getCacheDir(), "WebView"));
        }
    }

    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
                child.delete();
            }
        }
    }
}
