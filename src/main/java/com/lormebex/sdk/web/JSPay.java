/*
 * JavaScript bridge for the payment page shown in PaymentActivity: payWithGP starts a Google Play
 * purchase through GooglePayHelper with the order query given at construction and the web version
 * the page reported, and closeWin ends the page and reports the outcome to
 * GumpSDK.purchaseCallback. The page should call webVer before payWithGP, otherwise a null version
 * is passed on.
 */
package com.lormebex.sdk.web;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.PaymentActivity;
import com.lormebex.sdk.pay.GooglePayHelper;
import com.lormebex.sdk.util.DeviceUtil;
import com.lormebex.sdk.util.LogUtil;

public class JSPay {
    private PaymentActivity context;
    private String generateOrderUrlQuery;
    private WebView web;
    private String webVer;
    private static final String TAG = "JSPay";

    public JSPay(Context context, WebView web, String generateOrderUrlQuery) {
        // The context must be a PaymentActivity; any other Context makes this cast throw
        // ClassCastException.
        this.context = (PaymentActivity) context;
        this.generateOrderUrlQuery = generateOrderUrlQuery;
        this.web = web;


    }

    @JavascriptInterface
    public void closeWin(String money, String token, String orderId) {
        // The activity is finished first; a null or empty money value counts as a cancel, anything
        // else as a completed purchase.
        context.finish();
        if (GumpSDK.purchaseCallback != null) {
            if (TextUtils.isEmpty(money)) {
                GumpSDK.purchaseCallback.onPurchaseCanceled();
            } else {
                GumpSDK.purchaseCallback.onPurchaseCompleted(null);
            }


        }
    }

    /**
     * 是否支持Google Play
     */
    @JavascriptInterface
    public boolean hasGP() {
        return DeviceUtil.isGooglePlayInstalled();
    }

    /**
     * 暂时不支持
     */
    @JavascriptInterface
    public void payWithBlue(final int payType, final int price, final String skuId, final String serviceName) {
        LogUtil.info(TAG, "Blue payment has been not supported!");
    }

    @JavascriptInterface
    public void payWithGP(final String googleKey, String skuId,String price, String extraInfo) {
        if (this.context != null) {
            GooglePayHelper googlePayHelper = new GooglePayHelper(this.context, googleKey, price, skuId, extraInfo, this.generateOrderUrlQuery, this.webVer);
            // With the WebView set, the helper keeps this activity open if the purchase is
            // canceled or fails.
            googlePayHelper.setWebView(this.web);
            googlePayHelper.startPurchase();
        }
    }

    @JavascriptInterface
    public void webVer(String web_ver) {
        this.webVer = web_ver;
    }

}
