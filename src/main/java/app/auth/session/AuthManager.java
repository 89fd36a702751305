/*
 * Handles the session lifecycle for the embedded browsers: logging in, logging out, fetching the
 * auth config and wiping cookies. Login responses from ApiClient go to writeCookies, which writes
 * the cookies on a background thread through CookieWriteTask. Once they are written, a Callback
 * (LoginCallback or AuthReloadCallback) runs on the main thread to save the trip and notify the
 * caller. Logout and clearAllCookies expire cookies through clearCookies. SessionStore's
 * KEY_SESSION holds the raw login response and KEY_TRIP holds the trip JSON. Callers always get
 * httpStart first, then httpEnd followed by either httpSuccess or httpFail.
 */
package app.auth.session;

import android.text.TextUtils;

import com.tencent.smtt.sdk.CookieManager;
import com.qualator.open.lib.WDBrowser;
import com.qualator.open.lib.WDCloudMallSDK;
import com.qualator.open.lib.callback.WDListener;
import com.qualator.open.lib.model.export.WDAuthModel;
import com.qualator.open.lib.model.export.WDUserInfoModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import app.wd.bean.ApiResponse;
import app.common.util.LogMessage;
import app.auth.session.http.ApiClient;
import app.auth.session.core.callback.ConfigCallbackAdapter;
import app.auth.session.core.callback.ResponseCallback;
import app.auth.session.core.callback.WrappedCallback;
import app.auth.session.core.web.cookie.CookieStore;
import app.auth.session.store.prefs.SessionStore;

public class AuthManager {
    /**
     * Shared by every fetchConfig call on this instance, including retries and overlapping calls.
     * It counts retries after failures and goes back to 0 on success or when the limit is reached.
     */
    public int retryCount = 0;

    // Expires every cookie of the given domains in both the X5 and the system WebView cookie stores
    public final void clearCookies(List<ApiResponse.SessionInfo.CookieInfo> cookieInfoList) {
        // A null or empty list returns at once, so neither cookie store is locked or touched.
        if (cookieInfoList == null || cookieInfoList.isEmpty()) {
            return;
        }
        // Domains go into a set so each one is processed once, even when several cookies share it.
        // Null entries are skipped. A null or empty domain can still enter the set, but the
        // isEmpty checks below skip it.
        Set<String> domainSet = new HashSet<>();
        for (ApiResponse.SessionInfo.CookieInfo info : cookieInfoList) {
            if (info != null) {
                domainSet.add(info.domain);
            }
        }
        String[] domains = domainSet.toArray(new String[domainSet.size()]);
        CookieStore cookieStore = CookieStore.getInstance();
        // The lock covers both stores for every domain and is released in finally, even if a
        // cookie manager throws.
        cookieStore.lock();
        try {
            for (int i = 0; i < domains.length; i++) {
                // TBS X5 Core
                if (!TextUtils.isEmpty(domains[i])) {
                    CookieManager cookieManager = CookieManager.getInstance();
                    String cookieString = cookieManager.getCookie(domains[i]);
                    // The names come from the header string returned by getCookie. A null or empty
                    // list means this store holds nothing to expire for the domain.
                    List<String> nameList = CookieStore.parseNames(cookieString);
                    if (nameList != null && !nameList.isEmpty()) {
                        int count = nameList.size();
                        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                        long timestamp = System.currentTimeMillis();
                        // 48 * 3600 * 1000 = 172,800,000 ms (two days), which fits in an int. The
                        // resulting expires date is always in the past. The US locale keeps the
                        // day and month names in the HTTP date in English whatever the device
                        // locale.
                        timestamp -= (48 * 3600 * 1000);
                        String dateExpire = format.format(new Date(timestamp));
                        for (int j = 0; j < count; j++) {
                            // Each cookie is rewritten with the same name, the value 0 and a past
                            // expiry, so removeExpiredCookie below drops it.
                            cookieManager.setCookie(domains[i], nameList.get(j) + "=0; expires=" + dateExpire);
                        }
                        cookieManager.removeExpiredCookie();
                    }
                }

                // Android System WebView
                if (!TextUtils.isEmpty(domains[i])) {
                    // The same steps repeat for the platform WebView, because it keeps a cookie
                    // store separate from the X5 one.
                    android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();

                    String cookieString = cookieManager.getCookie(domains[i]);
                    List<String> nameList = CookieStore.parseNames(cookieString);
                    if (nameList != null && !nameList.isEmpty()) {
                        int count = nameList.size();
                        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                        long timestamp = System.currentTimeMillis();
                        timestamp -= (48 * 3600 * 1000);
                        String dateExpire = format.format(new Date(timestamp));
                        for (int j = 0; j < count; j++) {
                            cookieManager.setCookie(domains[i], nameList.get(j) + "=0; expires=" + dateExpire);
                        }
                        cookieManager.removeExpiredCookie();
                    }
                }
            }
        } finally {
            cookieStore.unlock();
        }
    }

