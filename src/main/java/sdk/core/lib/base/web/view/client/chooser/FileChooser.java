/*
 * Answers an X5 page's file input, either through a single-Uri callback or, in onShowFileChooser,
 * through a Uri-array callback with a returned handled flag.
 */
package sdk.core.lib.base.web.view.client.chooser;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Answers a page's file input.
 */
public interface FileChooser {
    void openFileChooser(ValueCallback<Uri> uploadMsg);

    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
}
