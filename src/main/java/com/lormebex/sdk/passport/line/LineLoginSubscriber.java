/*
 * Handles the raw server reply to a Line login check for one LineLoginHandler. onNext parses the
 * body as JSON and stores any Line token found; when user info parses, it saves that info to
 * GumpPreference, sets the session key and payChannel, and reports a GumpUser with code 4. An
 * unreadable body or missing user info resets the Line login and reports -1, while a stream error
 * resets it and reports -4. The handler's uploading flag is cleared only in onCompleted and
 * onError.
 */
package com.lormebex.sdk.passport.line;

import com.lormebex.sdk.GumpPreference;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.bean.GumpUser;
import com.lormebex.sdk.bean.LoginCredentials;
import com.lormebex.sdk.net.ResponseParser;
import com.lormebex.sdk.passport.AccessToken;
import com.lormebex.sdk.passport.ActionCallback;
import com.lormebex.sdk.passport.GumpSessionKey;
import com.lormebex.sdk.util.LogUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

class LineLoginSubscriber extends Subscriber<ResponseBody> {

    final LineLoginHandler handler;
    final ActionCallback callback;

    LineLoginSubscriber(LineLoginHandler handler, ActionCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onCompleted() {
        handler.uploading = false;
    }

    @Override
    public void onError(Throwable e) {
        handler.uploading = false;
        LineLoginHandler.resetLineLogin();
        if (callback != null) {
            // Passes the exception's own message, which can be null.
            callback.onError(-4, e.getMessage());
        }
    }

    @Override
    public void onNext(ResponseBody body) {
        JSONObject result = null;
        try {
            // string() reads the whole body; a parse or read failure is only logged and leaves
            // result null, which leads to the error path at the end.
            result = new JSONObject(body.string());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (result != null) {
            LoginCredentials user = ResponseParser.parseUserInfo(result);
            LineAccessToken lineAccessToken = ResponseParser.parseLineToken(result);
            if (lineAccessToken != null) {
                // The token is stored before user info is checked, so it is set even when the
                // reply then takes the error path and resetLineLogin runs.
                LineAccessToken.setCurrentAccessToken(lineAccessToken);
            }
            if (user != null) {
                GumpPreference.getInstance(handler.activity).setLoginType(GumpPreference.ACCOUNT_TYPE_LINE);
                GumpPreference.getInstance(handler.activity).setLastLoginType(GumpPreference.ACCOUNT_TYPE_LINE);
                GumpPreference.getInstance(handler.activity).setQuickUname(user.nick);
                GumpPreference.getInstance(handler.activity).setGumpUid(user.userId);
                GumpSessionKey sessionKey = GumpSessionKey.createFromString(user.sessionKey);
                AccessToken.setCurrentAccessToken(sessionKey);
                GumpSDK.payChannel = user.userId;
                GumpUser gumpUser = new GumpUser();
                gumpUser.setAccountType(GumpPreference.ACCOUNT_TYPE_LINE);
                gumpUser.setSessionKey(sessionKey);
                gumpUser.setUid(user.userId);
                LogUtil.debug("LineLoginHandler", "activity is " + (handler.activity == null ? "" : "not ") + "null");
                if (callback != null) {
                    callback.onActionSucced(4, gumpUser);
                }
                // Returning here keeps the success path from reaching the reset below.
                return;
            }
        }
        LineLoginHandler.resetLineLogin();
        if (callback != null) {
            callback.onError(-1, "response error");
        }
    }
}
