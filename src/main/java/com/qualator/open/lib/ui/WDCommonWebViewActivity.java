/*
 * Shows one web page whose address comes from the intent's url extra. Once a page finishes
 * loading, the title bar takes that page's title, and tapping the title image closes the screen.
 */
package com.qualator.open.lib.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.qualator.open.lib.R;

public class WDCommonWebViewActivity extends AppCompatActivity {

    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wd_common_web_view_activity);
        titleView = findViewById(R.id.title_tv);
        String url = getIntent().getStringExtra("url");
        WebView webview = findViewById(R.id.webview);
        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The title is read from the WebView only after loading finishes.
                String title = webView.getTitle();
                // An empty or missing title leaves the previous text in place.
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }
        });
        findViewById(R.id.title_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
