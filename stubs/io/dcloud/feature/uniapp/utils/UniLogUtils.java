package io.dcloud.feature.uniapp.utils;

import android.util.Log;

/**
 * Stand-in for the uni-app host's log helper (the DCloud SDK is not served).
 */
public class UniLogUtils {
    public static void w(String msg) {
        Log.w("uni-app", msg);
    }
}
