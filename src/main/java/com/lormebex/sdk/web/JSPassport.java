/*
 * Bridges the login web page to the SDK: the page calls closeWin with a uid, a provider token and
 * a session key, and the login type fixed at construction picks the Facebook, LINE or Google
 * branch. Each branch records the login type and uid in GumpPreference, copies the uid into
 * GumpSDK.payChannel, parses and installs the provider token and session key, then posts to the
 * main thread to report success to GumpSDK.loginStateListener and finish the activity. A parse
 * failure goes through notifyLoginFailed instead. The page can also read the app id, channel id
 * and device id.
 */
package com.lormebex.sdk.web;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;

import com.lormebex.sdk.GumpPreference;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.bean.GumpUser;
import com.lormebex.sdk.passport.AccessToken;
import com.lormebex.sdk.passport.AccessTokenException;
import com.lormebex.sdk.passport.GumpSessionKey;
import com.lormebex.sdk.passport.fb.FBAccessToken;
import com.lormebex.sdk.passport.google.GoogleAccessToken;
import com.lormebex.sdk.passport.line.LineAccessToken;
import com.lormebex.sdk.util.DeviceUtil;
import com.lormebex.sdk.util.LogUtil;

public class JSPassport {
    /**
     * Must be an Activity, because the success and failure paths cast it to finish the screen; its
     * main looper receives those posts.
     */
    private Context context;
    /**
     * Matched against three account types in closeWin; any other value makes closeWin only log.
     */
    private int loginType;
    private static final String TAG = "JSPassport";

    public JSPassport(Context context, int loginType) {
        this.context = context;
        this.loginType = loginType;
    }

    /**
     * 弹窗关闭的时候
     */

    @JavascriptInterface
    public void closeWin(final String uid, final String token, final String sessionKey) {
        // JavascriptInterface methods are called on a WebView background thread, which is why
        // listener calls and finish() are posted to the main looper below.
        LogUtil.info(TAG, "closeWin:" + loginType);
        switch (loginType) {
            case GumpPreference.ACCOUNT_TYPE_FB:
                fbLoginWork(uid, token, sessionKey);
                break;

            case GumpPreference.ACCOUNT_TYPE_LINE:
                lineLoginWork(uid, token, sessionKey);
                break;
            case GumpPreference.ACCOUNT_TYPE_GOOGLE:
                googleLoginWork(uid, token, sessionKey);
                break;
        }

    }


