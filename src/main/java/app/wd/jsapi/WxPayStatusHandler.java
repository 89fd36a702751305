/*
 * Answers "getWxPayStatus" with {"wxPayStatus":"1"} only when the SDK supports mini program
 * payment, a WeChat app id is set and the WeChat SDK class can be loaded; otherwise the value is
 * "0".
 */
package app.wd.jsapi;

import android.content.Context;
import android.text.TextUtils;

import com.qualator.open.lib.WDCloudMallSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import app.bridge.api.PluginCallback;
import app.bridge.base.BasePlugin;

/**
 * 微信支付状态获取
 */
public class WxPayStatusHandler extends BasePlugin {


    public WxPayStatusHandler(Context context) {
        super(context);
    }

    @Override
    public List<String> getActions() {
        List<String> actions = new ArrayList<>();
        actions.add("getWxPayStatus");
        return actions;
    }

    @Override
    public void execute(String action, JSONObject jsonObject, PluginCallback callback) {
        JSONObject out = new JSONObject();
        try {
            if (WDCloudMallSDK.getInstance().isSupportWxMiniPay()
                    && !TextUtils.isEmpty(WDCloudMallSDK.getInstance().getWXAppId())) {
                // If the class is missing, the exception is caught and the callback gets "0".
                Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
                out.put("wxPayStatus", "1");
            } else {
                out.put("wxPayStatus", "0");
            }
        } catch (Exception e) {
            // A fresh object replaces whatever was partly filled, so the answer always holds only
            // "0".
            out = new JSONObject(Collections.singletonMap("wxPayStatus", "0"));
        }
        callback.onResult(out);
    }

    @Override
    public String getNamespace() {
        return "WDCLOUDMALL";
    }
}
