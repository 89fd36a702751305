/*
 * Turns the config response into stored state and listener calls. The raw response string is saved
 * only when it parses. A null parse or a request error clears the stored config.
 */
package app.auth.session;

import com.qualator.open.lib.callback.WDListener;

import app.wd.bean.AppAuthConfig;
import app.auth.session.core.callback.ResponseCallback;
import app.auth.session.store.prefs.SessionStore;

class ConfigCallback implements ResponseCallback {
    private final WDListener.IHttpStatusListener listener;

    ConfigCallback(AuthManager manager, WDListener.IHttpStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Object parsed, String response) {
        AppAuthConfig config = (AppAuthConfig) parsed;
        // A null parsed object counts as failure: the stored config is set to null and httpFail
        // follows httpEnd.
        if (config == null) {
            SessionStore.saveConfig(null);
            if (listener != null) {
                listener.httpEnd();
            }
            if (listener != null) {
                listener.httpFail("config error: response is null");
            }
        } else {
            // The raw response text is stored, not the parsed object.
            SessionStore.saveConfig(response);
            if (listener != null) {
                listener.httpEnd();
            }
            if (listener != null) {
                listener.httpSuccess();
            }
        }
    }

    @Override
    public void onError(String error) {
        SessionStore.saveConfig(null);
        if (listener != null) {
            listener.httpEnd();
        }
        if (listener != null) {
            listener.httpFail("config error: " + error);
        }
    }
}
