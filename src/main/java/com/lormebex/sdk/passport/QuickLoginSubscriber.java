/*
 * Handles the reply to a quick login. On success it sets the pay channel to the returned user id,
 * records the quick-registration login type in GumpPreference and gives the listener a GumpUser
 * with action code 4. Any other code yields -1, and a failed request yields -4.
 */
package com.lormebex.sdk.passport;

import android.app.Activity;

import com.lormebex.sdk.ApiConfig;
import com.lormebex.sdk.GumpPreference;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.bean.GumpUser;
import com.lormebex.sdk.net.PassportResponse;
import com.lormebex.sdk.util.LogUtil;

import rx.Subscriber;

class QuickLoginSubscriber extends Subscriber<PassportResponse> {
    final PassportManager presenter;
    final ActionCallback listener;
    final Activity activity;

    QuickLoginSubscriber(PassportManager presenter, ActionCallback listener, Activity activity) {
        this.presenter = presenter;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

        if (listener != null) {
            listener.onError(-4, "network error");
        }

    }

    @Override
    public void onNext(PassportResponse passportResponse) {
        // The whole reply is logged before its code is checked.
        LogUtil.info("Passport", "quickLogin resp:" + passportResponse);
        // 100000: request succeeded
        if (passportResponse.getCode() == ApiConfig.ResultCode.SUCCESS) {

            GumpSDK.payChannel = passportResponse.getUserId();
            GumpPreference.getInstance(activity).setLastLoginType(GumpPreference.ACCOUNT_TYPE_QUICK_REG);
            GumpPreference.getInstance(activity).setLoginType(GumpPreference.ACCOUNT_TYPE_QUICK_REG);
            GumpUser gumpUser = new GumpUser();
            gumpUser.setAccountType(GumpPreference.ACCOUNT_TYPE_QUICK_REG);
            // The session key is parsed from the token@seconds string and attached to the user
            // object only. Unlike the account login, it is not made the current token here, so
            // AccessTokenCache is not written.
            gumpUser.setSessionKey(GumpSessionKey.createFromString(passportResponse.getSessionKey()));
            gumpUser.setUid(passportResponse.getUserId());


            if (listener != null) {
                listener.onActionSucced(4, gumpUser);
            }

        } else {
            if (listener != null) {
                listener.onError(-1, "quick login respose error");
            }
        }
    }
}
