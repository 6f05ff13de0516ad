/*
 * Validates the reset-password form on click. Only when every check passes does it show a progress
 * dialog and ask the passport manager to reset the password. The checks run in order: username
 * present with at least four characters, username a valid email, new password not empty, and new
 * password length accepted by the fragment. The first failure shows a short toast and stops.
 */
package com.lormebex.sdk.a.login;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lormebex.sdk.passport.PassportManager;
import com.lormebex.sdk.util.DeviceUtil;
import com.lormebex.sdk.util.ResourceUtil;

class ResetPasswordClickListener implements View.OnClickListener {

    final ResetPasswordFragment fragment;

    ResetPasswordClickListener(ResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final String username    = this.fragment.nameInput.getText().toString();
        final String newPassword = this.fragment.newPwdInput.getText().toString();

        if (TextUtils.isEmpty(username) || username.length() < 4) {
            Toast.makeText(this.fragment.getActivity(),
                    ResourceUtil.getString(this.fragment.getActivity(), "illegal_uname_tip"),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (!DeviceUtil.isValidEmail(username)) {
            Toast.makeText(this.fragment.getActivity(),
                    ResourceUtil.getString(this.fragment.getActivity(), "invalid_email"),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(newPassword)) {
            Toast.makeText(this.fragment.getActivity(),
                    ResourceUtil.getString(this.fragment.getActivity(), "illegal_reset_pwd_tip"),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The length rule belongs to the fragment, so this listener does not fix the bounds.
        if (!this.fragment.isPasswordLengthValid(newPassword)) {
            Toast.makeText(this.fragment.getActivity(),
                    ResourceUtil.getString(this.fragment.getActivity(), "illegal_pwd_tip"),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The progress dialog is stored on the fragment, which is also passed to resetPassword as
        // the result callback.
        this.fragment.dialog = ProgressDialog.show(this.fragment.getActivity(), "",
                ResourceUtil.getString(this.fragment.getActivity(), "loading"));
        PassportManager.getInstance(this.fragment.getActivity()).resetPassword(this.fragment.getActivity(), username, newPassword,
                this.fragment);
    }
}
