package com.qualator.open.lib.callback;

import android.graphics.Bitmap;

import com.qualator.open.lib.WDBrowser;

/**
 * The SDK's callbacks: the progress of an HTTP request, and the loading of a page in a WDBrowser.
 */
public interface WDListener {

    interface IHttpStatusListener {
        void httpStart();

        void httpEnd();

        void httpSuccess();

        void httpFail(String errorMsg);
    }

    interface IBrowserLoadListener {
        void onPageStarted(WDBrowser browser, String url, Bitmap favicon);

        void onReceivedTitle(WDBrowser browser, String title);

        void onPageFinished(WDBrowser browser, String url);

        void onProgressChanged(WDBrowser browser, int progress);
    }
}
