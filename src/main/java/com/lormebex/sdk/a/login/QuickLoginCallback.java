/*
 * Receives the result of a guest (quick) login. Both paths dismiss the loading dialog. An error
 * shows a toast only for code -1 while the fragment is still attached, and every other code is
 * only logged. Success passes the user to GumpSDK.loginStateListener and finishes the host
 * activity.
 */
package com.lormebex.sdk.a.login;

import android.widget.Toast;

import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.bean.GumpUser;
import com.lormebex.sdk.passport.ActionCallback;
import com.lormebex.sdk.ui.LoadingDialog;
import com.lormebex.sdk.util.LogUtil;
import com.lormebex.sdk.util.ResourceUtil;

class QuickLoginCallback implements ActionCallback {
    final QuickLoginClickListener owner;
    final LoadingDialog loadingDialog;

    QuickLoginCallback(QuickLoginClickListener owner, LoadingDialog loadingDialog) {
        this.owner = owner;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onError(int code, String reason) {
        loadingDialog.dismiss();
        LogUtil.debug(SignInFragment.TAG, reason);
        // The activity check comes after the code check, so a detached fragment never builds a
        // toast.
        if (code == -1 && owner.fragment.getActivity() != null) {
            Toast.makeText(owner.fragment.getActivity(), ResourceUtil.getString(owner.fragment.getActivity(), "quick_login_err"), Toast.LENGTH_SHORT).show();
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
