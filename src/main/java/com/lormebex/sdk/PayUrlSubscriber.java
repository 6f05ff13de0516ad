/*
 * Handles the reply for a pay type 2 gateway. On the success code it switches the PaymentActivity
 * to its web layout, exposes a JSPay bridge to the page under the name sdk and loads the url
 * field. A non-success code, an unreadable body, invalid JSON or a request error all end in
 * onPaymentError.
 */
package com.lormebex.sdk;

import com.lormebex.sdk.util.LogUtil;
import com.lormebex.sdk.web.JSPay;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

class PayUrlSubscriber extends Subscriber<ResponseBody> {
    final PaymentActivity activity;

    PayUrlSubscriber(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Throwable e) {
        activity.onPaymentError(e.getMessage());
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(ResponseBody resp) {
        try {
            String text = resp.string();
            JSONObject json = new JSONObject(text);
            if (ApiConfig.ResultCode.SUCCESS == json.optInt("code")) {
                String paymentUrl = json.optString("url");
                // initWebView must run first because it inflates the layout and assigns webView.
                // The bridge is added before loadUrl so the loaded page can see it.
                activity.initWebView(true);
                activity.webView.addJavascriptInterface(new JSPay(activity, activity.webView, paymentUrl), "sdk");
                LogUtil.debug("PaymentActivity", "payment url:" + paymentUrl);
                activity.webView.loadUrl(paymentUrl);
            } else {
                // The whole response text becomes the error message passed to the purchase
                // callback.
                activity.onPaymentError(text);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            activity.onPaymentError(e.getMessage());
        }
    }
}
