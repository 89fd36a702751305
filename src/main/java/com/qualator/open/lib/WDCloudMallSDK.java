package com.qualator.open.lib;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.qualator.open.lib.callback.WDListener;
import com.qualator.open.lib.model.export.WDAuthModel;
import com.qualator.open.lib.model.export.WDUserInfoModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.auth.session.AuthManager;
import app.auth.session.BrowserManager;

/**
 * The mall SDK's entry point: set up once with the app key, it makes the browsers and signs the
 * user in and out of the open platform.
 */
public class WDCloudMallSDK {
    private static final WDCloudMallSDK INSTANCE = new WDCloudMallSDK();

    private final BrowserManager browserManager = new BrowserManager();
    private final AuthManager authManager = new AuthManager();
    private Application application;
    private String appKey;
    private String wxAppId;
    private boolean supportWxMiniPay;

    public static WDCloudMallSDK getInstance() {
        return INSTANCE;
    }

    public void initSDK(Application application, String appKey) {
        this.application = application;
        this.appKey = appKey;
        browserManager.init(application);
    }

    public Application getApplication() {
        return application;
    }

    public String getWDAppKey() {
        return appKey;
    }

    public WDBrowser createWebView(Activity activity, FrameLayout container) {
        return browserManager.createBrowser(activity, container, null);
    }

    public void login(String openUserId, WDUserInfoModel userInfoModel, WDBrowser browser, WDAuthModel authModel, WDListener.IHttpStatusListener listener) {
        authManager.loginWithModel(openUserId, userInfoModel, browser, authModel, listener);
    }

    public void logout(String openUserId, WDUserInfoModel userInfoModel, WDListener.IHttpStatusListener listener) {
        authManager.logout(openUserId, userInfoModel, listener);
    }

    /**
     * Reloads every live browser but those given, so their pages see the cookies a sign-in or
     * sign-out has just changed.
     */
    public void reloadOtherBrowsers(List<WDBrowser> except) {
        for (WDBrowser browser : liveBrowsers()) {
            if (except == null || !except.contains(browser)) {
                browser.reload();
            }
        }
    }

    /**
     * The host's screen came back: its live browsers resume.
     */
    public void onResume() {
        for (WDBrowser browser : liveBrowsers()) {
            browser.onResume();
        }
    }

    /**
     * The browsers made so far that are still on a screen.
     */
    private List<WDBrowser> liveBrowsers() {
        List<WDBrowser> live = new ArrayList<>();
        if (browserManager.browsers != null) {
            for (WeakReference<WDBrowser> ref : browserManager.browsers) {
                WDBrowser browser = ref.get();
                if (browser != null && browser.isAttachedToWindow()) {
                    live.add(browser);
                }
            }
        }
        return live;
    }

    public String getWXAppId() {
        return wxAppId;
    }

    public void setWXAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public boolean isSupportWxMiniPay() {
        return supportWxMiniPay;
    }

    public void setSupportWxMiniPay(boolean supportWxMiniPay) {
        this.supportWxMiniPay = supportWxMiniPay;
    }
}
