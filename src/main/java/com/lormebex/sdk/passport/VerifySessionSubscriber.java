/*
 * Checks a saved session key against the server and, when it is still valid, renews its expiry. A
 * success reply carries the remaining lifetime in seconds. A positive value builds a new
 * GumpSessionKey with the same token, makes it the current persisted session, sets the pay channel
 * and passes a GumpUser with action code 4. An expired or unknown session, or zero remaining time,
 * gives -7; other codes give -1, and a request failure gives -4.
 */
package com.lormebex.sdk.passport;

import android.app.Activity;

import com.lormebex.sdk.ApiConfig;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.bean.GumpUser;
import com.lormebex.sdk.net.PassportResponse;
import com.lormebex.sdk.net.ResponseParser;
import com.lormebex.sdk.util.LogUtil;

import java.util.Date;

import rx.Subscriber;

class VerifySessionSubscriber extends Subscriber<PassportResponse> {
    final PassportManager presenter;
    final Activity activity;
    final ActionCallback listener;
    final String userId;
    final GumpSessionKey sessionKey;
    final int accountType;

    VerifySessionSubscriber(PassportManager presenter, Activity activity, ActionCallback listener, String userId, GumpSessionKey sessionKey, int accountType) {
        this.presenter = presenter;
        this.activity = activity;
        this.listener = listener;
        this.userId = userId;
        this.sessionKey = sessionKey;
        this.accountType = accountType;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        LogUtil.showDebugToast(activity, "服务器无返回数据！！");
        if (listener != null) {
            listener.onError(-4, "network error");
        }
    }

    @Override
    public void onNext(PassportResponse passportResponse) {
        int code = passportResponse.getCode();
        if (code == ApiConfig.ResultCode.SUCCESS) {
            long lastTime = passportResponse.getExpires();
            // A success reply with no positive remaining time means the key has expired.
            if (lastTime > 0) {
                GumpSDK.payChannel = userId;
                // renew the key with the remaining lifetime in seconds
                GumpSessionKey renewedKey = new GumpSessionKey(sessionKey.getToken(), new Date(new Date().getTime() + (lastTime * 1000)));
                AccessToken.setCurrentAccessToken(renewedKey);
                GumpUser gumpUser = new GumpUser();
                gumpUser.setUid(userId);
                gumpUser.setSessionKey(renewedKey);
                gumpUser.setAccountType(accountType);
                if (listener != null) {
                    listener.onActionSucced(4, gumpUser);
                }
            } else if (listener != null) {
                listener.onError(-7, "SessionKey has expired ");
            }
        } else if (code == ResponseParser.CODE_SESSION_EXPIRED || code == ResponseParser.CODE_SESSION_UNKNOWN) {
            if (listener != null) {
                listener.onError(-7, "SessionKey has expired ");
            }
        } else {
            // The debug toast shows the whole reply only for codes not handled above.
            LogUtil.showDebugToast(activity, "response:" + passportResponse);
            if (listener != null) {
                listener.onError(-1, "verify session response has error");
            }
        }

    }
}
