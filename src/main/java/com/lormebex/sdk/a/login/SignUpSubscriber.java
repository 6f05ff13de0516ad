/*
 * Receives the registration response for the sign-up screen and turns it into the next step. A
 * success code starts login with the stored username and raw password. A user-exists code, or any
 * other code, writes a message into the fragment's error label. The loading dialog is cancelled
 * when the stream completes or fails.
 */
package com.lormebex.sdk.a.login;

import rx.Subscriber;

import com.lormebex.sdk.ApiConfig;
import com.lormebex.sdk.net.PassportResponse;
import com.lormebex.sdk.util.ResourceUtil;
import com.lormebex.sdk.ui.LoadingDialog;

class SignUpSubscriber extends Subscriber<PassportResponse> {
    final String password;
    final String username;
    final LoadingDialog loadingDialog;
    final SignUpFragment fragment;

    SignUpSubscriber(SignUpFragment fragment, LoadingDialog loadingDialog, String username, String password){
        this.fragment = fragment;
        this.loadingDialog = loadingDialog;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onCompleted() {
        // On completion the dialog is closed even if onNext has already started the login.
        loadingDialog.cancel();
    }

    @Override
    public void onError(Throwable e) {
        // Any stream error shows the same generic sign-up failure as an unexpected result code.
        loadingDialog.cancel();
        // display tips: signup fail
        fragment.errorText.setText(ResourceUtil.getString(fragment.getActivity(),"signup_fail"));
    }

    @Override
    public void onNext(PassportResponse response) {
        // Codes are compared with ApiConfig.ResultCode; any value other than SUCCESS and
        // USER_EXISTS counts as a failed sign-up.
        if (response.getCode() == ApiConfig.ResultCode.SUCCESS) {
            // signup succeed, do login
            fragment.signIn(username, password);
        } else if (response.getCode() == ApiConfig.ResultCode.USER_EXISTS) {
            //display tips: username is existed
            fragment.errorText.setText(ResourceUtil.getString(fragment.getActivity(),"illegal_user_exist"));
        } else {
            //display tips: signup fail
            fragment.errorText.setText(ResourceUtil.getString(fragment.getActivity(),"signup_fail"));
        }
    }
}
