package app.auth.session.core.web.cookie;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Guards the writes to the X5 and the system cookie stores, so a sign-in's writes and a sign-out's
 * expiries never interleave.
 */
public class CookieStore {
    private static final CookieStore INSTANCE = new CookieStore();

    private final ReentrantLock lock = new ReentrantLock();
    private final List<CookieStoreListener> listeners = new ArrayList<>();

    public static CookieStore getInstance() {
        return INSTANCE;
    }

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    public synchronized void addListener(CookieStoreListener listener) {
        listeners.add(listener);
    }

    /**
     * The names in a Cookie header such as "a=1; b=2"; empty for an empty header.
     */
    public static List<String> parseNames(String cookieHeader) {
        List<String> names = new ArrayList<>();
        if (TextUtils.isEmpty(cookieHeader)) {
            return names;
        }
        for (String pair : cookieHeader.split(";")) {
            int eq = pair.indexOf('=');
            String name = (eq < 0 ? pair : pair.substring(0, eq)).trim();
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
        return names;
    }
}
