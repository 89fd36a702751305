/*
 * Serves the "fastAuth" bridge action, which decides how a user with a cached session completes
 * phone authorization. execute reads the session from SessionStore and checks, in order, that it
 * has a result, a needPhoneAuth flag, a bound telephone and a trip info with an openUserId; each
 * failure answers SPIDER_1000 with its own detail. It then consults the cached AppAuthConfig,
 * fetching it through authClient when it is absent or bound to another app key. It finishes either
 * by launching the native auth page with the phone number or by calling startAuth for a silent
 * login.
 */
package app.wd.jsapi;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.qualator.open.lib.callback.WDListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.bridge.api.PluginCallback;
import app.bridge.base.BasePlugin;
import app.auth.session.AuthManager;
import app.wd.auth.AuthPageLauncher;
import app.wd.bean.ApiResponse;
import app.wd.bean.AppAuthConfig;
import app.wd.bean.TripInfo;
import app.auth.session.store.prefs.SessionStore;
import app.wd.common.error.ErrorCode;
import app.wd.common.error.ErrorDetail;
import app.wd.util.SdkUtils;

/**
 * 微店原生授权页面
 */
public class FastAuthHandler extends BasePlugin {

    public FastAuthHandler(Context context) {
        super(context);
    }

    @Override
    public List<String> getActions() {
        List<String> actions = new ArrayList<>();
        actions.add("fastAuth");
        return actions;
    }


    /**
     * Created lazily by execute or startAuth and then reused by both for later calls.
     */
    public AuthManager authClient;

    @Override
    public void execute(String eventName, JSONObject jsonObject, final PluginCallback callback) {
        // A null session or a session without a result answers detail 1301; a result whose
        // needPhoneAuth is null answers 1302.
        final ApiResponse apiResponse = SessionStore.loadSession();
        //判断用户是否登录,是否已经缓存于
        if (apiResponse == null || apiResponse.result == null) {
            if (callback != null) {
                callback.onResult(SdkUtils.buildError(ErrorCode.SPIDER_1000, ErrorDetail
                        .ERROR_DETAIL_1301));
            }
            return;
        } else {
            if (apiResponse.result.needPhoneAuth == null) {
                if (callback != null) {
                    callback.onResult(SdkUtils.buildError(ErrorCode.SPIDER_1000, ErrorDetail
                            .ERROR_DETAIL_1302));
                }
                return;
            }
        }

        //不需要授权，返回
        if (!apiResponse.result.needPhoneAuth) {
            // needPhoneAuth was rejected above when null, so unboxing it cannot throw; on this
            // path the callback is not invoked at all.
            return;
        }


        // The bound telephone is what the auth page is opened with, so a null or empty value ends
        // the call with detail 1303.
        if (TextUtils.isEmpty(apiResponse.result.bindTelephone)) {
            if (callback != null) {
                callback.onResult(SdkUtils.buildError(ErrorCode.SPIDER_1000, ErrorDetail
                        .ERROR_DETAIL_1303));
            }
            return;
        }


        // openUserId is the identity used by the silent login, so a missing trip info or an empty
        // id answers detail 1304.
        final TripInfo tripInfo = SessionStore.getTripInfo();
        if (tripInfo == null || TextUtils.isEmpty(tripInfo.openUserId)) {
            if (callback != null) {
                callback.onResult(SdkUtils.buildError(ErrorCode.SPIDER_1000, ErrorDetail
                        .ERROR_DETAIL_1304));
            }
            return;
        }


        // A cached config issued for another app key counts as missing, and it is fetched again.
        AppAuthConfig appAuthConfig = SessionStore.getAppAuthConfig();
        if (appAuthConfig == null || !appAuthConfig.matchesAppKey()) {
            //如果为null，初始化
            if (authClient == null) {
                authClient = new AuthManager();
            }
            //请求配置
            authClient.fetchConfig(new WDListener.IHttpStatusListener() {
                @Override
                public void httpStart() {
                }

                @Override
                public void httpSuccess() {
                    //网络请求成功
                    AppAuthConfig appAuthConfig = SessionStore.getAppAuthConfig();

                    // After the fetch the config is read again from SessionStore. Only a matching
                    // config whose needAuthPop is false leads to silent login; a still-missing or
                    // mismatched config falls through to the auth page.
                    if (appAuthConfig != null && appAuthConfig
                            .matchesAppKey()) {

                        AppAuthConfig.AuthInfo authInfo = appAuthConfig.authInfo;
                        // A config without authInfo is treated as requiring the pop-up, the same
                        // rule used for the cached config below.
                        boolean needAuthPop = true;
                        if (authInfo != null) {
                            needAuthPop = authInfo.needAuthPop;
                        }
                        if (!needAuthPop) {
                            startAuth(tripInfo.openUserId);
                            return;
                        }
                    }

                    // apiResponse and tripInfo were captured as finals before the request, so the
                    // page uses the values validated then.
                    AuthPageLauncher
                            .launch(getContext(), apiResponse
                                    .result.bindTelephone, tripInfo, callback);

                }

                @Override
                public void httpFail(String errorMsg) {
                    //可能为net error，show page
                    AuthPageLauncher
                            .launch(getContext(), apiResponse
                                    .result.bindTelephone, tripInfo, callback);

                }

                @Override
                public void httpEnd() {
                }
            });

        } else if (appAuthConfig.authInfo == null || appAuthConfig.authInfo.needAuthPop) {
            // The cached config matches here; the page is shown unless authInfo exists and
            // explicitly sets needAuthPop to false.
            AuthPageLauncher
                    .launch(getContext(), apiResponse.result.bindTelephone, tripInfo, callback);
        } else {
            //需要跳转自动授权
            startAuth(tripInfo.openUserId);

        }
    }

    /**
     * Logs in silently with openUserId. No bridge callback is passed in, so this listener shows a
     * toast on failure and does nothing on success.
     */
    public final void startAuth(String openUserId) {
        //如果为null，初始化
        if (authClient == null) {
            authClient = new AuthManager();
        }

        authClient.login(openUserId, new WDListener.IHttpStatusListener() {
            @Override
            public void httpStart() {
            }

            @Override
            public void httpSuccess() {

            }

            @Override
            public void httpFail(String errorMsg) {
                Toast.makeText(pluginContext, "授权失败，请返回重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void httpEnd() {
            }
        });

    }

    @Override
    public String getNamespace() {
        // Same namespace as the login, share and pay-status plugins.
        return "WDCLOUDMALL";
    }
}
