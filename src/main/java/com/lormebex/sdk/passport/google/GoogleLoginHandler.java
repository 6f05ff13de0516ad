/*
 * Sends a Google access token to the server to sign in, with the uploading flag blocking
 * overlapping attempts. login rejects expired tokens with error -6; otherwise uploadToken sets the
 * flag and subscribes a GoogleLoginSubscriber, which reads activity and clears the flag when the
 * request finishes or fails.
 */
package com.lormebex.sdk.passport.google;

import android.app.Activity;

import com.lormebex.sdk.net.ApiClient;
import com.lormebex.sdk.passport.AccessToken;
import com.lormebex.sdk.passport.ActionCallback;
import com.lormebex.sdk.passport.WechatAccessToken;
import com.lormebex.sdk.util.LogUtil;
import com.lormebex.sdk.web.CookiesUtility;

public class GoogleLoginHandler {
    private static final String TAG = "GoogleLoginHandler";

    Activity activity;
    /**
     * Package-private so GoogleLoginSubscriber can reset it; set only in uploadToken.
     */
    boolean uploading = false;

    public GoogleLoginHandler(Activity activity) {
        this.activity = activity;
    }

    public void login(GoogleAccessToken googleToken, ActionCallback callback) {
        // A call made while a request is pending is dropped without invoking its callback.
        if (uploading) {
            LogUtil.debug(TAG, "Google login result is being uploaded,the task is duplicated.");
            return;
        }
        if (googleToken.isExpired()) {
            if (callback != null) {
                callback.onError(-6, "Google token is expired");
            }
            return;
        }
        uploadToken(googleToken.getToken(), callback);
    }

    public static void resetGoogleLogin(Activity activity) {
        // Both failure paths in GoogleLoginSubscriber call this, replacing the current token with
        // a WechatAccessToken typed GOOGLE_TOKEN and clearing Google cookies.
        AccessToken.setCurrentAccessToken(new WechatAccessToken(AccessToken.TokenType.GOOGLE_TOKEN));
        CookiesUtility.clearGoogleCookies(activity.getApplicationContext());
    }

    private void uploadToken(String googleToken, ActionCallback callback) {
        uploading = true;
        ApiClient.getInstance().googleLogin(googleToken).subscribe(new GoogleLoginSubscriber(this, callback));
    }
}
