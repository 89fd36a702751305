package app.wd.jsapi;

import static app.auth.session.AuthManagerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.auth.session.AuthManager;
import app.auth.session.store.prefs.SessionStore;
import app.bridge.api.PluginCallback;
import app.wd.bean.ApiResponse;
import openplatform.stub.SignInStandIn;

@RunWith(RobolectricTestRunner.class)
public class FastAuthHandlerTest {
    SignInStandIn server;
    final List<JSONObject> answers = new ArrayList<>();
    final PluginCallback callback = new PluginCallback() {
        public void onResult(JSONObject result) { answers.add(result); }
        public void onResult(String message) { fail(message); }
    };

    /** A user signed in for real (session and trip saved), then the page's fastAuth. */
    private FastAuthHandler signedInHandler(boolean needAuthPop) throws Exception {
        server = new SignInStandIn("mall.example", needAuthPop);
        startSdk(server);
        server.setUser("u1", true, "13800000000");
        List<String> events = new ArrayList<>();
        new AuthManager().login("u1", recorder(events));
        waitFor(() -> events.size() == 1);
        return new FastAuthHandler(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private static String sid() {
        ApiResponse session = SessionStore.loadSession();
        return session == null ? null : session.result.cookies.get(0).value;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void authPageConfirmSignsInAndAnswersPageDeclineAnswersError() throws Exception {
        FastAuthHandler handler = signedInHandler(true);
        handler.execute("fastAuth", new JSONObject(), callback);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog page = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(page).getMessage().toString().contains("13800000000"));
        String before = sid();
        page.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> answers.size() == 1);
        assertEquals(0, answers.get(0).getInt("code"));
        assertEquals(2, server.requests("/open/login"));
        assertNotEquals(before, sid());

        // the config is now cached and matches: the page shows again without a fetch
        handler.execute("fastAuth", new JSONObject(), callback);
        assertNotSame(page, ShadowAlertDialog.getLatestAlertDialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(0, answers.get(1).getInt("code"));
        assertEquals(1, server.requests("/config/get"));
    }

    @Test
    public void noAuthPopSignsInSilently() throws Exception {
        FastAuthHandler handler = signedInHandler(false);
        String before = sid();
        handler.execute("fastAuth", new JSONObject(), callback);
        waitFor(() -> sid() != null && !before.equals(sid()));
        assertEquals(2, server.requests("/open/login"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(answers.isEmpty());
    }
}
