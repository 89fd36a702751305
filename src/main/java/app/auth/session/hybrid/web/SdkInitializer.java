package app.auth.session.hybrid.web;

import android.app.Application;

import com.tencent.smtt.utils.TbsLog;

import app.webkit.log.TbsLogGate;

/**
 * Sets up the web container when the SDK starts.
 */
public class SdkInitializer {
    /** The settings the SDK started with; null before it starts. */
    public static SdkConfig config;

    public static void init(Application application, SdkConfig sdkConfig) {
        config = sdkConfig;
        // X5 writes its log through this client, which lets it pass only with the SDK's log switch on
        TbsLog.setTbsLogClient(new TbsLogGate(application));
    }
}
