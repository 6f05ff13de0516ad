/*
 * Hosts the login flow: each creation inflates the container layout and reads the action_type
 * extra, showing sign-in when it is -1 or absent and otherwise checking the stored token for that
 * account type. A missing or expired token opens that provider's login dialog; a valid token, or a
 * type with no case, goes to a retained auto-login dialog. The back key pops the fragment back
 * stack before it reports a cancel.
 */
package com.lormebex.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.lormebex.sdk.callback.LoginStateListener;
import com.lormebex.sdk.passport.AccessToken;
import com.lormebex.sdk.passport.AccessToken.TokenType;
import com.lormebex.sdk.passport.line.LineAccessToken;
import com.lormebex.sdk.a.login.AutoLoginFragment;
import com.lormebex.sdk.a.login.FacebookDialogFragment;
import com.lormebex.sdk.a.login.GoogleDialogFragment;
import com.lormebex.sdk.a.login.LineDialogFragment;
import com.lormebex.sdk.a.login.SignInFragment;
import com.lormebex.sdk.util.LogUtil;
import com.lormebex.sdk.util.ResourceUtil;

public class ContainerActivity extends AppCompatActivity {

    private static final String TAG = "PassportActivity";

    public static final String KEY_USER_ID = "userId";

    public static final String KEY_ACCOUNT_TYPE = "accountType";

    public static final String KEY_SESSION_KEY = "sessionKey";

    /**
     * The sign-in fragment is added only if none carries the tag yet, so a recreated activity
     * reuses the one the fragment manager restored; replace clears whatever occupies login_root.
     */
    private void showSignInFragment() {
        SignInFragment signInFragment = (SignInFragment) getSupportFragmentManager().findFragmentByTag
                ("SignInFragment");
        if (signInFragment == null) {
            LogUtil.verbose(TAG, "showing signIn fragment");
            signInFragment = new SignInFragment();
            getSupportFragmentManager().beginTransaction().replace(ResourceUtil.getViewId(this, "login_root"),
                    signInFragment, "SignInFragment").commit();
        }
    }

    /**
     * The layout is set before any transaction so the login_root container exists when the queued
     * replace runs. GumpSDK.start passes the stored login_type here, which reads -1 after logout
     * or before any type is stored, so those cases land on sign-in.
     */
    private void initLoginState() {
        Intent intent = getIntent();
        int lastLoginType = intent.getIntExtra("action_type", -1);
        setContentView(R.layout.activity_login_container);
        LogUtil.debug(TAG, "Last login Type=" + lastLoginType);
        if (lastLoginType != -1) {
            startLoginByType(lastLoginType);
        } else {
            showSignInFragment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLoginState();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for the delete key lets the focused view handle it.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With fragments on the back stack, back steps one fragment back and consumes the
            // event, so the listener is not told of a cancel.
            int count = getSupportFragmentManager().getBackStackEntryCount();
            if (count > 0) {
                getSupportFragmentManager().popBackStack();
                return true;
            }
        }
        // Only back reports onLoginCanceled before the default handling runs; other keys leave the
        // login screen open.
        LoginStateListener l = GumpSDK.loginStateListener;
        if (l != null && keyCode == KeyEvent.KEYCODE_BACK) {
            l.onLoginCanceled();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Example: type 8 with an unexpired Google token breaks out of the switch and reaches the
     * auto-login dialog with actionType 8; with no token it shows GoogleDialogFragment and
     * returns. Types without a case, such as 4 or 5, always go to auto-login.
     */
    private void startLoginByType(int lastLoginType) {
        // 凭证失效时弹出对应的登录窗口，否则自动登录
        switch (lastLoginType) {
            case GumpPreference.ACCOUNT_TYPE_REG:
                AccessToken guestToken = AccessToken.getCurrentAccessToken(TokenType.GUMP_SESSION);
                if (guestToken == null || guestToken.isExpired()) {
                    // Unlike showSignInFragment this does not look for an existing tagged
                    // fragment; replace swaps in a new one each time.
                    SignInFragment frag = new SignInFragment();
                    getSupportFragmentManager().beginTransaction().replace(ResourceUtil.getViewId(this, "login_root"),
                            frag, "SignInFragment").commit();
                    return;
                }
                break;
            case GumpPreference.ACCOUNT_TYPE_FB_WEB:
                AccessToken fbWebToken = AccessToken.getCurrentAccessToken(TokenType.FB_TOKEN);
                if (fbWebToken == null || fbWebToken.isExpired()) {
                    new FacebookDialogFragment().show(getSupportFragmentManager(), "fb_token_refresh");
                    return;
                }
                break;
            case GumpPreference.ACCOUNT_TYPE_GOOGLE:
                AccessToken gToken = AccessToken.getCurrentAccessToken(TokenType.GOOGLE_TOKEN);
                if ((gToken == null || gToken.isExpired())) {
                    new GoogleDialogFragment().show(getSupportFragmentManager(), "google_login");
                    return;
                }
                break;
            case GumpPreference.ACCOUNT_TYPE_LINE:
                LineAccessToken lineToken = LineAccessToken.getCurrentAccessToken();
                if (lineToken == null || lineToken.isExpired()) {
                    new LineDialogFragment().show(getSupportFragmentManager(), "line_login");
                    return;
                }
                break;
        }
        // The dialog is retained across configuration changes and found again by its tag, so an
        // existing one is shown rather than a second one being stacked.
        AutoLoginFragment loginDialog =
                (AutoLoginFragment) getSupportFragmentManager().findFragmentByTag("loging");
        if (loginDialog == null) {
            loginDialog = new AutoLoginFragment();
            loginDialog.setRetainInstance(true);
            Bundle args = new Bundle();
            args.putInt("actionType", lastLoginType);
            loginDialog.setArguments(args);
            loginDialog.show(getSupportFragmentManager(), "loging");
        } else {
            getSupportFragmentManager().beginTransaction().show(loginDialog).commit();
        }
    }
}
