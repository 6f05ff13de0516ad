/*
 * Opens ResetPasswordFragment in the login_root container and puts it on the back stack under
 * "login". Setting popOnFinish makes a successful reset pop back to this same sign-in screen.
 */
package com.lormebex.sdk.a.login;

import android.view.View;

import com.lormebex.sdk.util.ResourceUtil;

/**
 * 忘记密码点击监听
 */
class ModPasswordClickListener implements View.OnClickListener {
    final SignInFragment fragment;

    ModPasswordClickListener(SignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ResetPasswordFragment next = new ResetPasswordFragment();
        // Without this flag, ResetPasswordFragment replaces itself with a fresh SignInFragment on
        // success.
        next.popOnFinish = true;
        fragment.getFragmentManager().beginTransaction().addToBackStack("login").replace(ResourceUtil.getViewId(fragment.getActivity(), "login_root"), next).commit();
    }
}
