/*
 * Checks that X5's TbsLog output reaches its log file only when the SDK config's log switch is on.
 * One write with the switch on must grow the file, and a second write with it off must leave the
 * file's length unchanged.
 */
package app.webkit.log;

import android.app.Application;

import com.tencent.smtt.utils.TbsLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.auth.session.hybrid.web.SdkConfig;
import app.auth.session.hybrid.web.SdkInitializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TbsLogGateTest {

    /** X5's log reaches its log file only with the SDK's log switch on. */
    @Test
    public void x5LogsPassOnlyWithTheLogSwitchOn() {
        File log = writeX5Log(true);
        long written = log.length();
        assertTrue(written > 0);
        writeX5Log(false);
        assertEquals(written, log.length());
    }

    private static File writeX5Log(boolean logEnabled) {
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig.Builder builder = new SdkConfig.Builder(app);
        builder.logEnabled = logEnabled;
        SdkInitializer.init(app, new SdkConfig(builder));
        // Immediate writing lets the file length be read straight after the call.
        TbsLog.setWriteLogJIT(true);
        TbsLog.i("Gate", "page loaded");
        return new File(TbsLog.getTbsLogFilePath());
    }
}
