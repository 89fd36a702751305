/*
 * Robolectric test of the uni-app hall module. The test sets the module's mUniSDKInstance field
 * directly, as the host does before calling a module method. With an Activity as the page's
 * context, show() starts HallActivity and copies the "userId" and "url" options into string
 * extras. With the Application as context it starts nothing, and destroy() leaves a warning as the
 * most recent log entry.
 */
package uni.dcloud.io.uniplugin_xinyou_hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.evtenix.hall.HallActivity;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class XinYouHallModuleTest {

    /** show() from the host's Activity opens the hall with the options; destroy logs. */
    @Test
    public void showOpensHallFromActivityOnly() {
        PandoraEntry host = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        XinYouHallModule module = new XinYouHallModule();
        module.mUniSDKInstance = new UniSDKInstance(host);
        JSONObject options = new JSONObject();
        options.put("userId", "u1");
        options.put("url", "https://shop.example/");
        module.show(options);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(HallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("u1", intent.getStringExtra("userId"));
        assertEquals("https://shop.example/", intent.getStringExtra("url"));

        Application app = RuntimeEnvironment.getApplication();
        // The options stay the same and only the context changes, to one that is not an Activity,
        // so any start would be recorded on the application's shadow.
        module.mUniSDKInstance = new UniSDKInstance(app);
        module.show(options);
        assertNull(shadowOf(app).getNextStartedActivity());

        module.destroy();
        // ShadowLog keeps every Log call made during the test, so the last entry is the one
        // destroy() has just written through UniLogUtils.w.
        ShadowLog.LogItem last = ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1);
        assertTrue(last.type == Log.WARN && last.msg.equals("Dismiss the active dialog"));
    }
}
