/*
 * Suppresses smtt log output unless logging is enabled. The flag is read once from SdkUtils at
 * construction, so a later change takes effect only in a new instance.
 */
package app.webkit.log;

import android.content.Context;

import com.tencent.smtt.utils.TbsLogClient;

import app.wd.util.SdkUtils;

/**
 * 描述：日志开关控制类，继承自TbsLogClient
 */
public class TbsLogGate extends TbsLogClient {

    public boolean logEnabled;

    public TbsLogGate(Context context) {
        super(context);
        logEnabled = SdkUtils.isLogEnabled(context);
    }

    @Override
    public void writeLog(String s) {
        if (logEnabled)
            super.writeLog(s);
    }

    @Override
    public void writeLogToDisk() {
        if (logEnabled)
            super.writeLogToDisk();
    }
}
