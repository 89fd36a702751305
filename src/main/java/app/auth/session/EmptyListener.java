/*
 * Implements CookieStoreListener with an empty body and ignores its constructor argument.
 */
package app.auth.session;

import app.auth.session.core.web.cookie.CookieStoreListener;

class EmptyListener implements CookieStoreListener {
    public EmptyListener(BrowserManager browserManager) {
    }

}
