package com.evtenix.hall;

import static app.auth.session.AuthManagerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.qualator.open.lib.WDBrowser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.auth.session.store.prefs.SessionStore;
import openplatform.stub.SignInStandIn;
import uni.dcloud.io.uniplugin_xinyou_hall.R;

@RunWith(RobolectricTestRunner.class)
public class HallSignInTest {
    /**
     * Cookies are read for the site root while the page loads a path under it.
     */
    static final String URL = "https://mall.example/shop";
    static final String COOKIE_URL = "https://mall.example/";
    final SignInStandIn server = new SignInStandIn("mall.example", true);

    private ActivityController<HallActivity> openHall() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HallActivity.class)
                .putExtra("userId", "u1").putExtra("url", URL);
        return Robolectric.buildActivity(HallActivity.class, intent).setup();
    }

    private static WebView page(HallActivity hall) {
        ViewGroup container = hall.findViewById(R.id.wd_mall_browser_container);
        return (WebView) ((WDBrowser) container.getChildAt(0)).getView();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void hallWithUserIdSignsInThenLoadsUrlAndLeavingSignsOut() throws Exception {
        startSdk(server);
        ActivityController<HallActivity> controller = openHall();
        waitFor(() -> URL.equals(shadowOf(page(controller.get())).getLastLoadedUrl()));
        // The expected cookie is wd_sid set to the value of the saved session's first cookie.
        String sid = "wd_sid=" + SessionStore.loadSession().result.cookies.get(0).value;
        assertEquals(sid, com.tencent.smtt.sdk.CookieManager.getInstance().getCookie(COOKIE_URL));
        assertEquals(sid, CookieManager.getInstance().getCookie(COOKIE_URL));
        assertEquals("u1", SessionStore.getTripInfo().openUserId);

        // a new intent signs in again before loading its url
        controller.newIntent(new Intent().putExtra("userId", "u1").putExtra("url", URL + "?again"));
        waitFor(() -> (URL + "?again").equals(shadowOf(page(controller.get())).getLastLoadedUrl()));
        // Two logins are counted: the opening one and the one for the new intent.
        assertEquals(2, server.requests("/open/login"));
        sid = "wd_sid=" + SessionStore.loadSession().result.cookies.get(0).value;
        assertEquals(sid, CookieManager.getInstance().getCookie(COOKIE_URL));

        // leaving the hall signs out, expiring the returned cookies and clearing the trip
        controller.pause().stop().destroy();
        waitFor(() -> SessionStore.getTripInfo() == null);
        assertEquals(1, server.requests("/open/logout"));
        assertNotEquals(sid, com.tencent.smtt.sdk.CookieManager.getInstance().getCookie(COOKIE_URL));
        assertNotEquals(sid, CookieManager.getInstance().getCookie(COOKIE_URL));
    }

    @Test
    public void failedSignInShowsToastAndClosesLoadingDialog() throws Exception {
        startSdk(server);
        // Stopping the server before the hall opens makes the first sign-in fail.
        server.stop();
        openHall();
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog is still the latest AlertDialog, and it must have been closed.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
