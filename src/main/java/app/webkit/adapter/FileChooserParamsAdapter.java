/*
 * Adapts platform file-chooser parameters to the smtt WebChromeClient.FileChooserParams type;
 * every method forwards directly to the wrapped platform object.
 */
package app.webkit.adapter;

import android.content.Intent;

import com.tencent.smtt.sdk.WebChromeClient;

public final class FileChooserParamsAdapter extends WebChromeClient.FileChooserParams {
    public final android.webkit.WebChromeClient.FileChooserParams delegate;

    public FileChooserParamsAdapter(android.webkit.WebChromeClient.FileChooserParams delegate) {
        this.delegate = delegate;
    }

    @Override
    public Intent createIntent() {
        return delegate.createIntent();
    }

    @Override
    public String[] getAcceptTypes() {
        return delegate.getAcceptTypes();
    }

    @Override
    public String getFilenameHint() {
        return delegate.getFilenameHint();
    }

    @Override
    public int getMode() {
        return delegate.getMode();
    }

    @Override
    public CharSequence getTitle() {
        return delegate.getTitle();
    }

    @Override
    public boolean isCaptureEnabled() {
        return delegate.isCaptureEnabled();
    }
}
