/*
 * Robolectric test that starts the common web-view screen with a "url" extra and checks three
 * things through the shadow WebView: the url is loaded, the page's title reaches the title text
 * view once the WebViewClient reports the page finished, and a click on the title image finishes
 * the activity.
 */
package com.qualator.open.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.qualator.open.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WDCommonWebViewActivityTest {

    /** Opens the url it is given, shows the page's title when it finishes, close finishes. */
    @Test
    public void opensUrlShowsTitleAndCloses() {
        // The activity has to read its address from this extra, so the Intent is passed to
        // buildActivity rather than setting the url after start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WDCommonWebViewActivity.class)
                .putExtra("url", "https://shop.example/help");
        WDCommonWebViewActivity activity = Robolectric.buildActivity(WDCommonWebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://shop.example/help", shadowOf(webView).getLastLoadedUrl());

        // Robolectric's WebView reports the loaded url as the page's title
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://shop.example/help");
        assertEquals(webView.getTitle(), ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        // Without this check, an empty title and an empty text view would still pass the equality
        // above.
        assertFalse(webView.getTitle().isEmpty());

        // performClick runs the click listener at once on this thread, so isFinishing can be
        // checked on the very next line.
        activity.findViewById(R.id.title_img).performClick();
        assertTrue(activity.isFinishing());
    }
}
