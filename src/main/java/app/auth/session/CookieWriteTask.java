/*
 * Runs on a background thread started by AuthManager.writeCookies. It saves the raw login
 * response, writes each usable cookie into both the X5 and the platform cookie stores, then posts
 * the callback to the main thread.
 */
package app.auth.session;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.smtt.sdk.CookieManager;
import com.qualator.open.lib.WDCloudMallSDK;

import java.util.List;

import app.wd.bean.ApiResponse;
import app.common.util.LogMessage;
import app.auth.session.http.ApiClient;
import app.auth.session.core.web.cookie.CookieStore;
import app.auth.session.store.prefs.SessionStore;

class CookieWriteTask implements Runnable {
    private final String cookieJson;
    private final List<ApiResponse.SessionInfo.CookieInfo> cookies;
    final AuthManager.Callback callback;

    CookieWriteTask(AuthManager manager, String cookieJson, List<ApiResponse.SessionInfo.CookieInfo> cookies, AuthManager.Callback callback) {
        this.cookieJson = cookieJson;
        this.cookies = cookies;
        this.callback = callback;
    }

    @Override
    public void run() {
        // An empty response skips saving. Any exception while saving is swallowed so the cookie
        // writes still happen.
        if (!TextUtils.isEmpty(cookieJson)) {
            try {
                ApiClient.saveSpValue(WDCloudMallSDK.getInstance().getApplication(), SessionStore.KEY_SESSION, cookieJson);
            } catch (Exception e) {
            }
        }
        // The list must not be null here; AuthManager rejects null before starting this task.
        for (ApiResponse.SessionInfo.CookieInfo info : cookies) {
            // A cookie whose domain, name or value is missing, or blank after trimming, is skipped.
            if (info.domain == null || info.name == null || info.value == null
                    || TextUtils.isEmpty(info.domain.trim()) || TextUtils.isEmpty(info.name.trim()) || TextUtils.isEmpty(info.value.trim())) {
                continue;
            }
            // For example, name " sid ", value "abc" and maxAge 3600 give "sid=abc; Max-Age=3600".
            // An httpOnly cookie is then also passed with "; HttpOnly" to LogMessage.concat.
            String cookieString = info.name.trim() + "=" + info.value.trim();
            String maxAge = info.maxAge == null ? "" : info.maxAge.toString().trim();
            if (!TextUtils.isEmpty(maxAge)) {
                cookieString += "; Max-Age=" + maxAge;
            }
            if (info.httpOnly) {
                cookieString = LogMessage.concat(cookieString, "; HttpOnly");
            }
            CookieStore cookieStore = CookieStore.getInstance();
            String domain = info.domain;
            // The lock is taken per cookie and released in finally, even if either cookie manager
            // throws.
            cookieStore.lock();
            try {
                // TBS X5 Core
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(domain, cookieString);
                // Android System WebView
                android.webkit.CookieManager systemCookieManager = android.webkit.CookieManager.getInstance();
                systemCookieManager.setAcceptCookie(true);
                systemCookieManager.setCookie(domain, cookieString);
            } finally {
                cookieStore.unlock();
            }
        }
        if (callback != null) {
            // Posting to the main looper makes onComplete run on the UI thread, after every cookie
            // has been written.
            new Handler(Looper.getMainLooper()).post(new CallbackRunner(this));
        }
    }
}
