/*
 * Hosts the Facebook authorization dialog in a DialogFragment and offers helpers that turn a
 * redirect URL into key/value pairs. Unless setDialog already supplied a dialog, onCreate builds
 * an AuthDialog wired to a redirect listener and to the error callback. onCreateDialog then hands
 * that instance to the framework. Configuration changes resize the auth dialog, and view teardown
 * clears the dismiss message of a retained instance.
 */
package com.lormebex.sdk.a.login;

import android.app.Dialog;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import com.lormebex.sdk.GumpPreference;
import com.lormebex.sdk.passport.AuthDialog;
import com.lormebex.sdk.util.LogUtil;

public class FacebookDialogFragment extends DialogFragment {

    private static final String           TAG       = "FacebookDialogFragment";

    private static final int    requestCode       = 4201;
    private Dialog              dialog;

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Query parameters are read first and fragment parameters are merged over them, so a key found
     * in both keeps the fragment value. For example, "...?a=1#a=2&b=3" gives a=2 and b=3.
     */
    protected Bundle parseRedirectUrl(String url) {
        Uri u = Uri.parse(url);
        Bundle bundle = parseUrlParams(u.getEncodedQuery());
        Bundle fragmentBundle = parseUrlParams(u.getEncodedFragment());
        bundle.putAll(fragmentBundle);
        return bundle;
    }

    /**
     * Splits on '&' and then on the first '=', URL-decoding both sides. For example,
     * "x=1&y&z=a%3Db" gives x="1", y="" and z="a=b". Null or empty content gives an empty Bundle,
     * and a repeated key keeps its last value.
     */
    public Bundle parseUrlParams(String content) {
        Bundle parameters = new Bundle();
        if (!TextUtils.isEmpty(content)) {
            String[] parts = content.split("&");
            for (String part : parts) {
                // The limit of 2 keeps any later '=' inside the value.
                String[] kvp = part.split("=", 2);
                try {
                    if (kvp.length == 2) {
                        parameters.putString(URLDecoder.decode(kvp[0], "UTF-8"),
                                URLDecoder.decode(kvp[1], "UTF-8"));
                    } else if (kvp.length == 1) {
                        parameters.putString(URLDecoder.decode(kvp[0], "UTF-8"), "");
                    }
                } catch (UnsupportedEncodingException e) {
                    // A pair that fails to decode is logged and skipped; the other pairs are still
                    // parsed.
                    LogUtil.debug(TAG, e.getMessage());
                }
            }
        }
        return parameters;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only an AuthDialog can be resized; a dialog of another type given through setDialog is
        // left unchanged.
        if (dialog instanceof AuthDialog) {
            AuthDialog authDialog = (AuthDialog) dialog;
            authDialog.resize();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final FragmentActivity activity = getActivity();
        // A dialog passed in earlier through setDialog takes priority over building a new one.
        if (dialog == null) {
            dialog =
                    new AuthDialog.AuthDialogBuilder(activity).setRedirectListener(new FacebookRedirectListener(this))
                            .setAuthDialogListener(new FacebookAuthCallback(this))
                            .create(GumpPreference.ACCOUNT_TYPE_FB);
        }
    }

    /**
     * @see android.support.v4.app.DialogFragment#onCreateDialog(Bundle)
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a dialog the fragment falls back to non-dialog mode instead of returning null to
        // the framework.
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
