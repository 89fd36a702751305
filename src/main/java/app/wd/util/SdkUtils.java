package app.wd.util;

import android.content.Context;
import android.view.ViewGroup;

import com.qualator.open.lib.library.webview.WDTBSVideoActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.auth.session.hybrid.web.SdkInitializer;
import app.wd.common.error.ErrorCode;
import app.wd.common.error.ErrorDetail;

/**
 * Helpers of the SDK: its log switch, the watermark removal for a view tree, and the error answers
 * for the page.
 */
public class SdkUtils {

    /**
     * The SDK's log switch, as set when it started; off before that.
     */
    public static boolean isLogEnabled(Context context) {
        return SdkInitializer.config != null && SdkInitializer.config.logEnabled;
    }

    public static void traverseViewGroup(ViewGroup viewGroup) {
        WDTBSVideoActivity.removeWatermarkViews(viewGroup);
    }

    /**
     * {"code":1000,"message":"...","result":{"detailCode":1301,"detailMessage":"..."}}
     */
    public static JSONObject buildError(ErrorCode code, ErrorDetail detail) {
        JSONObject error = new JSONObject();
        try {
            error.put("code", code.code);
            error.put("message", code.message);
            JSONObject result = new JSONObject();
            result.put("detailCode", detail.code);
            result.put("detailMessage", detail.message);
            error.put("result", result);
        } catch (JSONException e) {
            // org.json throws only for non-finite numbers; none is put here.
        }
        return error;
    }
}
