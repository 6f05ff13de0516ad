/*
 * Turns the login screens' account actions into ApiClient requests whose subscribers report to the
 * given ActionCallback. One shared instance keeps the activity from its last getInstance call.
 * logout and the three loginWith methods use that activity, while autoLogin takes the fragment's
 * activity. Provider logins use the token AccessTokenManager holds, and autoLogin picks the path
 * from the last login type.
 */
package com.lormebex.sdk.passport;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.lormebex.sdk.ApiConfig;
import com.lormebex.sdk.GumpPreference;
import com.lormebex.sdk.net.ApiClient;
import com.lormebex.sdk.passport.fb.FBLoginHandler;
import com.lormebex.sdk.passport.google.GoogleLoginHandler;
import com.lormebex.sdk.passport.line.LineLoginHandler;
import com.lormebex.sdk.util.XorCodec;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Account actions of the login screens. Results come back through {@link ActionCallback}; a
 * successful login reports action 4 with the {@link com.lormebex.sdk.bean.GumpUser}.
 */
public class PassportManager {

    /**
     * Made on the first getInstance call and kept afterwards.
     */
    private static PassportManager instance;

    private Activity activity;

    /**
     * The single manager works for the activity that asked for it last.
     */
    public static PassportManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new PassportManager();
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * The password goes out encoded by XorCodec, with the e-mail under the email key, on top of
     * the base parameters; LoginSubscriber also gets the name.
     */
    public void login(Activity activity, String name, String password, ActionCallback callback) {
        Map<String, Object> params = ApiClient.getInstance().baseParams();
        params.put(ApiConfig.ParamKey.EMAIL_PARAM, name);
        params.put(ApiConfig.ParamKey.ENCRYPT_PARAM, XorCodec.encode(password));
        ApiClient.getInstance().gumpLogin(params).subscribe(new LoginSubscriber(this, callback, activity, name));
    }

    public void quickLogin(Activity activity, ActionCallback callback) {
        // Guest login: quickRegister's reply goes to QuickLoginSubscriber.
        ApiClient.getInstance().quickRegister().subscribe(new QuickLoginSubscriber(this, callback, activity));
    }

    public void resetPassword(Activity activity, String email, String newPassword, ActionCallback callback) {
        ApiClient.getInstance().resetPassword(email, newPassword).subscribe(new ResetPasswordSubscriber(this, callback));
    }

    public void logout(ActionCallback callback) {
        GumpSessionKey sessionKey = AccessTokenManager.getInstance().getSessionKey();
        // Without a held session key an empty token is sent; the request runs on the io scheduler,
        // and LogoutObserver hears of it on the main thread.
        ApiClient.getInstance().logout(GumpPreference.getInstance(activity).getGumpUid(),
                sessionKey == null ? "" : sessionKey.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LogoutObserver(this, callback));
    }

    /**
     * Logs in again with what the last login left: the provider's token for Facebook (7), Google
     * (8) and Line (10), the device's guest account (4), else the held session key.
     */
    public void autoLogin(Fragment fragment, int lastLoginType, ActionCallback callback) {
        Activity act = fragment.getActivity();
        switch (lastLoginType) {
            case GumpPreference.ACCOUNT_TYPE_FB_WEB:
                // Facebook's case is the web account type; its stored token goes through
                // loginWithToken, as in loginWithFacebook.
                new FBLoginHandler(act).loginWithToken(AccessTokenManager.getInstance().getFbToken(), callback);
                break;
            case GumpPreference.ACCOUNT_TYPE_GOOGLE:
                new GoogleLoginHandler(act).login(AccessTokenManager.getInstance().getGoogleToken(), callback);
                break;
            case GumpPreference.ACCOUNT_TYPE_LINE:
                new LineLoginHandler(act).login(AccessTokenManager.getInstance().getLineToken(), callback);
                break;
            case GumpPreference.ACCOUNT_TYPE_QUICK_REG:
                // The guest case registers quickly again rather than checking a session key.
                quickLogin(act, callback);
                break;
            default:
                // Other types rely on the session key: with none held, onError gets -7 and no
                // request is made.
                GumpSessionKey sessionKey = AccessTokenManager.getInstance().getSessionKey();
                if (sessionKey == null) {
                    callback.onError(-7, "no session key is held");
                    return;
                }
                String userId = GumpPreference.getInstance(act).getGumpUid();
                Map<String, Object> params = ApiClient.getInstance().baseParams();
                params.put(ApiConfig.ParamKey.USER_ID, userId);
                params.put(ApiConfig.ParamKey.SESSION_KEY, sessionKey.getToken());
                // The subscriber gets the user id, key and last login type used here, alongside
                // the server's answer.
                ApiClient.getInstance().checkSessionKey(params)
                        .subscribe(new VerifySessionSubscriber(this, act, callback, userId, sessionKey, lastLoginType));
                break;
        }
    }

    /**
     * Available means only that AccessTokenManager holds a token for that provider; the token
     * isn't checked here.
     */
    public boolean isFacebookAvailable() {
        return AccessTokenManager.getInstance().getFbToken() != null;
    }

    public boolean isGoogleAvailable() {
        return AccessTokenManager.getInstance().getGoogleToken() != null;
    }

    public boolean isLineAvailable() {
        return AccessTokenManager.getInstance().getLineToken() != null;
    }

    /**
     * These use the activity from the last getInstance call, so getInstance must come first.
     */
    public void loginWithFacebook(ActionCallback callback) {
        new FBLoginHandler(activity).loginWithToken(AccessTokenManager.getInstance().getFbToken(), callback);
    }

    public void loginWithGoogle(ActionCallback callback) {
        new GoogleLoginHandler(activity).login(AccessTokenManager.getInstance().getGoogleToken(), callback);
    }

    public void loginWithLine(ActionCallback callback) {
        new LineLoginHandler(activity).login(AccessTokenManager.getInstance().getLineToken(), callback);
    }
}
