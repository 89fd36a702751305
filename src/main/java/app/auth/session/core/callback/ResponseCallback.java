package app.auth.session.core.callback;

/**
 * The answer to an open-platform request, on the main thread: the parsed object and the raw body,
 * or an error.
 */
public interface ResponseCallback {
    void onResponse(Object parsed, String response);

    void onError(String error);
}
