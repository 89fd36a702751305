package app.auth.session.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qualator.open.lib.WDCloudMallSDK;
import com.qualator.open.lib.model.export.WDUserInfoModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.auth.session.core.callback.ConfigCallbackAdapter;
import app.auth.session.core.callback.ResponseCallback;
import app.auth.session.core.callback.WrappedCallback;
import app.auth.session.hybrid.web.env.EnvManager;
import app.auth.session.store.prefs.SessionStore;

/**
 * The open platform's HTTP client. Each request runs on its own thread; the answer is posted to
 * the main thread as the parsed JSON object and the raw body, or as an error for an I/O failure,
 * a non-2xx status or a body that is not a JSON object.
 */
public class ApiClient {
    private static final int TIMEOUT_MS = 15000;

    /**
     * Requests url with params; post sends them as a form body, otherwise they go in the query.
     */
    public void get(String url, Map<String, Object> params, boolean post, ConfigCallbackAdapter callback) {
        String host = EnvManager.getInstance().getOpenHost();
        if (url.startsWith(EnvManager.DEFAULT_HOST)) {
            url = host + url.substring(EnvManager.DEFAULT_HOST.length());
        }
        request(url, params, post, callback);
    }

    /**
     * Posts an open-platform method: "open.logout" goes to {host}/open/logout with the version.
     */
    public void call(String method, String version, Map<String, Object> params, WrappedCallback callback) {
        Map<String, Object> body = new HashMap<>(params);
        body.put("version", version);
        String url = EnvManager.getInstance().getOpenHost() + "/" + method.replace('.', '/');
        request(url, body, true, callback);
    }

    /**
     * Signs openUserId in for this app; type 0 is the host's sign-in with its user model, 1 the
     * page's fast auth.
     */
    public void requestLogin(String openUserId, WDUserInfoModel userInfoModel, int type, ResponseCallback callback) {
        Map<String, Object> body = userInfoModel != null ? userInfoModel.getParamsMap() : new HashMap<String, Object>();
        body.put("openUserId", openUserId);
        body.put("type", type);
        body.put("appKey", WDCloudMallSDK.getInstance().getWDAppKey());
        String url = EnvManager.getInstance().getOpenHost() + "/open/login";
        request(url, body, true, new WrappedCallback(callback));
    }

    public static void saveSpValue(Context context, String key, String value) {
        context.getSharedPreferences(SessionStore.SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    private void request(final String url, final Map<String, Object> params, final boolean post, final ResponseCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                JSONObject json = null;
                try {
                    body = send(url, encode(params), post);
                    json = new JSONObject(body);
                } catch (Exception e) {
                    error = e.toString();
                }
                final String response = body;
                final JSONObject parsed = json;
                final String failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callback.onError(failure);
                        } else {
                            callback.onResponse(parsed, response);
                        }
                    }
                });
            }
        }).start();
    }

    private static String send(String url, String query, boolean post) throws Exception {
        if (!post && !query.isEmpty()) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new Exception("HTTP " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(Map<String, Object> params) throws Exception {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return query.toString();
    }
}
