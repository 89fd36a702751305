package app.wd.auth;

import android.content.Context;

import app.bridge.api.PluginCallback;
import app.wd.bean.TripInfo;

/**
 * The native auth page. TODO(H2)
 */
public class AuthPageLauncher {
    public static void launch(Context context, String bindTelephone, TripInfo tripInfo, PluginCallback callback) {
        throw new UnsupportedOperationException("TODO");
    }
}
