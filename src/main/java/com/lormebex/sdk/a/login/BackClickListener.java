package com.lormebex.sdk.a.login;

import android.view.View;

/**
 * Back button on the sign-up screen. It pops to the previous fragment when one is stacked and
 * otherwise closes the whole activity.
 */
class BackClickListener implements View.OnClickListener {

    final SignUpFragment fragment;

    BackClickListener(SignUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Pop out from the fragment when in two fragments (login and signup)
        if (fragment.getFragmentManager().getBackStackEntryCount() > 0) {
            fragment.getFragmentManager().popBackStack();
        } else {
            fragment.getActivity().finish();
        }
    }
}
