package com.lormebex.sdk.a.login;

import android.os.Bundle;

import com.lormebex.sdk.passport.AuthDialog.RedirectListener;

/**
 * Reads the query and fragment parameters of the Facebook login page's redirects.
 */
class FacebookRedirectListener implements RedirectListener {

    final FacebookDialogFragment fragment;

    FacebookRedirectListener(FacebookDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Bundle onRedirect(String url) {
        // The Bundle must never be null: AuthWebViewClient calls containsKey on it without a
        // check.
        return fragment.parseRedirectUrl(url);
    }
}
