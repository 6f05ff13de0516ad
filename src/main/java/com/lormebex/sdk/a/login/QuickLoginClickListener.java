/*
 * Starts a guest login when the quick-play icon is tapped.
 */
package com.lormebex.sdk.a.login;

import android.view.View;

import com.lormebex.sdk.ui.LoadingDialog;

/**
 * 试玩点击入口
 */
class QuickLoginClickListener implements View.OnClickListener {
    final SignInFragment fragment;

    QuickLoginClickListener(SignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The dialog is handed to QuickLoginCallback, which is the only place it is dismissed.
        LoadingDialog loadingDialog = LoadingDialog.show(fragment.getActivity());
        fragment.passportManager.quickLogin(fragment.getActivity(), new QuickLoginCallback(this, loadingDialog));
    }
}
