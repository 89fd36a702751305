/*
 * Answers every request from the fields the test set and the request itself, not from real
 * accounts. All counting and answering happens under one lock on this object. Each path is counted
 * before it is checked, so unknown paths and failed config requests also count. Body parameters
 * overwrite query parameters that have the same name. Each sign-in gets a cookie named wd_sid with
 * a fixed one-hour maxAge and a random value. Sign-in and sign-out replies always carry
 * status_code 0, and config echoes back only appKey and needAuthPop.
 */
package openplatform.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the open-platform sign-in server (the SDK's oauth host): a small HTTP server on
 * 127.0.0.1 that answers the config (/config/get), sign-in (/open/login) and sign-out
 * (/open/logout) requests in the JSON shapes the SDK reads, computed from each request. A sign-in
 * gets a fresh session cookie for its openUserId on the mall's cookie domain; a sign-out returns
 * that user's cookies so the SDK expires them.
 */
public class SignInStandIn {
    private final String cookieDomain;
    private final boolean needAuthPop;
    private final Map<String, Boolean> needPhoneAuth = new HashMap<>();
    private final Map<String, String> bindTelephone = new HashMap<>();
    private final Map<String, JSONArray> cookies = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private volatile boolean failConfig;
    private HttpServer server;

    public SignInStandIn(String cookieDomain, boolean needAuthPop) {
        this.cookieDomain = cookieDomain;
        this.needAuthPop = needAuthPop;
    }

    /**
     * Starts on an ephemeral port and returns the base url, "http://127.0.0.1:PORT".
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * What a sign-in of openUserId reports: whether phone auth is needed and the bound number.
     */
    public synchronized void setUser(String openUserId, boolean needPhoneAuth, String bindTelephone) {
        this.needPhoneAuth.put(openUserId, needPhoneAuth);
        this.bindTelephone.put(openUserId, bindTelephone);
    }

    /**
     * While on, every config request is answered with HTTP 500.
     */
    public void setFailConfig(boolean failConfig) {
        this.failConfig = failConfig;
    }

    /**
     * How many requests for path have come in.
     */
    public synchronized int requests(String path) {
        Integer count = counts.get(path);
        return count == null ? 0 : count;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(readBody(exchange.getRequestBody())));
        int status = 200;
        String body;
        try {
            synchronized (this) {
                Integer count = counts.get(path);
                counts.put(path, count == null ? 1 : count + 1);
                if ("/config/get".equals(path)) {
                    if (failConfig) {
                        status = 500;
                        body = "{\"error\":\"config unavailable\"}";
                    } else {
                        body = config(params.get("appKey")).toString();
                    }
                } else if ("/open/login".equals(path)) {
                    body = login(params.get("openUserId")).toString();
                } else if ("/open/logout".equals(path)) {
                    body = logout(params.get("openUserId")).toString();
                } else {
                    status = 404;
                    body = "{\"error\":\"no such path\"}";
                }
            }
        } catch (Exception e) {
            status = 500;
            body = "{\"error\":" + JSONObject.quote(e.toString()) + "}";
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JSONObject config(String appKey) throws Exception {
        JSONObject authInfo = new JSONObject();
        authInfo.put("needAuthPop", needAuthPop);
        JSONObject config = new JSONObject();
        config.put("appKey", appKey);
        config.put("authInfo", authInfo);
        return config;
    }

    private JSONObject login(String openUserId) throws Exception {
        JSONObject cookie = new JSONObject();
        cookie.put("domain", cookieDomain);
        cookie.put("name", "wd_sid");
        cookie.put("value", Integer.toHexString(openUserId.hashCode()) + UUID.randomUUID().toString().replace("-", ""));
        cookie.put("maxAge", 3600);
        cookie.put("httpOnly", true);
        cookie.put("path", "/");
        JSONArray cookieList = new JSONArray();
        cookieList.put(cookie);
        cookies.put(openUserId, cookieList);
        Boolean phoneAuth = needPhoneAuth.get(openUserId);
        JSONObject result = new JSONObject();
        result.put("needPhoneAuth", phoneAuth != null && phoneAuth);
        result.put("bindTelephone", bindTelephone.get(openUserId));
        result.put("cookieList", cookieList);
        return ok(result);
    }

    private JSONObject logout(String openUserId) throws Exception {
        JSONArray cookieList = openUserId == null ? null : cookies.remove(openUserId);
        JSONObject result = new JSONObject();
        result.put("cookieList", cookieList == null ? new JSONArray() : cookieList);
        return ok(result);
    }

    private static JSONObject ok(JSONObject result) throws Exception {
        JSONObject status = new JSONObject();
        status.put("status_code", 0);
        JSONObject answer = new JSONObject();
        answer.put("status", status);
        answer.put("result", result);
        return answer;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }
}
