/*
 * Sends an unexpired Facebook token to the server to log in. The uploading flag drops repeat calls
 * while a request is in flight, and FBLoginSubscriber clears it and reports the result. logout
 * swaps the current token and clears Facebook cookies.
 */
package com.lormebex.sdk.passport.fb;

import android.app.Activity;

import com.lormebex.sdk.net.ApiClient;
import com.lormebex.sdk.passport.AccessToken;
import com.lormebex.sdk.passport.ActionCallback;
import com.lormebex.sdk.passport.WechatAccessToken;
import com.lormebex.sdk.util.LogUtil;
import com.lormebex.sdk.web.CookiesUtility;

public class FBLoginHandler {

    private final static String TAG = "FBLoginHandler";

    /**
     * Shared with FBLoginSubscriber, which resets it when the request completes or fails.
     */
    boolean uploading = false;
    Activity activity;

    public FBLoginHandler(Activity activity){
        this.activity = activity;
    }

    public void loginWithToken(FBAccessToken accessToken, ActionCallback callback) {
        if(uploading){
            LogUtil.debug(TAG, "FB login result is being uploaded,the task is duplicated.");
            // A second call while uploading is dropped silently, with no callback.
            return;
        }
        if(accessToken.isExpired()){
            if(callback != null){
                // Expired tokens are reported with code -6 and never sent.
                callback.onError(-6,"FB token is expired");
            }
            return;
        }
        uploadToken(accessToken.getToken(), callback);
    }

    public static void logout(Activity activity){
        // The current token becomes a WechatAccessToken built with the FB_TOKEN type.
        FBAccessToken.setCurrentAccessToken(new WechatAccessToken(AccessToken.TokenType.FB_TOKEN));
        CookiesUtility.clearFacebookCookies(activity.getApplicationContext());
    }

    private void uploadToken(String accessToken, ActionCallback callback){
        // Set before subscribing, so a call that arrives before the response is ignored.
        uploading = true;
        ApiClient.getInstance().checkFacebookLogin(accessToken)
                .subscribe(new FBLoginSubscriber(this, callback));
    }

}
