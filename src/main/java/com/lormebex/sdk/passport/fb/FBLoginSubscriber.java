/*
 * Handles the server's reply to a Facebook token check. On a success code it records the login
 * type, nickname and user id in preferences, sets the payment channel to the user id, installs the
 * returned session key as the current token, and hands a GumpUser to the callback with action 4. A
 * failure code or a transport error logs the user out and reports code -1 or -4 respectively.
 */
package com.lormebex.sdk.passport.fb;

import com.lormebex.sdk.ApiConfig;
import com.lormebex.sdk.GumpPreference;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.bean.GumpUser;
import com.lormebex.sdk.net.PassportResponse;
import com.lormebex.sdk.passport.AccessToken;
import com.lormebex.sdk.passport.ActionCallback;
import com.lormebex.sdk.passport.GumpSessionKey;
import com.lormebex.sdk.util.LogUtil;

import rx.Subscriber;

class FBLoginSubscriber extends Subscriber<PassportResponse> {

    final FBLoginHandler handler;
    final ActionCallback callback;

    FBLoginSubscriber(FBLoginHandler handler, ActionCallback callback){
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onCompleted() {
        // Releases the handler's duplicate-request guard when the stream ends normally.
        handler.uploading = false;
    }

    @Override
    public void onError(Throwable e) {
        handler.uploading = false;
        // Error paths clear the Facebook token and cookies so no half-finished login remains.
        FBLoginHandler.logout(handler.activity);
        if(callback != null){
            callback.onError(-4, "transfer FB token has error");
        }
    }

    @Override
    public void onNext(PassportResponse response) {
        LogUtil.info("FBLoginHandler","/v5/facebook/checklogin.do response:" + response);

        // A null response takes the failure branch.
        if (response != null
                && response.getCode() == ApiConfig.ResultCode.SUCCESS) {

            GumpPreference.getInstance(handler.activity).setLoginType(GumpPreference.ACCOUNT_TYPE_FB_WEB);
            GumpPreference.getInstance(handler.activity).setLastLoginType(GumpPreference.ACCOUNT_TYPE_FB_WEB);
            GumpPreference.getInstance(handler.activity).setQuickUname(response.getNick());
            GumpPreference.getInstance(handler.activity).setGumpUid(response.getUserId());
            // The static payment channel becomes the user id, which ExternalPayHelper.startPay
            // later sends as userId.
            GumpSDK.payChannel = response.getUserId();
            GumpSessionKey sessionKey = GumpSessionKey.createFromString(response.getSessionKey());

            // The session key is installed as the current token before the callback runs.
            AccessToken.setCurrentAccessToken(sessionKey);

            GumpUser user = new GumpUser();
            user.setAccountType(GumpPreference.ACCOUNT_TYPE_FB);
            user.setSessionKey(sessionKey);
            user.setUid(response.getUserId());

            LogUtil.debug("FBLoginHandler","activity is " + (handler.activity == null?"":"not ") + "null");

            if (this.callback != null) {
                this.callback.onActionSucced(4, user);
            }
        } else {
            FBLoginHandler.logout(handler.activity);
            if(this.callback != null){
                this.callback.onError(-1,"transfer FB token response has error");
            }
        }
    }

}