    private void fbLoginWork(final String uid, String token, final String sessionKey) {
        // The web Facebook login is stored as ACCOUNT_TYPE_FB_WEB, while the user reported to the
        // listener carries ACCOUNT_TYPE_FB.
        GumpPreference.getInstance(context).setLoginType(GumpPreference.ACCOUNT_TYPE_FB_WEB);
        GumpPreference.getInstance(this.context).setLastLoginType(GumpPreference.ACCOUNT_TYPE_FB_WEB);
        GumpPreference.getInstance(this.context).setGumpUid(uid);
        // GooglePayHelper.initFromBundle later sends this value as the userId order parameter.
        GumpSDK.payChannel = uid;
        // Preferences and payChannel are written before parsing, so they stay set even when the
        // token or session key fails to parse.
        try {
            FBAccessToken at = FBAccessToken.createAccessTokenFromString(token);
            // Persists the cookies the login page set before the activity is finished.
            CookieSyncManager.createInstance(context).sync();
            FBAccessToken.setCurrentAccessToken(at);
            final GumpSessionKey sk = GumpSessionKey.createFromString(sessionKey);
            AccessToken.setCurrentAccessToken(sk);
            // uid and sk are final so the posted Runnable can capture them; finish() runs whether
            // or not a listener is registered.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (GumpSDK.loginStateListener != null) {
                        GumpUser gumpUser = new GumpUser();
                        gumpUser.setUid(uid);
                        gumpUser.setSessionKey(sk);
                        gumpUser.setAccountType(GumpPreference.ACCOUNT_TYPE_FB);
                        GumpSDK.loginStateListener.onLoginSuccess(gumpUser);
                    }
                    ((Activity) context).finish();
                }
            });

        } catch (AccessTokenException e) {
            // Either parse can throw here; a Facebook token already installed before a bad session
            // key stays installed.
            e.printStackTrace();
            notifyLoginFailed();
        }
    }

    private void googleLoginWork(final String uid, String token, final String sessionKey) {
        // Logs only whether a token arrived, not the token itself.
        LogUtil.info(TAG, "google Token:" + (TextUtils.isEmpty(token) ? "empty" : "got"));
        GumpPreference.getInstance(context).setLoginType(GumpPreference.ACCOUNT_TYPE_GOOGLE);
        GumpPreference.getInstance(this.context).setLastLoginType(GumpPreference.ACCOUNT_TYPE_GOOGLE);
        GumpPreference.getInstance(this.context).setGumpUid(uid);
        GumpSDK.payChannel = uid;
        try {
            GoogleAccessToken at = GoogleAccessToken.createAccessTokenFromString(token);
            CookieSyncManager.createInstance(context).sync();
            // Unlike the Facebook and LINE branches, the Google token is installed through
            // AccessToken itself, and the session key follows through the same call.
            AccessToken.setCurrentAccessToken(at);
            final GumpSessionKey sk = GumpSessionKey.createFromString(sessionKey);
            AccessToken.setCurrentAccessToken(sk);
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (GumpSDK.loginStateListener != null) {
                        GumpUser gumpUser = new GumpUser();
                        gumpUser.setUid(uid);
                        gumpUser.setSessionKey(sk);
                        gumpUser.setAccountType(GumpPreference.ACCOUNT_TYPE_GOOGLE);
                        GumpSDK.loginStateListener.onLoginSuccess(gumpUser);
                    }
                    ((Activity) context).finish();
                }
            });

        } catch (AccessTokenException e) {
            e.printStackTrace();
            notifyLoginFailed();
        }
    }

    /**
     * line登录流程
     */
    private void lineLoginWork(final String uid, String token, final String sessionKey) {
        // Same steps as the Facebook branch, except that preferences and the reported user both
        // use ACCOUNT_TYPE_LINE.
        GumpPreference.getInstance(context).setLoginType(GumpPreference.ACCOUNT_TYPE_LINE);
        GumpPreference.getInstance(this.context).setLastLoginType(GumpPreference.ACCOUNT_TYPE_LINE);
        GumpPreference.getInstance(this.context).setGumpUid(uid);
        GumpSDK.payChannel = uid;
        try {
            LineAccessToken lat = LineAccessToken.createAccessTokenFromString(token);
            CookieSyncManager.createInstance(context).sync();
            LineAccessToken.setCurrentAccessToken(lat);
            final GumpSessionKey sk = GumpSessionKey.createFromString(sessionKey);
            AccessToken.setCurrentAccessToken(sk);
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (GumpSDK.loginStateListener != null) {
                        GumpUser gumpUser = new GumpUser();
                        gumpUser.setUid(uid);
                        gumpUser.setSessionKey(sk);
                        gumpUser.setAccountType(GumpPreference.ACCOUNT_TYPE_LINE);
                        GumpSDK.loginStateListener.onLoginSuccess(gumpUser);
                    }
                    ((Activity) JSPassport.this.context).finish();
                }
            });

        } catch (AccessTokenException e) {
            e.printStackTrace();
            notifyLoginFailed();
        }
    }

    /**
     * Reports a token or session key that can't be read as a failed login and closes the screen.
     */
    private void notifyLoginFailed() {
        // Posted to the main thread like the success paths; the listener gets code -1, and the
        // activity is finished even when no listener is set.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (GumpSDK.loginStateListener != null) {
                    GumpSDK.loginStateListener.onLoginFailed(-1, "token or session key can't be read");
                }
                ((Activity) context).finish();
            }
        });
    }

    /**
     * 获取 app id
     */

    @JavascriptInterface
    public String getAppId() {
        return GumpSDK.appId;
    }

    /**
     * 获取 channel id
     */

    @JavascriptInterface
    public String getChannelId() {
        // Returns GumpSDK.serverId, the same value GooglePayHelper sends as channelId.
        return GumpSDK.serverId;
    }

    /**
     * 获取设备id
     */
    @JavascriptInterface
    public String getDeviceId() {
        return DeviceUtil.getDeviceId();
    }

}