    /**
     * The caller's listener is wrapped so that a failure can trigger a retry before the caller
     * hears of it. Trace: failures with retryCount at 0, 1 and 2 raise it to 1, 2 and 3 and each
     * re-request. A fourth failure resets it to 0 and reports, so at most four requests are made.
     */
    public void fetchConfig(final WDListener.IHttpStatusListener listener) {
        WDListener.IHttpStatusListener newListener = new WDListener.IHttpStatusListener() {
            @Override
            public void httpStart() {
                if (listener != null) {
                    listener.httpStart();
                }
            }

            @Override
            public void httpEnd() {
                if (listener != null) {
                    listener.httpEnd();
                }
            }

            @Override
            public void httpSuccess() {
                // Success: Reset counter and notify
                retryCount = 0;
                if (listener != null) {
                    listener.httpSuccess();
                }
            }

            // Failure: Handle Retry Logic
            @Override
            public void httpFail(String errorMsg) {
                if (retryCount < 3) { // Retry limit is 3
                    retryCount++;
                    fetchConfig(listener); // Recursive retry
                } else {
                    // Max retries reached: Reset and report failure
                    retryCount = 0;
                    if (listener != null) {
                        listener.httpFail(errorMsg);
                    }
                }
            }
        };

        // Each attempt, retries included, calls httpStart again, and ConfigCallback calls httpEnd
        // before httpFail. The caller therefore sees one start/end pair per attempt.
        newListener.httpStart();
        ApiClient api = new ApiClient();
        // ConfigCallback reports to the wrapper, not to the caller, so its httpFail enters the
        // retry branch above.
        ConfigCallback callback = new ConfigCallback(this, newListener);
        String url = "https://oauth.open.example/config/get";
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appKey", WDCloudMallSDK.getInstance().getWDAppKey());
        api.get(url, paramsMap, false, new ConfigCallbackAdapter(callback));
    }

    // Clears the stored cookie response and expires the cookies of the last saved session
    public final void clearAllCookies() {
        try {
            // The old session is read before KEY_SESSION is blanked, so its cookie list is still
            // available for expiring.
            ApiResponse apiResponse = SessionStore.loadSession();
            ApiClient.saveSpValue(WDCloudMallSDK.getInstance().getApplication(), SessionStore.KEY_SESSION, "");
            if (apiResponse != null && apiResponse.result != null && apiResponse.result.cookies != null) {
                clearCookies(apiResponse.result.cookies);
            }
        } catch (Exception e) {
            // Any exception is caught here, so clearing never throws into login, logout or their
            // callbacks.
            LogMessage.start("clear cookie exception：").append(e.toString()).toString();
        }
    }

    public void logout(String openUserId, WDUserInfoModel userInfoModel, final WDListener.IHttpStatusListener listener) {
        if (listener != null) {
            listener.httpStart();
        }
        ResponseCallback logoutCallback = new ResponseCallback() {
            @Override
            public void onResponse(Object parsed, String response) {
                final ApiResponse apiResponse = (ApiResponse) parsed;
                final List<ApiResponse.SessionInfo.CookieInfo> cookies;
                if (apiResponse == null || apiResponse.result == null) {
                    cookies = null;
                } else {
                    cookies = apiResponse.result.cookies;
                }
                // A response without cookies counts as a failure, yet local cookies are still
                // cleared before reporting.
                if (cookies == null || cookies.isEmpty()) {
                    clearAllCookies();
                    if (listener != null) {
                        listener.httpEnd();
                    }
                    if (listener != null) {
                        listener.httpFail("logout error: get cookie is null");
                    }
                    return;
                }
                // Only the domains listed in the logout response are expired here, then the trip
                // is cleared.
                clearCookies(cookies);
                SessionStore.saveTrip(null);
                List<WDBrowser> wdBrowserList = new ArrayList<>();
                // An empty list is passed, so no browser is named in the call.
                WDCloudMallSDK.getInstance().reloadOtherBrowsers(wdBrowserList);
                if (listener != null) {
                    listener.httpEnd();
                }
                if (listener != null) {
                    listener.httpSuccess();
                }
            }

            @Override
            public void onError(String error) {
                clearAllCookies();
                if (listener != null) {
                    listener.httpEnd();
                }
                if (listener != null) {
                    listener.httpFail("logout error: " + error);
                }
            }
        };
        // When a model is given, its own params map receives the clientId and openUserId entries.
        // Otherwise a fresh map is used.
        Map<String, Object> paramsMap = userInfoModel != null ? userInfoModel.getParamsMap() : new HashMap<String, Object>();
        paramsMap.put("clientId", "android");
        paramsMap.put("openUserId", openUserId);
        ApiClient api = new ApiClient();
        api.call("open.logout", "1.0", paramsMap, new WrappedCallback(logoutCallback));
    }

