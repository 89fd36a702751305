/*
 * Runs as one Robolectric test. The address from SignInStandIn.start() goes into wd.open.host
 * before the app proxy's onCreate, XinYouHallModule.show() records an Intent on the host Activity,
 * and HallActivity is then built from that Intent. The main looper is pumped until the browser
 * loads a URL or a toast appears, after which the title, cookies, dialog state and a drawn bitmap
 * are read. The finally block stops the server and clears the property even when a step throws.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evtenix.hall.HallActivity;
import com.tencent.smtt.sdk.WebView;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.UniSDKInstance;

import java.io.File;
import java.io.FileOutputStream;

import openplatform.stub.SignInStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import uni.dcloud.io.uniplugin_xinyou_hall.Custom_AppProxy;
import uni.dcloud.io.uniplugin_xinyou_hall.R;
import uni.dcloud.io.uniplugin_xinyou_hall.XinYouHallModule;

/**
 * The start: does the uni-app host's part once (sign-in stand-in, app start, show() from a host
 * Activity), then prints what the hall shows and writes a picture of it to target/hall.png.
 * Run with `mvn -q -Pstart test -DuserId=u1001 -Durl=https://shop.example/`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HallStart {

    @Test
    public void start() throws Exception {
        String userId = property("userId", "u1001");
        String url = property("url", "https://shop.example/");

        SignInStandIn signIn = new SignInStandIn(Uri.parse(url).getHost(), false);
        System.setProperty("wd.open.host", signIn.start());
        try {
            Application application = RuntimeEnvironment.getApplication();
            new Custom_AppProxy().onCreate(application);

            PandoraEntry host = Robolectric.buildActivity(PandoraEntry.class).setup().get();
            XinYouHallModule module = new XinYouHallModule();
            // The module's instance is bound to the built PandoraEntry, which is the Activity that
            // show() starts the hall from.
            module.mUniSDKInstance = new UniSDKInstance(host);
            JSONObject options = new JSONObject();
            options.put("userId", userId);
            options.put("url", url);
            module.show(options);

            // Under Robolectric, starting an Activity only records the Intent, so HallActivity has
            // to be built from it here by hand.
            Intent intent = shadowOf(host).getNextStartedActivity();
            HallActivity hall = Robolectric.buildActivity(HallActivity.class, intent).setup().get();
            ViewGroup container = hall.findViewById(R.id.wd_mall_browser_container);
            // The container's first child is taken as the X5 WebView. Its getView() is the system
            // WebView, which shadowOf can inspect for loaded URLs.
            android.webkit.WebView view = (android.webkit.WebView) ((WebView) container.getChildAt(0)).getView();
            // the sign-in answers on another thread; its result is posted to the main looper
            for (int i = 0; i < 200 && shadowOf(view).getLastLoadedUrl() == null
                    && ShadowToast.getLatestToast() == null; i++) {
                // Each pass runs the posted work and then sleeps 50 ms. The 200 passes cap the
                // wait at about 10 s, and the loop ends early once a URL has loaded or any toast
                // has appeared.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // One last idle runs work posted after the loop's final check, so the reads below see
            // it.
            shadowOf(Looper.getMainLooper()).idle();

            String loaded = shadowOf(view).getLastLoadedUrl();
            // The latest AlertDialog is treated as the loading dialog, and it counts as up only
            // while it is still showing.
            AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("userId:         " + userId);
            System.out.println("title:          \"" + ((TextView) hall.findViewById(R.id.tv_title)).getText() + "\"");
            System.out.println("loaded url:     " + loaded);
            // Both the X5 and the system CookieManager are read; these are the two stores
            // AuthManagerTest checks after a sign-in.
            System.out.println("X5 cookies:     " + com.tencent.smtt.sdk.CookieManager.getInstance().getCookie(url));
            System.out.println("system cookies: " + android.webkit.CookieManager.getInstance().getCookie(url));
            System.out.println("loading dialog: " + (loading != null && loading.isShowing() ? "up" : "not up"));
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("toast:          " + ShadowToast.getTextOfLatestToast());
            }

            View decor = hall.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, and a zero width or height would
            // make createBitmap throw. NATIVE graphics mode is what makes draw() produce real
            // pixels.
            Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(picture));
            File png = new File("target/hall.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture:        " + png.getAbsolutePath());
        } finally {
            signIn.stop();
            System.clearProperty("wd.open.host");
        }
    }

    /** A -D property, or the default when it is absent or empty. */
    private static String property(String name, String fallback) {
        String value = System.getProperty(name);
        return value == null || value.isEmpty() ? fallback : value;
    }
}
