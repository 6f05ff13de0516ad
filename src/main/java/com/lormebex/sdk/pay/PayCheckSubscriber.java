/*
 * Reports whether the external billing package is online. A success reply stores the package name
 * in ExternalPayHelper and passes the online flag to the callback, while a request error passes
 * false.
 */
package com.lormebex.sdk.pay;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

import com.lormebex.sdk.ApiConfig;

final class PayCheckSubscriber extends Subscriber<okhttp3.ResponseBody> {
    final ExternalPayHelper.ExternalPayCallback callback;

    PayCheckSubscriber(ExternalPayHelper.ExternalPayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCompleted() {

    }

    /**
     * A failed request reports the package as not online.
     */
    @Override
    public void onError(Throwable e) {
        if (callback != null) {
            callback.onActionDone(ExternalPayHelper.ExternalPayCallback.ACTION_PACKAGE_STATUS, false);
        }
    }

    @Override
    public void onNext(okhttp3.ResponseBody responseBody) {
        try {
            JSONObject jsonObject = new JSONObject(responseBody.string());
            int code = jsonObject.optInt("code");
            // A non-success code or an unreadable body produces no callback at all, unlike a
            // request error.
            if (ApiConfig.ResultCode.SUCCESS == code) {
                // Missing fields fall back to org.json defaults: false for isOnline and an empty
                // packageName, which makes openMarket return early.
                boolean isOnline = jsonObject.optBoolean("isOnline");
                ExternalPayHelper.packageName = jsonObject.optString("packageName");
                if (callback != null) {
                    callback.onActionDone(ExternalPayHelper.ExternalPayCallback.ACTION_PACKAGE_STATUS, isOnline);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
