/*
 * When a sign-in completes, saves trip info for the holder's openUserId, tells the listener the
 * request ended, reloads the other browsers, then reports success.
 */
package app.auth.session;

import com.qualator.open.lib.WDCloudMallSDK;

/**
 * Used by login(). Saves the trip first, then calls httpEnd before httpSuccess.
 */
class LoginCallback implements AuthManager.Callback {
    private final AuthManager.LoginHolder holder;

    LoginCallback(AuthManager.LoginHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onComplete() {
        holder.manager.saveTripInfo(holder.openUserId);
        if (holder.listener != null) {
            holder.listener.httpEnd();
        }
        // Runs whether or not a listener is set.
        WDCloudMallSDK.getInstance().reloadOtherBrowsers(null);
        if (holder.listener != null) {
            holder.listener.httpSuccess();
        }
    }
}
