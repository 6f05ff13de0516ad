/*
 * Opens the sign-up screen in place of sign-in.
 */
package com.lormebex.sdk.a.login;

import android.view.View;

import com.lormebex.sdk.util.ResourceUtil;

/**
 * 注册按钮点击Listener
 */
class RegisterClickListener implements View.OnClickListener {
    final SignInFragment fragment;

    RegisterClickListener(SignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Adding the transaction to the back stack under "login" makes Back return to this sign-in
        // fragment.
        fragment.getFragmentManager().beginTransaction().addToBackStack("login")
                .replace(ResourceUtil.getViewId(fragment.getActivity(), "login_root"), new SignUpFragment()).commit();
    }
}
