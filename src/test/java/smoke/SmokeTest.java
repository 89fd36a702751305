package smoke;

import static org.junit.Assert.*;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.qualator.open.lib.WDBrowser;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void browser() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        WDBrowser b = new WDBrowser(a);
        assertNotNull(b.getJSBridge());
        System.out.println("view=" + b.getView() + " ua=" + b.getSettings().getUserAgentString());
        assertFalse(WXAPIFactory.createWXAPI(a, "x", true).registerApp("x"));
    }
}
