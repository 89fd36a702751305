package uni.dcloud.io.uniplugin_xinyou_hall;

import android.app.Application;

import com.qualator.open.lib.WDCloudMallSDK;

import io.dcloud.feature.uniapp.UniAppHookProxy;

/*
 * Initializes the Qualator mall SDK when the app process starts.
 */
public class Custom_AppProxy implements UniAppHookProxy {
    @Override
    public void onCreate(Application application) {
        WDCloudMallSDK.getInstance().initSDK(application, "YOUR_QUALATOR_APP_KEY");
    }

    /**
     * Sub processes get no SDK initialization; only the main process start in onCreate sets it up.
     */
    @Override
    public void onSubProcessCreate(Application application ) {
    }
}
