/*
 * One listener serves every third-party icon on the sign-in screen and picks the provider from the
 * view's tag. For each provider, an unavailable SDK shows that provider's explanation dialog under
 * a fixed tag. Otherwise it shows a loading dialog and starts the provider's login with a matching
 * callback. The callbacks receive this listener to reach the fragment, and on error they show the
 * same dialog under the same tag.
 */
package com.lormebex.sdk.a.login;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.lormebex.sdk.SDKSettings;
import com.lormebex.sdk.ui.LoadingDialog;

/**
 * 第三方登录按钮点击Listener
 */
class ThirdPartyLoginClickListener implements View.OnClickListener {
    final SignInFragment fragment;

    ThirdPartyLoginClickListener(SignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The tag is set in SignInFragment to a THIRD_SUPPORT flag. An icon without a tag unboxes
        // null and throws.
        int tag = (Integer) v.getTag();
        DialogFragment dialogFragment;
        // With the Google tag and isGoogleAvailable() false, a GoogleDialogFragment is shown under
        // "google" and no login starts.
        switch (tag) {
            case SDKSettings.THIRD_SUPPORT_FB:
                if (!fragment.passportManager.isFacebookAvailable()) {
                    dialogFragment = new FacebookDialogFragment();
                    // A retained instance keeps the dialog fragment object across configuration
                    // changes such as rotation.
                    dialogFragment.setRetainInstance(true);
                    dialogFragment.show(fragment.getFragmentManager(), "fb");
                } else {
                    // The dialog is created before the login call, so the callback always has one
                    // to dismiss.
                    LoadingDialog loadingDialog = LoadingDialog.show(fragment.getActivity());
                    fragment.passportManager.loginWithFacebook(new FacebookLoginCallback(this, loadingDialog));
                }
                break;
            case SDKSettings.THIRD_SUPPORT_GOOGLE:
                if (!fragment.passportManager.isGoogleAvailable()) {
                    dialogFragment = new GoogleDialogFragment();
                    dialogFragment.setRetainInstance(true);
                    dialogFragment.show(fragment.getFragmentManager(), "google");
                } else {
                    LoadingDialog loadingDialog = LoadingDialog.show(fragment.getActivity());
                    fragment.passportManager.loginWithGoogle(new GoogleLoginCallback(this, loadingDialog));
                }
                break;
            case SDKSettings.THIRD_SUPPORT_LINE:
                if (!fragment.passportManager.isLineAvailable()) {
                    dialogFragment = new LineDialogFragment();
                    dialogFragment.setRetainInstance(true);
                    dialogFragment.show(fragment.getFragmentManager(), "line");
                } else {
                    LoadingDialog loadingDialog = LoadingDialog.show(fragment.getActivity());
                    fragment.passportManager.loginWithLine(new LineLoginCallback(this, loadingDialog));
                }
                break;
            // Tags that match no provider are ignored, and no dialog is shown.
            default:
                break;
        }
    }
}
