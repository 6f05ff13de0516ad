package com.evvodor.campaignsdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the campaign page whose URL CampaignAgent hands over under the "cu" extra.
 */
public class CampaignActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // The campaign page needs JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links on the page open in this view instead of another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("cu"));
    }
}
