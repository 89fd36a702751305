package app.auth.session.hybrid.web.env;

import android.app.Application;

import app.auth.session.hybrid.web.SdkInitializer;

/**
 * The open platform the SDK talks to. Its host is the production one unless the system property
 * "wd.open.host" names another (a test or the README's start points it at a local stand-in).
 */
public class EnvManager {
    public static final String DEFAULT_HOST = "https://oauth.open.example";
    public static final String HOST_PROPERTY = "wd.open.host";

    private static final EnvManager INSTANCE = new EnvManager();

    public Application application;
    private String openHost = DEFAULT_HOST;

    public static EnvManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the setting: the host the open platform's requests go to.
     */
    public void init() {
        String host = System.getProperty(HOST_PROPERTY);
        openHost = host == null || host.isEmpty() ? DEFAULT_HOST : host;
    }

    public String getOpenHost() {
        return openHost;
    }
}
