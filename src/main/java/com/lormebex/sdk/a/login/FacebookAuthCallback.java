/*
 * Reacts to a failed Facebook authorization by removing the Facebook dialog fragment and making
 * sure a sign-in screen remains. If a fragment tagged "SignInFragment" is already registered,
 * removing the dialog is enough. Otherwise a new SignInFragment is put into the "login_root"
 * container under that tag.
 */
package com.lormebex.sdk.a.login;

import android.os.Bundle;

import com.lormebex.sdk.passport.AccessTokenException;
import com.lormebex.sdk.passport.AuthDialog.AuthDialogListener;
import com.lormebex.sdk.util.ResourceUtil;

class FacebookAuthCallback implements AuthDialogListener {

    final FacebookDialogFragment fragment;

    FacebookAuthCallback(FacebookDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAuthError(Bundle values, AccessTokenException error) {
        // A null error leaves the fragment in place and does nothing.
        if (error != null) {
            error.printStackTrace();
            if (fragment.getFragmentManager().findFragmentByTag("SignInFragment") != null) {
                fragment.getFragmentManager()
                        .beginTransaction()
                        .remove(fragment).commit();
            } else {
                SignInFragment signInFragment = new SignInFragment();
                fragment.getFragmentManager()
                        .beginTransaction()
                        .remove(fragment)
                        .replace(ResourceUtil.getViewId(fragment.getActivity(), "login_root"), 
                        		signInFragment,"SignInFragment")
                        .commit();
            }
        }
    }

}
