package app.auth.session.core.web.cookie;

/**
 * A party that registers with the CookieStore; it asks for no call.
 */
public interface CookieStoreListener {
}
