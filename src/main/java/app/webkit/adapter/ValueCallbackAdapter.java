/*
 * Adapts a platform ValueCallback to the smtt ValueCallback using raw types.
 */
package app.webkit.adapter;

import com.tencent.smtt.sdk.ValueCallback;

public final class ValueCallbackAdapter implements ValueCallback {

    public final android.webkit.ValueCallback delegate;


    public ValueCallbackAdapter(android.webkit.ValueCallback delegate) {
        this.delegate = delegate;
    }


    @Override
    public void onReceiveValue(Object o) {
        // The value is passed on uncast; its type is whatever the caller supplied.
        delegate.onReceiveValue(o);
    }
}
