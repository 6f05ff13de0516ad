/*
 * Hosts the LINE authorization dialog in a DialogFragment. onCreate builds an AuthDialog with only
 * the error callback, unless setDialog supplied a dialog first, and onCreateDialog returns that
 * instance. Configuration changes resize the auth dialog, and view teardown clears the dismiss
 * message of a retained instance.
 */
package com.lormebex.sdk.a.login;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.lormebex.sdk.GumpPreference;
import com.lormebex.sdk.passport.AuthDialog;

public class LineDialogFragment extends DialogFragment {

    private static final String TAG  = "LineDialogFragment";

    private Dialog              dialog;

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only an AuthDialog supports resize(); other dialog types are skipped.
        if (dialog instanceof AuthDialog) {
            AuthDialog authDialog = (AuthDialog) dialog;
            authDialog.resize();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final FragmentActivity activity = getActivity();
        // A dialog injected through setDialog before onCreate is kept as it is.
        if (dialog == null) {
            dialog =
                    new AuthDialog.AuthDialogBuilder(activity).setAuthDialogListener(new LineAuthCallback(this))
                            .create(GumpPreference.ACCOUNT_TYPE_LINE);
        }

    }

    /**
     * @see android.support.v4.app.DialogFragment#onCreateDialog(Bundle)
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Guard: without a dialog the fragment is shown as a normal fragment.
        if (dialog == null) {
            setShowsDialog(false);
        }
        return dialog;
    }

    /**
     * @see android.support.v4.app.Fragment#onDestroyView()
     */
    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

}
