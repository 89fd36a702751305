package app.auth.session;

import app.auth.session.hybrid.web.BrowserHelper;
import app.auth.session.hybrid.web.SdkConfig;
import app.auth.session.hybrid.web.SdkInitializer;
import app.auth.session.hybrid.web.env.EnvManager;
import app.auth.session.core.web.cookie.CookieStore;
import app.auth.session.hybrid.bridge.core.PluginHub;
import app.bridge.api.Plugin;
import app.auth.session.hybrid.bridge.plugin.UrlLoader;
import app.auth.session.hybrid.bridge.plugin.JsCallback;
import app.auth.session.hybrid.bridge.plugin.AsyncPlugin;
import app.auth.session.hybrid.bridge.model.BridgeData;
import app.auth.session.hybrid.bridge.model.BridgeParam;
import app.auth.session.hybrid.bridge.model.StatusCode;
import app.auth.session.hybrid.bridge.report.JsBridgeReporter;
import app.auth.session.hybrid.bridge.core.BridgeRequest;
import app.auth.session.hybrid.bridge.response.Responder;
import app.auth.session.hybrid.web.client.callback.WebViewCallback;
import app.auth.session.hybrid.web.client.callback.BrowserListener;
import app.auth.session.hybrid.web.client.WebViewClientListener;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebView;
import com.qualator.open.lib.WDBrowser;
import com.qualator.open.lib.callback.WDListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserManager {

    /**
     * Stays null until the first createBrowser call that yields a view. Weak references let
     * browsers be collected even while they are listed here.
     */
    public List<WeakReference<WDBrowser>> browsers;

    /**
     * Builds the SDK configuration with debug and logging off and envType 0, registers a listener
     * constructed with this manager on the cookie store, runs SdkInitializer, and finally
     * initialises EnvManager.
     */
    public void init(Application app) {
        SdkConfig.Builder builder = new SdkConfig.Builder(app);
        builder.packageName = app.getPackageName();
        builder.appTag = "WD";
        builder.debug = false;
        builder.logEnabled = false;
        builder.envType = 0;
        SdkConfig config = new SdkConfig(builder);
        CookieStore.getInstance().addListener(new EmptyListener(this));
        SdkInitializer.init(app, config);
        EnvManager env = EnvManager.getInstance();
        // The application is assigned on the singleton before env.init() runs, so init can read it
        // from the instance.
        env.application = app;
        env.init();
    }

    /**
     * Delegates with a null url, which leaves the URL set by the BrowserHelper.Options constructor
     * in place.
     */
    public WDBrowser createBrowser(Activity activity, ViewGroup container, BrowserListener listener) {
        return createBrowser(activity, container, null, listener);
    }

    /**
     * Throws NullPointerException when activity is null. A null or empty url keeps the default URL
     * from Options. Returns the WDBrowser built by BrowserHelper, or null if the helper produced
     * no view, in which case nothing is recorded in browsers.
     */
    public WDBrowser createBrowser(Activity activity, ViewGroup container, String url, BrowserListener listener) {
        if (activity == null) {
            throw new NullPointerException("activity不能为空");
        }
        BrowserHelper.Options options = new BrowserHelper.Options(activity);
        if (!TextUtils.isEmpty(url)) {
            options.url = url;
        }
        // MATCH_PARENT in both dimensions makes the view fill the container it is added to.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        options.container = container;
        options.layoutParams = layoutParams;
        // Relays title, progress, page start and page finish events to the load listener stored on
        // the WDBrowser itself, skipping them when none is set. Custom view hiding and geolocation
        // prompts are ignored.
        WebViewCallback webViewCallback = new WebViewCallback() {
            public void onHideCustomView() {
            }


            // Returning false lets the web view load every requested URL itself.
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return false;
            }

            public void onReceivedTitle(WebView webView, String title) {
                // Any exception here, a failed cast included, is swallowed, so title events never
                // raise errors. The progress and page handlers below cast and call without such a
                // guard.
                try {
                    WDListener.IBrowserLoadListener webViewLoadListener = ((WDBrowser) webView).getLoadCallback();
                    if (webViewLoadListener != null) {
                        webViewLoadListener.onReceivedTitle((WDBrowser) webView, title);
                    }
                } catch (Exception ex) {
                }
            }

            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                WDBrowser wdBrowser = (WDBrowser) webView;
                WDListener.IBrowserLoadListener webViewLoadListener = wdBrowser.getLoadCallback();
                if (webViewLoadListener != null) {
                    webViewLoadListener.onProgressChanged(wdBrowser, progress);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                WDBrowser wdBrowser = (WDBrowser) webView;
                WDListener.IBrowserLoadListener webViewLoadListener = wdBrowser.getLoadCallback();
                if (webViewLoadListener != null) {
                    webViewLoadListener.onPageFinished(wdBrowser, url);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                WDBrowser wdBrowser = (WDBrowser) webView;
                WDListener.IBrowserLoadListener webViewLoadListener = wdBrowser.getLoadCallback();
                if (webViewLoadListener != null) {
                    webViewLoadListener.onPageStarted(wdBrowser, url, bitmap);
                }
            }
        };
        options.webViewCallback = webViewCallback;
        options.clientListener = new WebViewClientListener() {
            @Override
            public boolean onJsPrompt(final WebView webView, final String url, String message) {
                PluginHub jsBridge = ((WDBrowser) webView).getJSBridge();
                if (jsBridge != null) {
                    // BridgeRequest receives this loader and delivers answers by loading the
                    // answer URL in the same web view with a fixed Referer header.
                    UrlLoader urlLoader = new UrlLoader() {
                        public void loadUrl(String answerUrl) {
                            Map<String, String> extraHeaders = new HashMap<String, String>();
                            extraHeaders.put("Referer", "https://qualator.com");
                            webView.loadUrl(answerUrl, extraHeaders);
                        }
                    };
                    // The message is inserted into the JSON text without escaping. The text is
                    // used only for the reports below.
                    String data = String.format("{\"url\":\"%s\"}", message);

                    JsBridgeReporter.report(jsBridge.webView, "jsbridge_call", data, null);

                    BridgeData bridgeData = null;
                    if (!TextUtils.isEmpty(message) && message.startsWith("kdbridge://")) {
                        // 解析data的内容
                        Uri uri = Uri.parse(message);
                        bridgeData = new BridgeData();
                        bridgeData.module = uri.getQueryParameter("module");
                        bridgeData.identifier = uri.getQueryParameter("identifier");
                        bridgeData.callback = uri.getQueryParameter("callback");
                        String param = uri.getQueryParameter("param");
                        // A missing or malformed param falls back to an empty JSONObject, so param
                        // is never null after parsing.
                        try {
                            bridgeData.param = new JSONObject(param);
                        } catch (Exception e2) {
                            Log.e("JSBridge", "parseData(), param is not json format!");
                            bridgeData.param = new JSONObject();
                        }

                        String bridgeParam = uri.getQueryParameter("bridgeParam");
                        // If bridgeParam is absent or not JSON, the constructor throws before
                        // assignment and bridgeData.bridgeParam stays null. The callback id is
                        // read from the key callbackID.
                        try {
                            JSONObject jsonObject = new JSONObject(bridgeParam);
                            bridgeData.bridgeParam = new BridgeParam();
                            bridgeData.bridgeParam.action = jsonObject.optString("action");
                            bridgeData.bridgeParam.callbackId = jsonObject.optString("callbackID");
                            JSONObject jsonStatus = jsonObject.optJSONObject("status");
                            // Status is filled only when a status object is present. optInt yields
                            // 0 for a missing status_code, which counts as success in the
                            // __pushData__ branch.
                            if (jsonStatus != null) {
                                int code = jsonStatus.optInt("status_code");
                                String reason = jsonStatus.optString("status_reason");
                                BridgeParam target = bridgeData.bridgeParam;
                                StatusCode status = StatusCode.OTHER;
                                status.code = code;
                                status.reason = reason;
                                target.status = status;
                            }
                        } catch (Exception e2) {
                            Log.e("JSBridge", "parseData(), bridgeParam is not json format!");
                        }
                    }

                    if (bridgeData == null) {
                        JsBridgeReporter.report(jsBridge.webView, "jsbridge_call_illegal", data, null);
                        Log.w("JSBridge", "not bridge data");
                    } else {
                        // __pushData__ marks the page answering an earlier native-to-page call,
                        // not a request to native code.
                        if ("__pushData__".equals(bridgeData.identifier)) {
                            // native调用H5的结果回传数据
                            String dataStr = bridgeData.toString();
                            JsBridgeReporter.report(jsBridge.webView, "jsbridge_handle_native_h5", dataStr, null);
                            BridgeParam bridgeParam = bridgeData.bridgeParam;
                            if (bridgeParam == null || TextUtils.isEmpty(bridgeParam.callbackId)) {
                                Log.w("JSBridge", "callbackID is null, return!");
                            } else {
                                final String callbackID = bridgeParam.callbackId;
                                // Removing the callback means each callback id fires at most once.
                                // A second reply with the same id finds nothing and only logs.
                                JsCallback callback = jsBridge.callbacks.remove(callbackID);
                                if (callback == null) {
                                    Log.w("JSBridge", "not found callback, return!");
                                } else {
                                    StatusCode status = bridgeParam.status;
                                    // Any non-zero status code goes to onFailure with the reason.
                                    // A missing status or code 0 passes the parsed param to
                                    // onSuccess.
                                    if (status != null && status.code != 0) {
                                        callback.onFailure(status.reason);
                                    } else {
                                        JSONObject param = bridgeData.param;
                                        callback.onSuccess(param);
                                    }
                                }
                            }
                        } else {
                            // h5调用native
                            String dataStr = bridgeData.toString();
                            JsBridgeReporter.report(jsBridge.webView, "jsbridge_handle_h5_native", dataStr, null);
                            // The request is created before validation so that every rejection
                            // path below can answer the page through it.
                            final BridgeRequest request = new BridgeRequest(bridgeData, urlLoader, jsBridge.webView);

                            // A call without bridgeParam is treated as action "call", so it still
                            // reaches validation and plugin lookup.
                            if (bridgeData.bridgeParam == null) {
                                Log.w("JSBridge", "bridgeParam is null!");
                                bridgeData.bridgeParam = new BridgeParam();
                                bridgeData.bridgeParam.action = "call";
                            }

                            String errorMessage;
                            // Checks run in order: action, then required fields, then plugin
                            // lookup. The first failure sets the status, reports the call and
                            // leaves errorMessage for the single respond(-1, ...) at the end.
                            if (!"call".equals(bridgeData.bridgeParam.action)) {
                                bridgeData.bridgeParam.status = StatusCode.ACTION_UNKNOWN;
                                JsBridgeReporter.report(jsBridge.webView, "jsbridge_h5_native_illegal", bridgeData.toString(), null);
                                errorMessage = "jsbridge data illegal, action must be 'call'";
                            } else if (TextUtils.isEmpty(bridgeData.module) || TextUtils.isEmpty(bridgeData.identifier) || bridgeData.param == null) {
                                bridgeData.bridgeParam.status = StatusCode.PARAM_MISSING;
                                JsBridgeReporter.report(jsBridge.webView, "jsbridge_h5_native_illegal", bridgeData.toString(), null);
                                errorMessage = "jsbridge data illegal, param missing";
                            } else {
                                // Built-in query answered here without a plugin call. It replies
                                // {"exist":1} or {"exist":0}. For example, param
                                // {"module":"A","method":"b"} has no identifier key, so it looks
                                // up plugin A with identifier b.
                                if ("WDJSBridge".equals(bridgeData.module) && "isMethodExist".equals(bridgeData.identifier)) {
                                    JSONObject param = bridgeData.param;
                                    bridgeData.bridgeParam.status = StatusCode.OK;
                                    JsBridgeReporter.report(jsBridge.webView, "jsbridge_h5_native_ok", bridgeData.toString(), null);
                                    String module = param.optString("module");
                                    String identifier = param.optString("identifier");
                                    if (TextUtils.isEmpty(identifier)) {
                                        identifier = param.optString("method");
                                    }
                                    // If either name is empty, control falls through to the
                                    // "module and identifier can not be null" error with code -1.
                                    if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(identifier)) {
                                        Plugin plugin = jsBridge.registry.findPlugin(module, identifier);
                                        JSONObject result = new JSONObject();
                                        int exist = plugin == null ? 0 : 1;
                                        try {
                                            result.put("exist", exist);
                                        } catch (JSONException ex2) {
                                            // A failure to build the result is answered through
                                            // onFailure with no message.
                                            request.onFailure(null);
                                            return true;
                                        }
                                        request.respond(0, result, null);
                                        return true;
                                    }
                                    errorMessage = "module and identifier can not be null";
                                } else {
                                    Plugin plugin = jsBridge.registry.findPlugin(bridgeData.module, bridgeData.identifier);
                                    if (plugin != null) {
                                        bridgeData.bridgeParam.status = StatusCode.OK;
                                        JsBridgeReporter.report(jsBridge.webView, "jsbridge_h5_native_ok", bridgeData.toString(), null);
                                        // Async plugins are wrapped in a Responder stored on the
                                        // bridge, replacing any earlier one. Synchronous plugins
                                        // receive the request directly. Either way the plugin
                                        // sends the answer, so this path returns without calling
                                        // respond.
                                        if (plugin instanceof AsyncPlugin) {
                                            jsBridge.responder = new Responder((AsyncPlugin) plugin, request);
                                            plugin.execute(bridgeData.identifier, bridgeData.param, jsBridge.responder);
                                        } else {
                                            plugin.execute(bridgeData.identifier, bridgeData.param, request);
                                        }
                                        return true;
                                    } else {
                                        bridgeData.bridgeParam.status = StatusCode.UNSUPPORTED_FEATURE;
                                        JsBridgeReporter.report(jsBridge.webView, "jsbridge_h5_native_fail", bridgeData.toString(), null);
                                        errorMessage = "not found plugin";
                                    }
                                }
                            }
                            // Reached by each rejected call, i.e. an unknown action, missing
                            // fields, a failed isMethodExist or a plugin not found, answering with
                            // code -1 and the chosen message.
                            request.respond(-1, null, errorMessage);
                        }
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onConfigureSettings(BrowserHelper helper) {
                // Appends the tag KDJSBridge2/1.1.0 to the user agent only when it is not already
                // present, so repeated configuration never duplicates it. When the X5 agent
                // already has the tag, the method returns before checking the system settings.
                if (helper.x5Settings != null) {
                    String ua = helper.x5Settings.getUserAgentString();
                    if (ua.contains("KDJSBridge2/1.1.0")) {
                        return;
                    } else {
                        ua = ua + " KDJSBridge2/1.1.0";
                        helper.x5Settings.setUserAgentString(ua);
                    }
                }
                if (helper.systemSettings != null) {
                    String ua = helper.systemSettings.getUserAgentString();
                    if (ua.contains("KDJSBridge2/1.1.0")) {
                    } else {
                        ua = ua + " KDJSBridge2/1.1.0";
                        helper.systemSettings.setUserAgentString(ua);
                    }
                }
            }
        };
        options.listener = listener;
        // BrowserHelper creates the view from the assembled options, and its webView is cast to
        // WDBrowser.
        BrowserHelper helper = new BrowserHelper(options);
        WDBrowser wdBrowser = (WDBrowser) helper.webView;
        if (wdBrowser != null) {
            // The list is created lazily and grows by one weak reference per browser returned.
            if (browsers == null) {
                browsers = new ArrayList<>();
            }
            browsers.add(new WeakReference<>(wdBrowser));
        }
        return wdBrowser;
    }


}
