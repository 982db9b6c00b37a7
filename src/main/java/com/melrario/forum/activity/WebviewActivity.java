/*
 * Builds the whole screen from one WebView made in code and turns on swipe-to-close before the
 * page starts loading.
 */
package com.melrario.forum.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.melrario.forum.base.BaseActivity;

/**
 * Opens the link in the extra url.
 */
public class WebviewActivity extends BaseActivity {

    @Override
    protected void setAppTheme() {
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        WebView webView = new WebView(this);
        setContentView(webView);
        setSlidrCanBack();
        // No WebViewClient or settings are set, so the WebView's defaults apply.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
