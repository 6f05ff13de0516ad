/*
 * Receives the result of a username and password login. Errors are written into the form's
 * errorText instead of a toast, so the user can correct the input in place. Success passes the
 * user to GumpSDK.loginStateListener and finishes the host activity. The loading dialog is
 * dismissed on both paths.
 */
package com.lormebex.sdk.a.login;

import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.bean.GumpUser;
import com.lormebex.sdk.passport.ActionCallback;
import com.lormebex.sdk.ui.LoadingDialog;
import com.lormebex.sdk.util.LogUtil;
import com.lormebex.sdk.util.ResourceUtil;

class SignInLoginCallback implements ActionCallback {
    final SignInLoginClickListener owner;
    final LoadingDialog loadingDialog;

    SignInLoginCallback(SignInLoginClickListener owner, LoadingDialog loadingDialog) {
        this.owner = owner;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onError(int code, String reason) {
        loadingDialog.dismiss();
        LogUtil.debug(SignInFragment.TAG, reason);
        // -2 gives invalid password and -1 gives generic login failure. Any other code leaves
        // errorText unchanged and is only logged.
        switch (code) {
            // 用户名错误
            case -3:
                owner.fragment.errorText.setText(ResourceUtil.getString(owner.fragment.getActivity(), "illegal_user_not_exist"));
                break;
            case -2:
                owner.fragment.errorText.setText(ResourceUtil.getString(owner.fragment.getActivity(), "illegal_pwd_invalid"));
                break;
            case -1:
                owner.fragment.errorText.setText(ResourceUtil.getString(owner.fragment.getActivity(), "login_fail"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActionSucced(int code, Object content) {
        loadingDialog.dismiss();
        if (GumpSDK.loginStateListener != null) {
            // content must be a GumpUser; any other type throws ClassCastException at this cast.
            GumpSDK.loginStateListener.onLoginSuccess((GumpUser) content);
        }
        // getActivity() is null after detachment, so finishing is skipped then.
        if (owner.fragment.getActivity() != null) {
            owner.fragment.getActivity().finish();
        }
    }
}
