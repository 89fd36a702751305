/*
 * Bridges two web actions to WeChat mini programs: one launches a mini program, the other waits
 * for the app to come back from it. The launch path checks that WeChat is installed, sends a
 * WXLaunchMiniProgram request when a user name and path are given, and answers at once. The
 * foreground path stores the callback and the request id and registers resultReceiver for a local
 * broadcast. When that broadcast arrives, the receiver answers once, then clears the callback and
 * unregisters itself. requestId, callback and callbackRequestId are instance state shared between
 * execute, buildResult and the receiver.
 */
package app.wd.jsapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.qualator.open.lib.WDCloudMallSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.api.PluginCallback;
import app.bridge.base.BasePlugin;
import app.wd.common.JsonUtils;

/**
 * 微信小程序接入
 */
public class MiniProgramHandler extends BasePlugin {
    public Context context;

    public MiniProgramHandler(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public List<String> getActions() {
        List<String> actions = new ArrayList<>();
        actions.add("UNISDKWXMiniProService");
        actions.add("UNISDKAppEnterForegroundService");
        return actions;
    }

    @Override
    public void execute(final String eventName, JSONObject jsonObject, final PluginCallback callback) {
        // The request id is read from the nested "params" object, not from the top level of the
        // message.
        JSONObject params = JsonUtils.getJSONObject(jsonObject, "params");
        // requestId is shared by both actions and echoed in every result; each call overwrites it,
        // so the pending foreground answer keeps its own request's id in callbackRequestId.
        requestId = JsonUtils.getString(params, "id");

        // Any exception escaping the branches below is swallowed by the outer catch, and the
        // callback may then go unanswered.
        try {
            if ("UNISDKWXMiniProService".equals(eventName)) {
                trackEvent(eventName, params);
                // The same WeChat app id configured in the SDK is used both to create the API
                // instance and to register with it.
                String appId = WDCloudMallSDK.getInstance().getWXAppId();
                // 通过WXAPIFactory工厂，获取IWXAPI的实例
                IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId);
                // 将该app注册到微信
                wxapi.registerApp(appId);
                if (wxapi.isWXAppInstalled()) {
                    // Without params, a user name or a path, no request is sent, yet the callback
                    // below still receives code 0.
                    if (params != null) {
                        String userName = JsonUtils.getString(params, "wxUserName");
                        String path = JsonUtils.getString(params, "wxPath");
                        String wxMiniProType = JsonUtils.getString(params, "wxMiniProType");

                        if (!TextUtils.isEmpty(userName)
                                && !TextUtils.isEmpty(path)) {
                            if (TextUtils.isEmpty(wxMiniProType)) {
                                wxMiniProType = "0";
                            }

                            // "1" selects the test build and "2" the preview build; "0", an empty
                            // value or anything else such as "5" stays on the release build.
                            int miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                            if ("1".equalsIgnoreCase(wxMiniProType)) {
                                miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
                            } else if ("2".equalsIgnoreCase(wxMiniProType)) {
                                miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
                            }

                            // 拉起小程序页面
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = userName; // 小程序原始id
                            req.path = path;                  //拉起小程序页面的可带参路径
                            req.miniprogramType = miniprogramType;// 可选打开 开发版，体验版和正式版
                            wxapi.sendReq(req);
                        }
                    }
                    // The answer looks like
                    // {"code":0,"message":"调用小程序","result":{"id":requestId}}.
                    try {
                        JSONObject result = buildResult(0, "调用小程序");
                        callback.onResult(result);
                        trackEvent("", params);
                    } catch (Exception e) {
                        // Errors here answer with a bare string rather than a JSON object, as does
                        // the not-installed branch below.
                        trackEvent("系统错误", params);
                        callback.onResult("系统错误");
                    }
                } else {
                    trackEvent("微信未安装", params);
                    callback.onResult("微信未安装");
                }
            } else if ("UNISDKAppEnterForegroundService".equals(eventName)) {
                trackEvent(eventName, params);
                // A later foreground call made before the broadcast arrives replaces the stored
                // callback and id, so only the most recent caller is answered.
                this.callback = callback;
                callbackRequestId = requestId;
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(pluginContext);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.koudai.payment.ACTION_BACK_FROM_MINI");
                intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
                // LocalBroadcastManager delivers only broadcasts sent inside this process, so the
                // return signal must be sent locally with this action and the default category.
                localBroadcastManager.registerReceiver(resultReceiver, intentFilter);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Wraps code and message with a "result" object carrying the current requestId. Putting a null
     * id removes the key, so a request without an id gets "result":{}.
     */
    public final JSONObject buildResult(int code, String msg) throws JSONException {
        JSONObject fullResult = new JSONObject();
        fullResult.put("code", code);
        fullResult.put("message", msg);
        JSONObject result = new JSONObject();
        result.put("id", requestId);
        fullResult.put("result", result);
        return fullResult;
    }

    public PluginCallback callback;
    public String requestId;
    public String callbackRequestId;
    /**
     * Answers the stored foreground request once per registration and then detaches itself.
     */
    public BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (callback != null) {
                // The foreground call's own id is restored before building the answer, because a
                // mini program launch in between may have changed requestId.
                requestId = callbackRequestId;
                try {
                    JSONObject jsonObject = buildResult(0, "返回APP");
                    callback.onResult(jsonObject);
                } catch (Exception e) {
                    callback.onResult("系统错误");
                }
                // Clearing the callback makes any further broadcast a no-op, even before
                // unregistering takes effect.
                callback = null;
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                localBroadcastManager.unregisterReceiver(resultReceiver);
            }

        }
    };

    @Override
    public String getNamespace() {
        // This plugin sits in the "service" namespace, unlike the WDCLOUDMALL plugins.
        return "service";
    }

    /**
     * Collects the current request id, the message and five params fields into a map; params may
     * be null, and the fields are read through JsonUtils.
     */
    public final void trackEvent(String msg, JSONObject params) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", requestId);
        hashMap.put("message", msg);
        hashMap.put("wxUserName", JsonUtils.getString(params, "wxUserName"));
        hashMap.put("wxPath", JsonUtils.getString(params, "wxPath"));
        hashMap.put("wxMiniProType", JsonUtils.getString(params, "wxMiniProType"));
        hashMap.put("scope", JsonUtils.getString(params, "scope"));
        hashMap.put("scene", JsonUtils.getString(params, "scene"));
    }
}
