/*
 * Exposes a uni-app JS method that opens HallActivity, passing the caller's userId and url as
 * intent extras; on module destroy it only logs a warning.
 */
package uni.dcloud.io.uniplugin_xinyou_hall;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.evtenix.hall.HallActivity;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;
import io.dcloud.feature.uniapp.utils.UniLogUtils;

public class XinYouHallModule extends UniDestroyableModule {

    @UniJSMethod(uiThread = true)
    public void show(JSONObject options) {
        // Launching from an Activity context needs no new-task flag; with any other context the
        // call does nothing and reports nothing back.
        if (mUniSDKInstance.getContext() instanceof Activity) {
            Intent intent = new Intent(mUniSDKInstance.getContext(), HallActivity.class);
            intent.putExtra("userId", options.getString("userId"));
            intent.putExtra("url", options.getString("url"));
            mUniSDKInstance.getContext().startActivity(intent);
        }
    }


    @Override
    public void destroy() {
        UniLogUtils.w("Dismiss the active dialog");
    }

}
