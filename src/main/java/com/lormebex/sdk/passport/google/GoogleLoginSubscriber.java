/*
 * Handles the server's reply to a Google token upload for one GoogleLoginHandler. A successful
 * PassportResponse is saved into GumpPreference, turned into the current session key and
 * payChannel, and reported as a GumpUser with action code 4. A null or non-success reply resets
 * the Google login and reports -1, and a stream error does the same with -4.
 */
package com.lormebex.sdk.passport.google;

import com.lormebex.sdk.ApiConfig;
import com.lormebex.sdk.GumpPreference;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.bean.GumpUser;
import com.lormebex.sdk.net.PassportResponse;
import com.lormebex.sdk.passport.ActionCallback;
import com.lormebex.sdk.passport.AccessToken;
import com.lormebex.sdk.passport.GumpSessionKey;
import com.lormebex.sdk.util.LogUtil;

import rx.Subscriber;

class GoogleLoginSubscriber extends Subscriber<PassportResponse> {

    final GoogleLoginHandler handler;
    final ActionCallback callback;

    GoogleLoginSubscriber(GoogleLoginHandler handler, ActionCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onCompleted() {
        // uploading is cleared only here and in onError, not in onNext, so the handler stays
        // blocked until the stream terminates.
        handler.uploading = false;
    }

    @Override
    public void onError(Throwable e) {
        handler.uploading = false;
        GoogleLoginHandler.resetGoogleLogin(handler.activity);
        if (callback != null) {
            callback.onError(-4, "transfer google token has error");
        }
    }

    @Override
    public void onNext(PassportResponse userInfo) {
        // The null check comes first so getCode is never called on a null response.
        if ((userInfo != null) && (userInfo.getCode() == ApiConfig.ResultCode.SUCCESS)) {
            GumpPreference.getInstance(handler.activity).setLoginType(GumpPreference.ACCOUNT_TYPE_GOOGLE);
            GumpPreference.getInstance(handler.activity).setLastLoginType(GumpPreference.ACCOUNT_TYPE_GOOGLE);
            GumpPreference.getInstance(handler.activity).setQuickUname(userInfo.getNick());
            GumpPreference.getInstance(handler.activity).setGumpUid(userInfo.getUserId());
            // The same session key object becomes the global current token and goes into the
            // GumpUser handed to the callback.
            GumpSessionKey sessionKey = GumpSessionKey.createFromString(userInfo.getSessionKey());
            AccessToken.setCurrentAccessToken(sessionKey);
            GumpSDK.payChannel = userInfo.getUserId();
            GumpUser gumpUser = new GumpUser();
            gumpUser.setAccountType(GumpPreference.ACCOUNT_TYPE_GOOGLE);
            gumpUser.setSessionKey(sessionKey);
            gumpUser.setUid(userInfo.getUserId());
            LogUtil.debug("GoogleLoginHandler", "activity is " + (handler.activity == null ? "" : "not ") + "null");
            if (callback != null) {
                callback.onActionSucced(4, gumpUser);
            }
        } else {
            GoogleLoginHandler.resetGoogleLogin(handler.activity);
            if (callback != null) {
                callback.onError(-1, "transfer google token response has error");
            }
        }
    }
}