    /**
     * An empty openUserId clears the trip; otherwise the value is saved under "openUserId".
     */
    public final void saveTripInfo(String openUserId) {
        if (TextUtils.isEmpty(openUserId)) {
            SessionStore.saveTrip(null);
        } else {
            // If building the JSON throws, tripJson stays "" and that empty string is saved.
            String tripJson = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("openUserId", openUserId);
                jsonObject.put("appName", null);
                tripJson = jsonObject.toString();
            } catch (Exception e) {
            }
            ApiClient.saveSpValue(WDCloudMallSDK.getInstance().getApplication(), SessionStore.KEY_TRIP, tripJson);
        }
    }

    public final void writeCookies(List<ApiResponse.SessionInfo.CookieInfo> cookieInfoList, String response, Callback cb) {
        // Each call starts a new thread. The callback, if any, later runs on the main looper
        // through CallbackRunner.
        new Thread(new CookieWriteTask(this, response, cookieInfoList, cb)).start();
    }

    public void login(final String openUserId, final WDListener.IHttpStatusListener listener) {
        if (listener != null) {
            listener.httpStart();
        }
        ApiClient api = new ApiClient();
        api.requestLogin(openUserId, null, 1, new ResponseCallback() {
            @Override
            public void onResponse(Object parsed, String response) {
                ApiResponse apiResponse = (ApiResponse) parsed;
                final List<ApiResponse.SessionInfo.CookieInfo> cookies;
                if (apiResponse == null || apiResponse.result == null) {
                    cookies = null;
                } else {
                    cookies = apiResponse.result.cookies;
                }
                // Only null is rejected: an empty list still clears the old cookies, writes
                // nothing and completes through LoginCallback.
                if (cookies == null) {
                    if (listener != null) {
                        listener.httpEnd();
                    }
                    if (listener != null) {
                        listener.httpFail("auth login error: get cookie is null");
                    }
                    return;
                }
                try {
                    // This must run before writeCookies. clearAllCookies blanks KEY_SESSION, and
                    // the write task then stores the new response there, so reversing the order
                    // would erase the new session.
                    clearAllCookies();
                    LoginHolder holder = new LoginHolder();
                    holder.manager = AuthManager.this;
                    holder.listener = listener;
                    holder.openUserId = openUserId;
                    // On completion, LoginCallback saves openUserId as the trip's and reports
                    // success.
                    writeCookies(cookies, response, new LoginCallback(holder));
                } catch (Exception e) {
                    // This only catches exceptions thrown while starting the write. Failures
                    // inside the background task never reach this block.
                    LogMessage.start("auth login http:").append(e.toString()).toString();
                    if (listener != null) {
                        listener.httpEnd();
                    }
                    if (listener != null) {
                        listener.httpFail(LogMessage.start("auth login error:").append(e.toString()).toString());
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (listener != null) {
                    listener.httpEnd();
                }
                if (listener != null) {
                    listener.httpFail("auth login error:" + error);
                }
            }
        });
    }

    /**
     * Unlike login, this path does not call clearAllCookies before writing, and it passes the
     * caller's model with 0 instead of null with 1.
     */
    public void loginWithModel(final String openUserId, WDUserInfoModel userInfoModel, final WDBrowser browser, final WDAuthModel authModel, final WDListener.IHttpStatusListener listener) {
        if (listener != null) {
            listener.httpStart();
        }
        ResponseCallback loginCallback = new ResponseCallback() {
            @Override
            public void onResponse(Object parsed, String response) {
                ApiResponse apiResponse = (ApiResponse) parsed;
                final List<ApiResponse.SessionInfo.CookieInfo> cookies;
                if (apiResponse == null || apiResponse.result == null) {
                    cookies = null;
                } else {
                    cookies = apiResponse.result.cookies;
                }
                if (cookies == null) {
                    if (listener != null) {
                        listener.httpEnd();
                    }
                    if (listener != null) {
                        listener.httpFail("login error: get cookie is null");
                    }
                    return;
                }
                try {
                    ReloadHolder holder = new ReloadHolder();
                    holder.manager = AuthManager.this;
                    holder.listener = listener;
                    // openUserId is saved as the trip.
                    holder.openUserId = openUserId;
                    holder.webView = browser;
                    holder.authModel = authModel;
                    // AuthReloadCallback later reloads browser or navigates it to the auth model's
                    // href.
                    writeCookies(cookies, response, new AuthReloadCallback(holder));
                } catch (Exception e) {
                    LogMessage.start("login http:").append(e.toString()).toString();
                    if (listener != null) {
                        listener.httpEnd();
                    }
                    if (listener != null) {
                        listener.httpFail(LogMessage.start("login error:").append(e.toString()).toString());
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (listener != null) {
                    listener.httpEnd();
                }
                if (listener != null) {
                    listener.httpFail("login error:" + error);
                }
            }
        };
        ApiClient api = new ApiClient();
        api.requestLogin(openUserId, userInfoModel, 0, loginCallback);
    }

    /**
     * Called once on the main thread after CookieWriteTask has written every usable cookie.
     */
    public interface Callback {
        void onComplete();
    }

    /**
     * Carries the login state from the network callback to LoginCallback after the background
     * cookie write.
     */
    static class LoginHolder {
        AuthManager manager;
        WDListener.IHttpStatusListener listener;
        String openUserId;
    }

    /**
     * Carries the state AuthReloadCallback needs: where to save the trip, whom to notify and which
     * browser to reload.
     */
    static class ReloadHolder {
        AuthManager manager;
        WDListener.IHttpStatusListener listener;
        String openUserId;
        WDBrowser webView;
        WDAuthModel authModel;
    }
}
