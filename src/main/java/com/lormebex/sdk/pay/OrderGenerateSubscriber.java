/*
 * Turns the server's order reply into a launch of the external billing app. On a success code it
 * reads the order id and product id from the data object and builds the billing intent for the
 * package stored in ExternalPayHelper. It adds app, channel, product and order extras and starts
 * the intent for a result under REQUEST_CODE. Errors and non-success replies are logged or dropped
 * without reaching the pay callback.
 */
package com.lormebex.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.lormebex.sdk.ApiConfig;
import com.lormebex.sdk.GumpSDK;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

final class OrderGenerateSubscriber extends Subscriber<okhttp3.ResponseBody> {

    final Activity activity;

    OrderGenerateSubscriber(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Throwable e) {
        Log.e("ExternalPayHelper", "Error generating order. " + e.getMessage());
    }

    @Override
    public void onNext(ResponseBody response) {
        if (response == null) {
            return;
        }

        Log.i("ExternalPayHelper", "/v1/order/generate.do response:" + response);
        JSONObject json = null;

        try {
            json = new JSONObject(response.string());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (json == null || json.optInt("code") != ApiConfig.ResultCode.SUCCESS) {
            return;
        }

        String orderId = json.optJSONObject("data").optString("orderId");
        // payKitProductId is sent to the billing app under the skuId key.
        String sku_id = json.optJSONObject("data").optString("payKitProductId");

        Intent intent = ExternalPayHelper.createBillingIntent();
        intent.putExtra("appId", GumpSDK.appId);
        intent.putExtra("channelId", GumpSDK.serverId);
        intent.putExtra("skuId", sku_id);
        intent.putExtra("orderId", orderId);

        // The shared request code lets ExternalPayHelper.onActivityResult pick up the billing
        // result.
        activity.startActivityForResult(intent, ExternalPayHelper.REQUEST_CODE);
    }

    @Override
    public void onCompleted() {

    }

}
