/*
 * Exercises HallActivity's own screen under Robolectric. It covers page loading with the loading
 * dialog and title bar, the back button and swipe-back, a new intent, resume and close, and the
 * share menu that sends WeChat requests. Each test starts from an activity built with only a url
 * extra, after the app proxy has set up the SDK. The tests drive the system WebView under the X5
 * view through its Robolectric shadow.
 */
package com.evtenix.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import uni.dcloud.io.uniplugin_xinyou_hall.Custom_AppProxy;
import uni.dcloud.io.uniplugin_xinyou_hall.R;

@RunWith(RobolectricTestRunner.class)
public class HallActivityTest {
    private static final String URL = "https://shop.example/";
    private ActivityController<HallActivity> controller;
    private HallActivity hall;
    private WebView page;

    /** The hall as show() opens it, without a userId. */
    @Before
    public void openHall() {
        new Custom_AppProxy().onCreate(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HallActivity.class).putExtra("url", URL);
        controller = Robolectric.buildActivity(HallActivity.class, intent).setup();
        hall = controller.get();
        ViewGroup container = hall.findViewById(R.id.wd_mall_browser_container);
        // The X5 WebView's getView() gives the system WebView that Robolectric shadows.
        page = (WebView) ((com.tencent.smtt.sdk.WebView) container.getChildAt(0)).getView();
    }

    /** The url loads; the loading dialog stays up until the page finishes; the title shows. */
    @Test
    public void loadsUrlWithLoadingDialogAndTitle() {
        assertEquals(URL, shadowOf(page).getLastLoadedUrl());
        // The latest AlertDialog after setup is the loading dialog. It stays up until
        // onPageFinished closes it.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(loading.isShowing());
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "示例商城首页");
        assertEquals("示例商城首页", ((TextView) hall.findViewById(R.id.tv_title)).getText().toString());
        shadowOf(page).getWebViewClient().onPageFinished(page, URL);
        assertFalse(loading.isShowing());
    }

    /** Back and a right swipe over 300 px go back when the browser can; new intent; resume; close. */
    @Test
    public void navigation() {
        // canGoBack starts false, so the first tap does not go back. That is why the count is 1
        // after the second tap.
        hall.findViewById(R.id.tv_back).performClick();
        shadowOf(page).setCanGoBack(true);
        hall.findViewById(R.id.tv_back).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        // The swipe distances sit either side of 300 px: 200 leaves the count at 1, and 400 raises
        // it to 2.
        swipe(200);
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        swipe(400);
        assertEquals(2, shadowOf(page).getGoBackInvocations());

        // newIntent loads the new url extra into the same page.
        controller.newIntent(new Intent().putExtra("url", URL + "next"));
        assertEquals(URL + "next", shadowOf(page).getLastLoadedUrl());

        controller.pause().resume();
        assertTrue(shadowOf(page).wasOnResumeCalled());

        hall.findViewById(R.id.tv_close).performClick();
        assertTrue(hall.isFinishing());
    }

    private void swipe(float dx) {
        // A down at x=10 and an up dx further right on the same row, 100 ms later. Only the
        // horizontal distance changes between calls.
        long t = SystemClock.uptimeMillis();
        hall.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        hall.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10 + dx, 300, 0));
    }

    /** Share opens the bottom menu; a tap sends WeChat the request for that scene. */
    @Test
    public void shareSendsWeChatRequestForScene() {
        final List<SendMessageToWX.Req> sent = new ArrayList<>();
        // A dynamic proxy stands in for IWXAPI. It records each sendReq argument and returns false
        // for boolean methods and null for the rest.
        hall.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((SendMessageToWX.Req) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                });
        String[] items = {"好友", "朋友圈"};
        // Each round reopens the menu, checks both entries in order and taps one. It then idles
        // the looper so the menu's dismissal runs.
        for (String item : items) {
            hall.findViewById(R.id.tv_share).performClick();
            Dialog menu = ShadowDialog.getLatestDialog();
            ViewGroup list = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(2, list.getChildCount());
            assertEquals("好友", ((TextView) list.getChildAt(0)).getText().toString());
            assertEquals("朋友圈", ((TextView) list.getChildAt(1)).getText().toString());
            ((TextView) list.getChildAt(item.equals("好友") ? 0 : 1)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(menu.isShowing());
        }
        assertEquals(2, sent.size());
        // The first entry sends to the session scene and the second to the timeline, each with its
        // own title. The timeline message carries a thumbnail under 32 * 1024 = 32768 bytes.
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(0).scene);
        assertEquals("示例商城", sent.get(0).message.title);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(1).scene);
        assertEquals("好物分享，越健康", sent.get(1).message.title);
        assertNotNull(sent.get(1).message.thumbData);
        assertTrue(sent.get(1).message.thumbData.length < 32 * 1024);
    }
}
