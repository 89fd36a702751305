/*
 * Applies file-URL restrictions to a WebView and flags risky file URLs. Both applyFileAccess
 * overloads, one for platform and one for smtt WebSettings, clear the sandbox cache through
 * WebViewConfig when the URL is http or https. They then turn off file and universal access from
 * file URLs. isDangerousFileUrl flags file URLs inside the app's own package that match a
 * configurable regex.
 */
package app.webkit.log;

import app.webkit.WebViewConfig;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import java.util.regex.Pattern;

/**
 * 
 * file://地址的安全拦截
 */
public class FileUrlSecurity {

    /**
     * An empty URL or a non-http(s) scheme returns before touching the settings, so values set
     * earlier stay as they were.
     */
    public static void applyFileAccess(WebSettings setting, String url) {
        if (TextUtils.isEmpty(url)) {
            return;

        } else {
            Uri uri = Uri.parse(url);

            boolean httpUri = isHttpUri(uri);

            //非http(s)协议，不做特殊处理
            if (!httpUri) {
                return;
            }


            clearSandboxCache(url);


            setting.setAllowFileAccessFromFileURLs(false);
            setting.setAllowUniversalAccessFromFileURLs(false);
        }


    }

    public static void applyFileAccess(com.tencent.smtt.sdk.WebSettings setting, String url) {
        if (TextUtils.isEmpty(url)) {
            return;

        } else {
            Uri uri = Uri.parse(url);

            boolean httpUri = isHttpUri(uri);

            //非http(s)协议，不做特殊处理
            if (!httpUri) {
                return;
            }


            clearSandboxCache(url);


            setting.setAllowFileAccessFromFileURLs(false);
            setting.setAllowUniversalAccessFromFileURLs(false);
        }


    }

    /**
     * 危险文件目录地址
     */
    public static boolean isDangerousFileUrl(Context context, String url) {

        if (TextUtils.isEmpty(url))
            return false;

        Uri uri = Uri.parse(url);
        String scheme = getScheme(uri);

        if ("file".equals(scheme)) {

            // Only URLs that contain the app's package name anywhere in them are checked against
            // the pattern.
            if (url.contains(context.getPackageName())) {

                WebViewConfig config = WebViewConfig.getInstance();

                String regex;
                if (!TextUtils.isEmpty(config.dangerFileUrlRegex)) {
                    regex = config.dangerFileUrlRegex;
                } else {
                    regex = "";
                }

                boolean isDanger = Pattern.matches(TextUtils.isEmpty(regex) ? "^(file)://.*(databases|app_webview|shared_prefs).*?$" : regex, url);

                // Every checked URL inside the package is logged at error level, together with its
                // verdict.
                Log.e("DangerFileUrlCheck", "url:" + url + " isDanger:" + isDanger);

                return isDanger;
            }

        }


        return false;
    }

    public static String getScheme(Uri uri) {
        if (uri == null) {
            return null;
        } else {
            return uri.getScheme();
        }
    }

    /**
     * The URL argument is ignored; the whole sandbox cache is cleared and true is returned every
     * time.
     */
    public static boolean clearSandboxCache(String url) {
        WebViewConfig.getInstance().clearSandboxCache();
        return true;
    }


    /**
     * 是否是http://或者https://的地址
     */
    public static boolean isHttpUri(Uri uri) {

        String scheme = getScheme(uri);
        // Only lowercase "http" and "https" count, since Uri keeps the scheme as written.
        if ("https".equals(scheme) || "http".equals(scheme)) {
            return true;
        } else {
            return false;
        }
    }


}
