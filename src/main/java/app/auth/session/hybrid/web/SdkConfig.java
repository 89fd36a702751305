/*
 * The constructor copies every builder field once, so later changes to a Builder do not reach a
 * config already made.
 */
package app.auth.session.hybrid.web;

import android.app.Application;

/**
 * The web container's settings, fixed when the SDK starts.
 */
public class SdkConfig {
    public final Application application;
    public final String packageName;
    public final String appTag;
    public final boolean debug;
    public final boolean logEnabled;
    public final int envType;

    public SdkConfig(Builder builder) {
        this.application = builder.application;
        this.packageName = builder.packageName;
        this.appTag = builder.appTag;
        this.debug = builder.debug;
        this.logEnabled = builder.logEnabled;
        this.envType = builder.envType;
    }

    /**
     * Only application is required; unset fields keep Java defaults: null for packageName and
     * appTag, false for debug and logEnabled, 0 for envType.
     */
    public static class Builder {
        public final Application application;
        public String packageName;
        public String appTag;
        public boolean debug;
        public boolean logEnabled;
        public int envType;

        public Builder(Application application) {
            this.application = application;
        }
    }
}
