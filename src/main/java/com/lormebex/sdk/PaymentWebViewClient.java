/*
 * Drives the payment WebView and routes each navigation through shouldOverrideUrlLoading. The
 * owning activity's loading bar is shown when a page starts and hidden when it finishes. sms:
 * links go to an external messaging app, and links to the LINE pay host open in an external
 * viewer. Every other URL is loaded in this same WebView.
 */
package com.lormebex.sdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lormebex.sdk.util.LogUtil;

class PaymentWebViewClient extends WebViewClient {
	
	final PaymentActivity paymentActivity;
	
	PaymentWebViewClient(PaymentActivity paymentActivity) {
		this.paymentActivity = paymentActivity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		paymentActivity.loadingBar.setVisibility(View.GONE);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		paymentActivity.loadingBar.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogUtil.debug("PaymentActivity", "The webview is going to load url:" + url);
		// Every branch returns true, so the WebView never loads an sms: URL itself. When no app
		// can handle it, the link is only logged.
		if (url.startsWith("sms:")) {
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse(url));
			try {
				paymentActivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				LogUtil.debug("PaymentActivity", "No app can send " + url);
			}
		} else if (url.startsWith("https://web-pay.line.me")){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			view.getContext().startActivity(intent);
			return true;
		}else {
			// Loading the URL explicitly and then returning true keeps ordinary navigation inside
			// this WebView.
			view.loadUrl(url);
		}
		return true;
	}
	
}
