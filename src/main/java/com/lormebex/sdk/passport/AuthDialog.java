/*
 * Builds and runs a provider's web login dialog. AuthDialogBuilder collects two optional
 * listeners. create then picks the provider's path, wires a WebView with the JSPassport bridge and
 * loads the page at full screen size. Each URL the page moves to passes through AuthWebViewClient,
 * which asks the RedirectListener for its parameters and stops the load when they carry an error.
 * Errors from redirects and from page loading both end in onAuthError, which tells the
 * AuthDialogListener.
 */
package com.lormebex.sdk.passport;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lormebex.sdk.ApiConfig;
import com.lormebex.sdk.GumpPreference;
import com.lormebex.sdk.util.LogUtil;
import com.lormebex.sdk.web.JSPassport;

/**
 * Web login dialog of a provider: the provider's init_login page in a WebView, which reports the
 * login through {@link JSPassport#closeWin}.
 */
public class AuthDialog extends Dialog {

    private static final String TAG = "AuthDialog";

    /**
     * Both listeners are copied from the builder in create and may stay null.
     */
    private RedirectListener redirectListener;
    private AuthDialogListener authDialogListener;

    /**
     * Package-private: instances come from AuthDialogBuilder.create, which sets the listeners and
     * the content.
     */
    AuthDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /**
     * Fits the dialog to the screen, as after a rotation.
     */
    public void resize() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // The window takes the display's full pixel width and height; create calls this once
        // before loading the page.
        getWindow().setLayout(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Without a listener the error is only logged; values is null when the page itself failed to
     * load.
     */
    final void onAuthError(Bundle values, String error) {
        LogUtil.info(TAG, "auth error:" + error);
        if (authDialogListener != null) {
            authDialogListener.onAuthError(values, new AccessTokenException(error));
        }
    }

    public interface AuthDialogListener {
        void onAuthError(Bundle values, AccessTokenException error);
    }

    /**
     * Reads the parameters of each URL the login page moves to.
     */
    public interface RedirectListener {
        Bundle onRedirect(String url);
    }

    public static class AuthDialogBuilder {
        private final Activity activity;
        private RedirectListener redirectListener;
        private AuthDialogListener authDialogListener;

        public AuthDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public AuthDialogBuilder setRedirectListener(RedirectListener redirectListener) {
            this.redirectListener = redirectListener;
            return this;
        }

        public AuthDialogBuilder setAuthDialogListener(AuthDialogListener authDialogListener) {
            this.authDialogListener = authDialogListener;
            return this;
        }

        /**
         * @param loginType 5 Facebook, 8 Google or 10 Line
         */
        public AuthDialog create(int loginType) {
            // Any type other than the Facebook and Google constants, not only Line, gets the Line
            // path.
            String path = loginType == GumpPreference.ACCOUNT_TYPE_FB ? ApiConfig.FACEBOOK_INIT_LOGIN_PATH
                    : loginType == GumpPreference.ACCOUNT_TYPE_GOOGLE ? ApiConfig.GOOGLE_INIT_LOGIN_PATH
                    : ApiConfig.LINE_INIT_LOGIN_PATH;
            AuthDialog dialog = new AuthDialog(activity);
            dialog.redirectListener = redirectListener;
            dialog.authDialogListener = authDialogListener;
            WebView webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            // JavaScript must be on for the page to reach the JSPassport bridge, which it finds
            // under the name sdk.
            webView.addJavascriptInterface(new JSPassport(activity, loginType), "sdk");
            webView.setWebViewClient(new AuthWebViewClient(dialog));
            dialog.setContentView(webView);
            dialog.resize();
            webView.loadUrl(ApiConfig.getBaseUrl() + path);
            return dialog;
        }
    }

    static class AuthWebViewClient extends WebViewClient {
        final AuthDialog dialog;

        AuthWebViewClient(AuthDialog dialog) {
            this.dialog = dialog;
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from loading an error redirect; every other URL
            // loads as usual, and so does every URL when no RedirectListener is set. onRedirect
            // must give a Bundle, as containsKey is called on it.
            if (dialog.redirectListener != null) {
                Bundle values = dialog.redirectListener.onRedirect(url);
                if (values.containsKey("error")) {
                    dialog.onAuthError(values, values.getString("error"));
                    return true;
                }
            }
            return false;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A load failure carries only the WebView's description text, with no parameters.
            dialog.onAuthError(null, description);
        }
    }
}
