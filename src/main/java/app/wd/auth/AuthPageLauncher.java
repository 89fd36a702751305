package app.wd.auth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.qualator.open.lib.callback.WDListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.auth.session.AuthManager;
import app.bridge.api.PluginCallback;
import app.wd.bean.TripInfo;

/**
 * The native auth page: a dialog on the browser's screen that shows the bound phone number and
 * asks the user to authorise. Confirming signs the trip's user in, as the silent path does; the
 * page's callback gets {"code":0,...} on success, code 1 with the error when the sign-in fails and
 * code 2 when the user declines.
 */
public class AuthPageLauncher {
    public static void launch(Context context, String bindTelephone, final TripInfo tripInfo, final PluginCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle("授权登录")
                .setMessage("是否授权使用绑定的手机号 " + bindTelephone + " 登录？")
                .setCancelable(false)
                .setPositiveButton("授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new AuthManager().login(tripInfo.openUserId, new WDListener.IHttpStatusListener() {
                            @Override
                            public void httpStart() {
                            }

                            @Override
                            public void httpEnd() {
                            }

                            @Override
                            public void httpSuccess() {
                                answer(callback, 0, "授权成功");
                            }

                            @Override
                            public void httpFail(String errorMsg) {
                                answer(callback, 1, errorMsg);
                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(callback, 2, "用户取消授权");
                    }
                })
                .show();
    }

    private static void answer(PluginCallback callback, int code, String message) {
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("message", message);
        } catch (JSONException e) {
            // org.json throws only for non-finite numbers; none is put here.
        }
        callback.onResult(result);
    }
}
