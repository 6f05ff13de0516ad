/*
 * After a purchase report is sent, closes the progress dialog. It then shows the server's result
 * page for the current order in the helper's WebView or, when there is none, finishes the
 * activity.
 */
package com.lormebex.sdk.pay;

import android.app.ProgressDialog;

import com.lormebex.sdk.ApiConfig;

import okhttp3.ResponseBody;

import rx.Subscriber;

class GooglePayResultSubscriber extends Subscriber<ResponseBody> {

    final GooglePayHelper helper;
    final ProgressDialog dialog;

    GooglePayResultSubscriber(GooglePayHelper helper, ProgressDialog dialog){
        this.helper = helper;
        this.dialog = dialog;
    }

    @Override
    public void onCompleted() {
        dialog.cancel();
    }

    @Override
    public void onError(Throwable e) {
        dialog.cancel();
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        // The response body is not read; any delivered item triggers the navigation.
        if (helper.webView != null) {
            helper.webView.loadUrl(ApiConfig.getBaseUrl() + "/v2/p/result.do?oid=" + helper.orderId);
        } else if (helper.activity != null) {
            helper.activity.finish();
        }
    }

}
