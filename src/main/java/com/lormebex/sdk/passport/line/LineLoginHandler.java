/*
 * Checks a stored Line token with the server to sign in, with the uploading flag guarding against
 * overlapping requests. login rejects a token only after its refresh window; checkLogin picks the
 * credential to send and subscribes a LineLoginSubscriber, which clears the flag and handles the
 * reply.
 */
package com.lormebex.sdk.passport.line;

import android.app.Activity;

import com.lormebex.sdk.net.ApiClient;
import com.lormebex.sdk.passport.AccessToken;
import com.lormebex.sdk.passport.ActionCallback;
import com.lormebex.sdk.passport.WechatAccessToken;
import com.lormebex.sdk.util.LogUtil;

public class LineLoginHandler {
    private static final String TAG = "LineLoginHandler";

    Activity activity;
    boolean uploading = false;

    public LineLoginHandler(Activity activity) {
        this.activity = activity;
    }

    public void login(LineAccessToken lineToken, ActionCallback callback) {
        if (uploading) {
            LogUtil.debug(TAG, "FB login result is being uploaded,the task is duplicated.");
            return;
        }
        // Uses the ten-day refresh window rather than plain expiry, so a token whose access part
        // has expired can still proceed.
        if (lineToken.isRefreshExpired()) {
            if (callback != null) {
                callback.onError(-6, "Line token is expired");
            }
            return;
        }
        checkLogin(lineToken, callback);
    }

    public static void resetLineLogin() {
        LineAccessToken.setCurrentAccessToken(new WechatAccessToken(AccessToken.TokenType.LINE_TOKEN));
    }

    private void checkLogin(LineAccessToken lineToken, ActionCallback callback) {
        uploading = true;
        // An unexpired token sends the access token and an empty refresh token, and an expired one
        // the reverse: a token that expired three days ago sends "" and its refresh token.
        ApiClient.getInstance().checkLineLogin(
                lineToken.isExpired()?"":lineToken.getToken(),
                lineToken.isExpired()?lineToken.getRefreshToken():"",
                lineToken.getUserId()
        ).subscribe(new LineLoginSubscriber(this, callback));
    }

}
