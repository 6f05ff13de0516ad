/*
 * Handles the server reply that begins an in-app purchase through Google Play billing. On the
 * success code it takes the public key from the google field of the data object. It pairs that key
 * with the launching PaymentActivity's pay info bundle and hands both to a new GooglePayHelper,
 * which starts the purchase. The loading dialog opened by PaymentActivity.startIap is closed on
 * completion or on error.
 */
package com.lormebex.sdk;

import android.os.Bundle;

import com.lormebex.sdk.callback.PurchaseCallback;
import com.lormebex.sdk.pay.GooglePayHelper;
import com.lormebex.sdk.ui.LoadingDialog;
import com.lormebex.sdk.util.LogUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

class InitGoogleSubscriber extends Subscriber<ResponseBody> {
    final PaymentActivity activity;
    final LoadingDialog loadingDialog;

    InitGoogleSubscriber(PaymentActivity activity, LoadingDialog loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onCompleted() {
        loadingDialog.cancel();
    }

    @Override
    public void onError(Throwable e) {
        loadingDialog.cancel();
    }

    @Override
    public void onNext(ResponseBody body) {
        // Stays null when the body cannot be read or is not valid JSON. That case falls to the
        // branch below, which reports error -1 to the purchase callback.
        JSONObject response = null;
        try {
            response = new JSONObject(body.string());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (response != null) {
            LogUtil.debug("PaymentActivity", ApiConfig.INIT_GOOGLE_PATH + "==>" + response.toString());
            int code = response.optInt(ApiConfig.ParamKey.CODE);
            if (code == ApiConfig.ResultCode.SUCCESS) {
                JSONObject obj = response.optJSONObject("data");
                String googlePubKey = obj.optString("google");
                Bundle payBundle = activity.getIntent().getBundleExtra(ApiConfig.ParamKey.PAY_INFO);
                GooglePayHelper payHelper = new GooglePayHelper(activity, googlePubKey, payBundle);
                // Purchase results go to whatever global purchase callback is set at this moment.
                payHelper.setCallback(GumpSDK.purchaseCallback);
                payHelper.startPurchase();
            } else {
                // A well-formed reply with any other code is only logged, and the activity stays
                // open.
                LogUtil.debug("PaymentActivity", "response code:" + code);
            }
        } else {
            PurchaseCallback purchaseCallback = GumpSDK.purchaseCallback;
            if (purchaseCallback != null) {
                purchaseCallback.onPurchaseError(-1, "Can't fetch the google pubkey from Northwind.");
            }
        }
    }
}
