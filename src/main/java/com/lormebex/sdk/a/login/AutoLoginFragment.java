/*
 * Shows a translucent loading dialog while the passport manager attempts an automatic login, then
 * reports the outcome to the SDK-wide login listener and closes the host activity. onCreate
 * obtains the manager and builds the dialog. onActivityCreated then starts the attempt with the
 * "actionType" argument, passing this fragment as the callback. Success and failure both dismiss
 * the dialog, notify the listener when one is set, and finish the activity.
 */
package com.lormebex.sdk.a.login;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.R;
import com.lormebex.sdk.bean.GumpUser;
import com.lormebex.sdk.callback.LoginStateListener;
import com.lormebex.sdk.passport.ActionCallback;
import com.lormebex.sdk.passport.PassportManager;
import com.lormebex.sdk.util.LogUtil;
import com.lormebex.sdk.util.ResourceUtil;
import com.lormebex.sdk.ui.LoadingDialog;

public class AutoLoginFragment extends DialogFragment implements ActionCallback {

    private static final String TAG = "AutoLoginFragment";
    private PassportManager passportManager;
    private LoadingDialog loadingDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must not be null here. If the "actionType" key is missing, the value read
        // is 0.
        int actionType = getArguments().getInt("actionType");
        passportManager.autoLogin(this ,actionType, this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passportManager = PassportManager.getInstance(getActivity());
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), R.style.Theme_Translucent);
        }
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dismiss message means tearing down the view sends
        // no dismiss notice for the dialog.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If there is no dialog, the fragment switches to non-dialog mode. onCreate normally
        // builds the dialog, so this is only a guard.
        if (loadingDialog == null) {
            setShowsDialog(false);
        }
        return loadingDialog;
    }

    @Override
    public void onActionSucced(int actionType, Object result) {
        this.dismiss();
        LoginStateListener listener = GumpSDK.loginStateListener;
        if (listener != null) {
            // The result must be a GumpUser, otherwise the cast throws ClassCastException.
            listener.onLoginSuccess((GumpUser) result);
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onError(int code, String reason) {
        this.dismiss();
        LogUtil.debug(TAG, reason);
        String msg = ResourceUtil.getString(getContext(), "login_fail");
        // map the passport error code to the login failure code
        int loginError;
        // For example, passport code -7 becomes -2, -6 becomes -3 and -4 stays -4. Any other code,
        // such as -5 or -1, is reported as -1.
        switch (code) {
            case -7:
                loginError = -2;
                break;
            case -6:
                loginError = -3;
                break;
            case -4:
                loginError = -4;
                break;
            default:
                loginError = -1;
                break;
        }

        // display tips while the fragment is still attached
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }

        LoginStateListener listener = GumpSDK.loginStateListener;
        if (listener != null) {
            // The listener gets the mapped code and a fixed message; the raw reason is only
            // logged.
            listener.onLoginFailed(loginError, "can't process auto-login");
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
