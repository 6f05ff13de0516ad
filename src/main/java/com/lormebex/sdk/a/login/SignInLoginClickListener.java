/*
 * Checks the username and password locally before calling PassportManager.login. On the first
 * failed check it shows a message in errorText and returns without a request.
 */
package com.lormebex.sdk.a.login;

import android.text.TextUtils;
import android.view.View;

import com.lormebex.sdk.ui.LoadingDialog;
import com.lormebex.sdk.util.DeviceUtil;
import com.lormebex.sdk.util.ResourceUtil;

/**
 * SignIn用户名密码输入框登录按钮点击Listener
 */
class SignInLoginClickListener implements View.OnClickListener {
    final SignInFragment fragment;

    SignInLoginClickListener(SignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String name = fragment.usernameInput.getText().toString();
        String pwd = fragment.passwordInput.getText().toString();
        // Checks run in order, each returning early. "abc" fails the length check. "abcd" passes
        // length but fails the email check. A valid email with a 5-character password fails the
        // last check. Passwords must be 6 to 20 characters, inclusive.
        if (TextUtils.isEmpty(name) || name.length() < 4) {
            fragment.errorText.setText(ResourceUtil.getString(fragment.getActivity(), "illegal_uname_tip"));
            return;
        } else if (!DeviceUtil.isValidEmail(name)) {
            // 验证不通过,验证账号是否为邮箱
            fragment.errorText.setText(ResourceUtil.getString(fragment.getActivity(), "invalid_email"));
            return;
        } else if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 20) {
            fragment.errorText.setText(ResourceUtil.getString(fragment.getActivity(), "illegal_pwd_tip"));
            return;
        }

        // The dialog goes to SignInLoginCallback, which dismisses it on either result.
        LoadingDialog loadingDialog = LoadingDialog.show(fragment.getActivity());
        fragment.passportManager.login(fragment.getActivity(), name, pwd, new SignInLoginCallback(this, loadingDialog));
    }
}
