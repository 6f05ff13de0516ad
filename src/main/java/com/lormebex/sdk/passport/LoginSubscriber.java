/*
 * Handles the server reply to an account login. On success it records the login type, user name
 * and id in GumpPreference. It then turns the reply's session string into a GumpSessionKey, makes
 * it the current persisted session, and hands the listener a GumpUser with action code 4. Known
 * failure codes map to negative codes: -2 for a wrong password, -3 for an unknown user and -1 for
 * anything else, with -4 when the request itself fails.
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

class LoginSubscriber extends Subscriber<PassportResponse> {
    final PassportManager presenter;
    final ActionCallback listener;
    final Activity activity;
    final String userName;

    LoginSubscriber(PassportManager presenter, ActionCallback listener, Activity activity, String userName) {
        this.presenter = presenter;
        this.listener = listener;
        this.activity = activity;
        this.userName = userName;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (listener != null) {
            listener.onError(-4, "network error");
        }
    }

    @Override
    public void onNext(PassportResponse passportResponse) {
        if (passportResponse.getCode() == ApiConfig.ResultCode.SUCCESS) {
            //登录方式
            GumpPreference.getInstance(activity).setLoginType(GumpPreference.ACCOUNT_TYPE_REG);
            GumpPreference.getInstance(activity).setLastLoginType(GumpPreference.ACCOUNT_TYPE_REG);
            GumpPreference.getInstance(activity).setQuickUname(userName);
            GumpPreference.getInstance(activity).setGumpUid(passportResponse.getUserId());
            //保存用户列表
            GumpPreference.getInstance(activity).addUserHistory(userName);

            // createFromString expects the token@seconds form and throws AccessTokenException when
            // the string is empty or lacks the second part.
            GumpSessionKey session = GumpSessionKey.createFromString(passportResponse.getSessionKey());
            // Setting the key as current also saves it in AccessTokenCache under the session
            // entry.
            AccessToken.setCurrentAccessToken(session);

            // payChannel holds the user id returned by the server.
            GumpSDK.payChannel = passportResponse.getUserId();

            if (listener != null) {
                GumpUser gumpUser = new GumpUser();
                gumpUser.setUid(passportResponse.getUserId());
                gumpUser.setSessionKey(session);
                gumpUser.setAccountType(GumpPreference.ACCOUNT_TYPE_REG);
                listener.onActionSucced(4, gumpUser);
            }

        } else if (passportResponse.getCode() == ApiConfig.ResultCode.WRONG_PASSWORD) {
            if (listener != null) {
                listener.onError(-2, "password is invilad");
            }
        } else if (passportResponse.getCode() == ApiConfig.ResultCode.USER_UNKNOWN) {
            if (listener != null) {
                listener.onError(-3, "user is not exists");
            }
        } else {
            if (listener != null) {
                listener.onError(-1, "login response error");
            }
            // The debug toast shows the whole reply only for unrecognised codes.
            LogUtil.showDebugToast(activity, "response:" + passportResponse);
        }

    }
}
