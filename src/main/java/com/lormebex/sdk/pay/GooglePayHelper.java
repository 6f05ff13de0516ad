/*
 * Runs one Google Play in-app purchase and reports it to the game server. Order fields come either
 * from a Bundle, which initFromBundle turns into a ready-made query string, or from values the
 * payment web page passes in. startPurchase shows a loading dialog and starts setup of a new
 * IabHelper kept in a static field, so it must run before launchPurchase or receivedBroadcast use
 * that helper. launchPurchase passes an order id through as the purchase's extra data, and
 * handlePurchase sends the signed receipt to the server. The listener and subscriber classes get
 * this helper at construction and, being in the same package, can reach its package-private
 * methods.
 */
package com.lormebex.sdk.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.vending.billing.util.IabBroadcastReceiver;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Purchase;
import com.lormebex.sdk.ApiConfig;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.R;
import com.lormebex.sdk.bean.PayChannel;
import com.lormebex.sdk.callback.PurchaseCallback;
import com.lormebex.sdk.net.ApiClient;
import com.lormebex.sdk.ui.LoadingDialog;
import com.lormebex.sdk.util.DeviceUtil;
import com.lormebex.sdk.util.LogUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class GooglePayHelper implements IabBroadcastReceiver.IabBroadcastListener {
    /**
     * Request code passed to launchPurchaseFlow, so the activity result of the purchase can be
     * told apart from other results.
     */
    static final int REQUEST_CODE = 10001;
    String skuId;
    String orderId;
    Activity activity;
    LoadingDialog loadingDialog;
    /**
     * Static, so every helper instance shares it and each startPurchase call replaces it;
     * launchPurchase and receivedBroadcast use whichever helper was created last.
     */
    public static IabHelper iabHelper;
    private String publicKey = "";
    public static IabBroadcastReceiver broadcastReceiver;
    private static final String TAG = "Gump payment in GooglePayHelper";
    private String extraInfo;
    private String price;
    private String orderUrlQuery;
    /**
     * Set only on the web payment path; while it is non-null, notifyCanceled and notifyError leave
     * the activity open instead of finishing it.
     */
    WebView webView;
    private PurchaseCallback callback;
    /**
     * Sent as the webVer order parameter; fixed to "4" for Bundle-built helpers and taken from the
     * page otherwise.
     */
    private String webVer;
    IabHelper.QueryInventoryFinishedListener queryInventoryListener = new GooglePayInventoryListener(this);
    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new GooglePayPurchaseListener(this);
    IabHelper.OnConsumeFinishedListener consumeListener = new GooglePayConsumeListener(this);
    IabHelper.OnConsumeMultiFinishedListener purchaseUpdateListener = new GooglePayMultiConsumeListener(this);

    public GooglePayHelper(Activity activity, String publicKey, Bundle bundle) {

        // A null bundle fails at once with a RuntimeException, before any field is set.
        if (bundle == null) throw new RuntimeException("payInfo is Null");
        this.activity = activity;
        initFromBundle(bundle);
        this.publicKey = publicKey;
        webVer = "4";

    }

    final void notifyCanceled() {
        if (this.callback != null) {
            this.callback.onPurchaseCanceled();
        }
        if (webView == null) {
            this.activity.finish();
        }
    }

    final void notifyError() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        Toast.makeText(activity, R.string.pay_error, Toast.LENGTH_SHORT).show();
        if (this.callback != null) {
            this.callback.onPurchaseError(-1, "Can't complete purchasing flow with Goolge Play.");
        }
        if (webView == null) {
            this.activity.finish();
        }
    }

    public void submitOrder() {
        // orderUrlQuery ends with the amount key and its '=' sign, so appending price directly
        // fills that value; the role id parameter is filled from the extraInfo field.
        String str = this.orderUrlQuery + this.price + "&payType=Google&" + ApiConfig.ParamKey.SUB_PAY_GATE_ID + "=" + PayChannel.PAY_GOOGLE + "&" + ApiConfig.ParamKey.ROLE_ID + "=" + extraInfo + "&webVer=" + webVer + "&from=android";
        // Every '?' is removed, not only a leading one, before the string is split into key=value
        // pairs.
        str = str.replace("?", "");
        String[] params = str.split("&");
        Map<String, Object> map = new HashMap<String, Object>();
        for (String s : params) {
            // A pair such as "webVer=" splits into one element, so its value becomes an empty
            // string; a repeated key keeps its last value, and values stay URL-encoded because
            // nothing decodes them here.
            String[] pair = s.split("=");
            map.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        ApiClient.getInstance().generateOrder(map).subscribe(new GooglePayOrderSubscriber(this));
    }

    public void startPurchase() {
        // The dialog can't be dismissed by touching outside it; notifyError is one path that
        // closes it.
        loadingDialog = new LoadingDialog(activity,R.style.Theme_Translucent);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        iabHelper = new IabHelper(this.activity, publicKey);
        iabHelper.startSetup(new GooglePaySetupListener(this));
    }

    public void initFromBundle(Bundle bundle) {
        String appIdParam = "appId=" + GumpSDK.appId;
        String appKeyParam = "&appKey=" + GumpSDK.appKey;
        String userIdParam = "&userId=" + GumpSDK.payChannel;
        String serverIdValue = bundle.getString(ApiConfig.ParamKey.SERVER_ID);
        this.skuId = bundle.getString(ApiConfig.ParamKey.PRODUCT);
        String extraInfoValue = bundle.getString(ApiConfig.ParamKey.EXTRA_INFO);
        this.extraInfo = bundle.getString(ApiConfig.ParamKey.ROLE_ID);
        // Read as a float, so 4.99f becomes "4.99" and a missing amount becomes "0.0".
        this.price = String.valueOf(bundle.getFloat(ApiConfig.ParamKey.AMOUNT));
        String channelId = GumpSDK.serverId;
        String serverIdKey = "&" + ApiConfig.ParamKey.SERVER_ID + "=";
        String productKey = "&" + ApiConfig.ParamKey.PRODUCT + "=";
        // Only the product id and the extra info are URL-encoded; the server id is inserted as
        // read from the bundle.
        String encodedSkuId = URLEncoder.encode(this.skuId);
        String extraInfoKey = "&" + ApiConfig.ParamKey.EXTRA_INFO + "=";
        String encodedExtraInfo = URLEncoder.encode(extraInfoValue);
        String operator = DeviceUtil.getEncodedOperatorInfo();
        String amountKey = "&" + ApiConfig.ParamKey.AMOUNT + "=";
        // userId carries GumpSDK.payChannel, which JSPassport sets to the logged-in uid, and
        // channelId carries GumpSDK.serverId. The string stops at the amount key so submitOrder
        // can append the price.
        this.orderUrlQuery = appIdParam + appKeyParam + userIdParam + "&channelId=" + channelId + serverIdKey + serverIdValue + productKey + encodedSkuId + extraInfoKey + encodedExtraInfo + "&sdk_ver=" + GumpSDK.SDK_VERSION + "&operator=" + operator + amountKey;

    }

    public GooglePayHelper(Activity activity, String googlePayKey, String price, String skuId, String extraInfo, String orderUrlQuery, String webVer) {
        this.activity = activity;
        this.skuId = skuId;
        this.price = price;
        this.extraInfo = extraInfo;
        this.orderUrlQuery = orderUrlQuery;
        this.webVer = webVer;
        this.publicKey = googlePayKey;
        // Logs only whether the key and product id are present, never their values.
        LogUtil.debug(TAG, "Google Play public key is " + (TextUtils.isEmpty(googlePayKey) ? "empty" : "got"));
        LogUtil.debug(TAG, "Google Play skuId is " + (TextUtils.isEmpty(skuId) ? "empty" : "got"));
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setCallback(PurchaseCallback callback) {
        this.callback = callback;
    }

    protected synchronized void launchPurchase(String orderId, String skuId) {
        try {
            // If another IabHelper operation is still running, the flow is not started and the
            // error path runs instead.
            iabHelper.launchPurchaseFlow(this.activity, skuId, REQUEST_CODE, purchaseFinishedListener, orderId);
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtil.error(TAG, "Error launching purchase flow. Another async operation in progress.");
            notifyError();
        }
    }

    void handlePurchase(Purchase purchase) {
        if (this.callback != null) {
            // The callback is told of completion, with null, before the server has checked the
            // receipt.
            this.callback.onPurchaseCompleted(null);
        }
        ProgressDialog progressDialog = ProgressDialog.show(this.activity, "", this.activity.getString(R.string.loading));
        // The original purchase JSON and its signature go to the server; the progress dialog is
        // handed to the subscriber together with this helper.
        ApiClient.getInstance().payGooglePlay(purchase.getOriginalJson(), purchase.getSignature()).subscribe(new GooglePayResultSubscriber(this, progressDialog));
    }

    @Override
    public void receivedBroadcast() {
        LogUtil.info(TAG, "Received broadcast notification. Querying inventory.");
        try {
            // If another IabHelper operation is in progress, the query is logged as an error and
            // skipped.
            iabHelper.queryInventoryAsync(this.queryInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtil.error(TAG, "Error querying inventory. Another async operation in progress.");
        }
    }
}
