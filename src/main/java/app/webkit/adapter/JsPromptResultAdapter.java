/*
 * Adapts a platform JsPromptResult to the smtt interface, forwarding cancel and both confirm forms
 * to the wrapped result.
 */
package app.webkit.adapter;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

public final class JsPromptResultAdapter implements JsPromptResult {

    public final android.webkit.JsPromptResult delegate;


    public JsPromptResultAdapter(android.webkit.JsPromptResult delegate) {
        this.delegate = delegate;
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public void confirm() {
        delegate.confirm();
    }

    @Override
    public void confirm(String s) {
        delegate.confirm(s);
    }


}
