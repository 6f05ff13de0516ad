package com.lormebex.sdk.a.login;

import android.support.v4.app.DialogFragment;

import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.bean.GumpUser;
import com.lormebex.sdk.passport.ActionCallback;
import com.lormebex.sdk.ui.LoadingDialog;
import com.lormebex.sdk.util.LogUtil;

/**
 * On failure, a Line dialog is offered as a fallback. Errors are logged at info level, not debug.
 */
class LineLoginCallback implements ActionCallback {
    final ThirdPartyLoginClickListener owner;
    final LoadingDialog loadingDialog;

    LineLoginCallback(ThirdPartyLoginClickListener owner, LoadingDialog loadingDialog) {
        this.owner = owner;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onError(int code, String reason) {
        loadingDialog.dismiss();
        LogUtil.info(SignInFragment.TAG, reason);
        DialogFragment lineDialog = new LineDialogFragment();
        lineDialog.setRetainInstance(true);
        // Uses the tag "line", the same tag as when the service is unavailable.
        // Shown only while the sign-in fragment is still added; its manager is null once it left.
        if (owner.fragment.getFragmentManager() != null) {
            lineDialog.show(owner.fragment.getFragmentManager(), "line");
        }
    }

    @Override
    public void onActionSucced(int code, Object content) {
        loadingDialog.dismiss();
        if (GumpSDK.loginStateListener != null) {
            GumpSDK.loginStateListener.onLoginSuccess((GumpUser) content);
        }
        // Guarded because the fragment may already be detached when the result arrives.
        if (owner.fragment.getActivity() != null) {
            owner.fragment.getActivity().finish();
        }
    }
}
