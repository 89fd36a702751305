/*
 * Tests AuthManager against a SignInStandIn server for mall.example. Each test starts the SDK
 * afresh, sends one or two requests, and pumps the main looper until the recorder has logged each
 * outcome. The three tests cover config fetching with its retries, a sign-out whose answer carries
 * no cookies, and the cookie writer skipping an entry without a value.
 */
package app.auth.session;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qualator.open.lib.callback.WDListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.auth.session.hybrid.web.env.EnvManager;
import app.auth.session.store.prefs.SessionStore;
import app.wd.bean.ApiResponse.SessionInfo.CookieInfo;
import app.wd.bean.AppAuthConfig;
import openplatform.stub.SignInStandIn;
import uni.dcloud.io.uniplugin_xinyou_hall.Custom_AppProxy;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {
    final SignInStandIn server = new SignInStandIn("mall.example", true);
    /**
     * Outcomes in arrival order. Tests wait on its size, and each finished request adds exactly
     * one entry, because start and end add nothing.
     */
    final List<String> events = new ArrayList<>();

    /** Starts the SDK against a running stand-in. */
    public static void startSdk(SignInStandIn server) throws Exception {
        System.setProperty(EnvManager.HOST_PROPERTY, server.start());
        new Custom_AppProxy().onCreate(RuntimeEnvironment.getApplication());
        // The property is cleared as soon as onCreate returns, yet later requests still reach the
        // server.
        System.clearProperty(EnvManager.HOST_PROPERTY);
    }

    /** Runs the main looper until done holds (HTTP and cookie threads post there), at most 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Sleeping before each idle gives the background threads time to post. The 1000 passes of
        // 10 ms bound the wait at about 10 s, and the final assert fails the test if done never
        // holds.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Records "ok" or "fail: message" when the request ends. */
    public static WDListener.IHttpStatusListener recorder(final List<String> events) {
        return new WDListener.IHttpStatusListener() {
            public void httpStart() {}
            public void httpEnd() {}
            public void httpSuccess() { events.add("ok"); }
            public void httpFail(String s) { events.add("fail: " + s); }
        };
    }

    @Before
    public void setUp() throws Exception {
        startSdk(server);
    }

    @After
    public void tearDown() {
        // The server field is created per test instance and started in setUp, so it is stopped
        // after every test.
        server.stop();
    }

    @Test
    public void fetchConfigStoresConfigAndTriesFourTimesBeforeFailing() throws Exception {
        AuthManager auth = new AuthManager();
        auth.fetchConfig(recorder(events));
        waitFor(() -> events.size() == 1);
        AppAuthConfig config = SessionStore.getAppAuthConfig();
        assertEquals("ok", events.get(0));
        assertTrue(config.matchesAppKey() && config.authInfo.needAuthPop);

        // From here on the server answers config requests with a failure.
        server.setFailConfig(true);
        auth.fetchConfig(recorder(events));
        waitFor(() -> events.size() == 2);
        assertTrue(events.get(1).startsWith("fail: config error"));
        // 1 + 4 means one request from the successful fetch and four attempts from the failing
        // fetch before httpFail.
        assertEquals(1 + 4, server.requests("/config/get"));
        // The failed fetch leaves no config stored, not even the one from the first fetch.
        assertNull(SessionStore.getAppAuthConfig());
    }

    @Test
    public void logoutAnsweredWithoutCookiesClearsAllCookiesAndFails() throws Exception {
        AuthManager auth = new AuthManager();
        auth.login("u1", recorder(events));
        waitFor(() -> events.size() == 1);
        // The session's first cookie value gives the expected wd_sid=... text, which the system
        // store must hold after sign-in.
        String sid = "wd_sid=" + SessionStore.loadSession().result.cookies.get(0).value;
        assertEquals(sid, android.webkit.CookieManager.getInstance().getCookie("https://mall.example/"));

        // Signing out an unknown user gets an answer with no cookies. It still fails, drops the
        // cached session and removes the sid from both cookie stores.
        auth.logout("nobody", null, recorder(events));
        waitFor(() -> events.size() == 2);
        assertTrue(events.get(1).startsWith("fail: logout error"));
        assertNull(SessionStore.loadSession());
        assertNotEquals(sid, com.tencent.smtt.sdk.CookieManager.getInstance().getCookie("https://mall.example/"));
        assertNotEquals(sid, android.webkit.CookieManager.getInstance().getCookie("https://mall.example/"));
    }

    @Test
    public void writeCookiesSkipsEntryWithoutValueAndWritesTheRest() throws Exception {
        List<CookieInfo> cookies = new ArrayList<>();
        cookies.add(CookieInfo.fromJson(new JSONObject("{\"domain\":\"mall.example\",\"name\":\"wd_tmp\"}")));
        cookies.add(CookieInfo.fromJson(new JSONObject("{\"domain\":\"mall.example\",\"name\":\"wd_uid\",\"value\":\"u1\",\"maxAge\":3600}")));
        // The Runnable records once writing ends. The entry without a value is skipped, so each
        // store holds only wd_uid=u1.
        new AuthManager().writeCookies(cookies, "", () -> events.add("written"));
        waitFor(() -> events.size() == 1);
        assertEquals("wd_uid=u1", com.tencent.smtt.sdk.CookieManager.getInstance().getCookie("https://mall.example/"));
        assertEquals("wd_uid=u1", android.webkit.CookieManager.getInstance().getCookie("https://mall.example/"));
    }
}
