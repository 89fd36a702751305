/*
 * Checks the hall's web container on Robolectric's system WebView. It covers the SDK set-up the
 * app proxy does at start and the file-access rules and cache clearing applied to http(s) loads.
 * It also checks that a file URL into the app's shared preferences is refused, that the chrome
 * client carries titles and prompts to the hall and the bridge, and that the file chooser
 * completes its round trip through an activity result. Each test opens a HallActivity on a fixed
 * URL and reaches the WebView through the first child of the browser container.
 */
package app.auth.session.hybrid.web;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtenix.hall.HallActivity;
import com.qualator.open.lib.WDBrowser;
import com.qualator.open.lib.WDCloudMallSDK;
import com.tencent.smtt.utils.TbsLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import app.auth.session.hybrid.web.env.EnvManager;
import app.webkit.log.TbsLogGate;
import uni.dcloud.io.uniplugin_xinyou_hall.Custom_AppProxy;
import uni.dcloud.io.uniplugin_xinyou_hall.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {
    private static final String URL = "https://shop.example/";

    /** The app start keeps the app and key, and sets up the container, X5's log and env. */
    @Test
    public void appStartInitialisesTheSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh TbsLogClient is installed first, so the check below shows that the app start
        // replaces it with the gate.
        TbsLog.setTbsLogClient(new com.tencent.smtt.utils.TbsLogClient(app));
        new Custom_AppProxy().onCreate(app);
        assertSame(app, WDCloudMallSDK.getInstance().getApplication());
        assertEquals("YOUR_QUALATOR_APP_KEY", WDCloudMallSDK.getInstance().getWDAppKey());
        assertSame(app, SdkInitializer.config.application);
        // The method is static, so invoke takes a null receiver. Its result must be a TbsLogGate.
        Method logClient = TbsLog.class.getDeclaredMethod("a");
        logClient.setAccessible(true);
        assertTrue(logClient.invoke(null) instanceof TbsLogGate);
        assertSame(app, EnvManager.getInstance().application);
    }

    /**
     * An http(s) load or navigation turns file access off in both settings and clears the
     * WebView cache; a dangerous file:// URL is neither loaded nor navigated to.
     */
    @Test
    public void httpLoadsGetTheFileRulesAndDangerousFileUrlsAreRefused() throws Exception {
        new Custom_AppProxy().onCreate(RuntimeEnvironment.getApplication());
        // A file is planted in the WebView cache directory before the hall opens. Its removal
        // shows that the first http(s) load clears the cache.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "WebView/Default/index");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        HallActivity hall = startHall();
        WDBrowser browser = browserOf(hall);
        WebView inner = (WebView) browser.getView();
        assertEquals(URL, shadowOf(inner).getLastLoadedUrl());
        assertFalse(cached.exists());
        assertFalse(inner.getSettings().getAllowUniversalAccessFromFileURLs());

        // The setting is switched back on first, so the check can show that the navigation itself
        // turns it off. A false return means the WebView follows the link itself.
        inner.getSettings().setAllowFileAccessFromFileURLs(true);
        assertFalse(navigate(inner, URL + "cart"));
        assertFalse(inner.getSettings().getAllowFileAccessFromFileURLs());

        // A file URL into the app's own shared preferences. navigate returns true, meaning the
        // client takes the link, and a direct loadUrl leaves the last loaded URL at the shop page.
        String prefs = "file:///data/data/" + hall.getPackageName() + "/shared_prefs/session.xml";
        assertTrue(navigate(inner, prefs));
        browser.loadUrl(prefs);
        assertEquals(URL, shadowOf(inner).getLastLoadedUrl());
    }

    /**
     * With X5's core absent the container's own chrome client sits on the system WebView
     * and hands the page's title to the hall's title bar and its JS prompt to the bridge.
     */
    @Test
    public void systemWebViewCallbacksReachTheHandlers() {
        HallActivity hall = startHall();
        WebView inner = (WebView) browserOf(hall).getView();
        WebChromeClient chrome = shadowOf(inner).getWebChromeClient();
        // SystemChromeClient is the container's client when X5's core is absent, as it is under
        // Robolectric.
        assertTrue(chrome instanceof BrowserHelper.SystemChromeClient);
        chrome.onReceivedTitle(inner, "Mall");
        assertEquals("Mall", ((TextView) hall.findViewById(R.id.tv_title)).getText().toString());
        // The empty lambda ignores the answer. The check is that even a plain prompt such as hello
        // is consumed (true) and confirmed.
        JsPromptResult result = new JsPromptResult(answered -> { });
        assertTrue(chrome.onJsPrompt(inner, URL, "hello", "", result));
        assertTrue(result.getResult());
    }

    /** A page's file input opens the image chooser and the picked file reaches the page. */
    @Test
    public void pickedFileReachesThePage() {
        HallActivity hall = startHall();
        WebView inner = (WebView) browserOf(hall).getView();
        // A one-slot array lets the lambda store the Uri[] the page receives.
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> page = uris -> picked[0] = uris;
        assertTrue(shadowOf(inner).getWebChromeClient().onShowFileChooser(inner, page, new ImageInput()));
        ShadowActivity.IntentForResult chooser = shadowOf(hall).getNextStartedActivityForResult();
        // The test expects the chooser to be started with request code 10000. receiveResult sends
        // the reply back with that same code.
        assertEquals(10000, chooser.requestCode);
        Uri photo = Uri.parse("content://media/external/images/1");
        // RESULT_OK with the picked Uri as data is what reaches the page's callback as its first
        // element.
        shadowOf(hall).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, picked[0][0]);
    }

    private static HallActivity startHall() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HallActivity.class).putExtra("url", URL);
        return Robolectric.buildActivity(HallActivity.class, intent).setup().get();
    }

    /** A page's link followed: the system WebView asks its client with a request. */
    private static boolean navigate(WebView inner, String url) {
        // Builds a main-frame GET request with a gesture and no redirect, and returns the client's
        // answer. True means the client handled the link and the WebView does not load it.
        return shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
    }

    private static WDBrowser browserOf(HallActivity hall) {
        return (WDBrowser) ((FrameLayout) hall.findViewById(R.id.wd_mall_browser_container)).getChildAt(0);
    }

    /** A page's &lt;input type=file accept=image/*&gt;. */
    private static class ImageInput extends WebChromeClient.FileChooserParams {
        /**
         * Single-file mode with an image accept type. createIntent gives a GET_CONTENT intent of
         * the same type.
         */
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    }
}
