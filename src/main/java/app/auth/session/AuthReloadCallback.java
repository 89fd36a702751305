/*
 * Finishes a model-based login on the main thread once cookies are written. It saves the trip,
 * ends the request, then reloads the given browser or loads the auth model's href. Finally it
 * reloads other browsers and reports success.
 */
package app.auth.session;

import com.qualator.open.lib.WDBrowser;
import com.qualator.open.lib.WDCloudMallSDK;
import com.qualator.open.lib.model.export.WDAuthType;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

class AuthReloadCallback implements AuthManager.Callback {
    private final AuthManager.ReloadHolder holder;

    AuthReloadCallback(AuthManager.ReloadHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onComplete() {
        holder.manager.saveTripInfo(holder.openUserId);
        if (holder.listener != null) {
            holder.listener.httpEnd();
        }
        // A null model, NATIVE_RELOAD or any unlisted type plain-reloads the browser. Only H5_HREF
        // navigates to a URL.
        if (holder.webView != null) {
            if (holder.authModel == null) {
                holder.webView.reload();
            } else {
                if (holder.authModel.getType() == WDAuthType.NATIVE_RELOAD) {
                    holder.webView.reload();
                } else if (holder.authModel.getType() == WDAuthType.H5_HREF) {
                    String url = null;
                    try {
                        // The href is URL-decoded as UTF-8. If decoding throws, the raw href is
                        // loaded instead.
                        url = URLDecoder.decode(holder.authModel.getHref(), "UTF-8");
                    } catch (Exception e) {
                        url = holder.authModel.getHref();
                    }
                    holder.webView.loadUrl(url);
                } else {
                    holder.webView.reload();
                }
            }
        }
        // The list always holds exactly one entry, the login browser, even when webView is null.
        List<WDBrowser> webViews=new ArrayList<>();
        webViews.add(holder.webView);
        WDCloudMallSDK.getInstance().reloadOtherBrowsers(webViews);
        if (holder.listener != null) {
            holder.listener.httpSuccess();
        }
    }
}
