/*
 * Reads the server's order-generation reply. On a success code it stores the order id on the
 * helper and launches the Google Play purchase for the helper's current skuId. Network errors,
 * unreadable bodies and non-success codes are only logged or dropped, so no purchase starts and no
 * callback fires.
 */
package com.lormebex.sdk.pay;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

import com.lormebex.sdk.ApiConfig;
import com.lormebex.sdk.util.LogUtil;

class GooglePayOrderSubscriber extends Subscriber<ResponseBody> {

    final GooglePayHelper helper;

    GooglePayOrderSubscriber(GooglePayHelper helper){
        this.helper = helper;
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.error("Gump payment in GooglePayHelper", "Error generating order. " + e.getMessage());
    }

    @Override
    public void onNext(ResponseBody response) {
        if (response == null) {
            return;
        }

        LogUtil.info("Gump payment in GooglePayHelper", "/v1/order/generate.do response:" + response);
        JSONObject json = null;

        try {
            // OkHttp's string() consumes the body, so it is read only once, here.
            json = new JSONObject(response.string());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (json == null || json.optInt("code") != ApiConfig.ResultCode.SUCCESS) {
            return;
        }

        // Stored on the helper, where GooglePayResultSubscriber later reads it to build the result
        // page URL.
        helper.orderId = json.optJSONObject("data").optString("orderId");

        LogUtil.info("Gump payment in GooglePayHelper", "Fetching Gump orderId finished,launching GP purchase.");
        helper.launchPurchase(helper.orderId, helper.skuId);
    }

    @Override
    public void onCompleted() {

    }
}
