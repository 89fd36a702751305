package app.auth.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtenix.hall.HallActivity;
import com.qualator.open.lib.WDBrowser;
import com.qualator.open.lib.WDCloudMallSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.auth.session.http.ApiClient;
import app.auth.session.hybrid.bridge.plugin.JsCallback;
import app.auth.session.store.prefs.SessionStore;
import io.dcloud.PandoraEntry;
import uni.dcloud.io.uniplugin_xinyou_hall.Custom_AppProxy;
import uni.dcloud.io.uniplugin_xinyou_hall.R;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private HallActivity hall;
    /**
     * The container's browser is the first child of the hall's browser container. Its getView()
     * gives the system WebView that the Robolectric shadow inspects.
     */
    private WDBrowser browser;
    private android.webkit.WebView view;

    @Before
    public void startHall() {
        Application app = RuntimeEnvironment.getApplication();
        // The app proxy's onCreate runs before the activity is built, so the SDK already has the
        // application when the hall creates its browser.
        new Custom_AppProxy().onCreate(app);
        Intent intent = new Intent(app, HallActivity.class).putExtra("url", "https://shop.example/");
        // setup() drives create, start and resume, so the url extra has been loaded before each
        // test begins.
        hall = Robolectric.buildActivity(HallActivity.class, intent).setup().get();
        browser = (WDBrowser) ((FrameLayout) hall.findViewById(R.id.wd_mall_browser_container)).getChildAt(0);
        view = (android.webkit.WebView) browser.getView();
    }

    /** Sends a kdbridge:// prompt as a page does ("key=value&...") and returns the page's answer. */
    private String call(String query) {
        prompt(query);
        return answer();
    }

    private void prompt(String query) {
        // Each key=value pair becomes a query parameter, split at the first '=' only, so JSON
        // values keep any later '=' characters. A pair with no '=' makes indexOf return -1 and
        // substring throw.
        Uri.Builder b = Uri.parse("kdbridge://call").buildUpon();
        for (String kv : query.split("&")) {
            b.appendQueryParameter(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        // The JsPromptResult ignores its answer, because the bridge replies by loading a
        // javascript: URL rather than through the prompt result.
        shadowOf(view).getWebChromeClient().onJsPrompt(view, "https://shop.example/", b.build().toString(), "",
                new JsPromptResult(r -> { }));
    }

    /** The message of the last javascript: answer loaded into the page, with ' for ". */
    private String answer() {
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:KDJSBridgeHandleMessage("));
        // The message is cut between the first '(' and the last ')', so brackets inside the
        // message do not end it early. The assertion message is the URL itself, so a failure shows
        // what was loaded.
        return url.substring(url.indexOf('(') + 1, url.lastIndexOf(')')).replace('"', '\'');
    }

    /**
     * Prefix of every successful reply: status 0 and reason ok, followed by the param object. A
     * test appends the param body and the closing brace, e.g. OK + "{'exist':1}}".
     */
    private static final String OK = "{'bridgeParam':{'status':{'status_code':0,'status_reason':'ok'}},'param':";

    @Test
    public void dispatchAnswersEachCall() {
        // Status codes seen here: 1 when the action is not call, 2 when module or identifier is
        // missing, 3 for an unknown identifier in a known module, and -1 when isMethodExist gets
        // neither module nor identifier. Only the action error echoes the callbackID.
        assertEquals("{'bridgeParam':{'callbackID':'c1','status':{'status_code':1,'status_reason':'jsbridge data illegal, action must be 'call''}}}",
                call("module=WDCLOUDMALL&identifier=getWxPayStatus&param={}&bridgeParam={'action':'send','callbackID':'c1'}"));
        String missing = "{'bridgeParam':{'status':{'status_code':2,'status_reason':'jsbridge data illegal, param missing'}}}";
        assertEquals(missing, call("identifier=getWxPayStatus&param={}"));
        assertEquals(missing, call("module=WDCLOUDMALL&param={}"));
        assertEquals("{'bridgeParam':{'status':{'status_code':3,'status_reason':'not found plugin'}}}",
                call("module=WDCLOUDMALL&identifier=pay&param={}"));
        // isMethodExist takes module plus method or identifier from param. The service
        // mini-program method answers exist 1, while WDCLOUDMALL pay answers 0.
        assertEquals(OK + "{'exist':1}}", call("module=WDJSBridge&identifier=isMethodExist&param={'module':'service','method':'UNISDKWXMiniProService'}"));
        assertEquals(OK + "{'exist':0}}", call("module=WDJSBridge&identifier=isMethodExist&param={'module':'WDCLOUDMALL','identifier':'pay'}"));
        assertEquals("{'bridgeParam':{'status':{'status_code':-1,'status_reason':'module and identifier can not be null'}}}",
                call("module=WDJSBridge&identifier=isMethodExist&param={}"));
        // Equal first and last indexes rule out a second copy of the bridge tag, and endsWith
        // proves the tag is present and sits at the end.
        String ua = view.getSettings().getUserAgentString();
        assertEquals(ua.indexOf("KDJSBridge2/1.1.0"), ua.lastIndexOf("KDJSBridge2/1.1.0"));
        assertTrue(ua.endsWith(" KDJSBridge2/1.1.0"));
    }

    @Test
    public void getWxPayStatusFollowsTheHallsSettings() {
        // Pay status is reported as a string. It reads the SDK singleton on each call, so it
        // changes from '1' to '0' once the setting is switched off.
        assertEquals(OK + "{'wxPayStatus':'1'}}", call("module=WDCLOUDMALL&identifier=getWxPayStatus&param={}"));
        WDCloudMallSDK.getInstance().setSupportWxMiniPay(false);
        assertEquals(OK + "{'wxPayStatus':'0'}}", call("module=WDCLOUDMALL&identifier=getWxPayStatus&param={}"));
    }

    @Test
    public void miniProgramAnswers() {
        // Both mini-program services answer status -1 with the same fixed reason, so the second
        // answer is compared with the first.
        String noWeChat = call("module=service&identifier=UNISDKWXMiniProService&param={'params':{'id':'7','wxUserName':'gh_1','wxPath':'p'}}");
        assertEquals("{'bridgeParam':{'status':{'status_code':-1,'status_reason':'微信未安装'}}}", noWeChat);
        assertEquals(noWeChat, call("module=service&identifier=UNISDKAppEnterForegroundService&param={'params':{'id':'8'}}"));
        // The back-from-mini broadcast makes the bridge answer the foreground-service call. Idling
        // the main looper delivers it, and the reply carries id '8' from that call, not the '7'
        // from the earlier one.
        LocalBroadcastManager.getInstance(hall).sendBroadcast(new Intent("com.koudai.payment.ACTION_BACK_FROM_MINI"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OK + "{'code':0,'message':'返回APP','result':{'id':'8'}}}", answer());
    }

    @Test
    public void loginReachesTheHall() {
        // login answers at once with an empty param, then starts PandoraEntry carrying the hall's
        // url extra.
        assertEquals(OK + "{}}", call("module=WDCLOUDMALL&identifier=login&param={'type':'1'}"));
        Intent started = shadowOf(hall).getNextStartedActivity();
        assertEquals(PandoraEntry.class.getName(), started.getComponent().getClassName());
        assertEquals("https://shop.example/", started.getStringExtra("url"));
    }

    @Test
    public void shareReachesTheHall() {
        // share answers at once with an empty param, and the hall's bottom share menu opens
        // showing both entries.
        assertEquals(OK + "{}}", call("module=WDCLOUDMALL&identifier=share&param={'item_name':'tea','images':[]}"));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        String items = shadowOf(menu.getWindow().getDecorView()).innerText();
        assertTrue(items, items.contains("好友") && items.contains("朋友圈"));
    }

    @Test
    public void fastAuthErrorAnswers() {
        String fastAuth = "module=WDCLOUDMALL&identifier=fastAuth&param={}";
        // The detail code steps with the saved session. No session gives 1301, cookies only give
        // 1302, needPhoneAuth without a phone gives 1303, and a bound phone plus a saved trip
        // gives 1304.
        assertTrue(call(fastAuth).contains("'detailCode':1301"));
        ApiClient.saveSpValue(hall, SessionStore.KEY_SESSION, "{'result':{'cookieList':[]}}");
        assertTrue(call(fastAuth).contains("'detailCode':1302"));
        ApiClient.saveSpValue(hall, SessionStore.KEY_SESSION, "{'result':{'needPhoneAuth':true,'cookieList':[]}}");
        assertTrue(call(fastAuth).contains("'detailCode':1303"));
        ApiClient.saveSpValue(hall, SessionStore.KEY_SESSION, "{'result':{'needPhoneAuth':true,'bindTelephone':'138','cookieList':[]}}");
        SessionStore.saveTrip("{'appName':'hall'}");
        assertTrue(call(fastAuth).contains("'detailCode':1304"));
    }

    @Test
    public void pushDataReachesTheWaitingCallback() {
        final StringBuilder got = new StringBuilder();
        JsCallback callback = new JsCallback() {
            public void onSuccess(JSONObject result) {
                got.append("ok ").append(result).append(';');
            }

            public void onFailure(String reason) {
                got.append("fail ").append(reason).append(';');
            }
        };
        // Two callback IDs are registered directly in the bridge's callbacks map before any push
        // arrives.
        browser.getJSBridge().callbacks.put("n1", callback);
        browser.getJSBridge().callbacks.put("n2", callback);
        String push = "module=WDJSBridge&identifier=__pushData__&param={'a':1}&bridgeParam={'callbackID':'n1','status':{'status_code':0}}";
        // The second identical push to n1 adds nothing to the record, which shows a callback is
        // removed once it has been used.
        prompt(push);
        prompt(push);
        // The replaces retarget the push to n2 and turn "0}" into "5,'status_reason':'no'}". A
        // nonzero status reaches onFailure with the reason.
        prompt(push.replace("n1", "n2").replace("0}", "5,'status_reason':'no'}"));
        assertEquals("ok {\"a\":1};fail no;", got.toString());
    }
}
