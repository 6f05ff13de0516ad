/*
 * Back-button handler for the reset-password screen: it pops the most recent transaction off the
 * fragment back stack, returning to the previous screen.
 */
package com.lormebex.sdk.a.login;

import android.view.View;

class BackStackClickListener implements View.OnClickListener {

    final ResetPasswordFragment fragment;

    BackStackClickListener(ResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getFragmentManager().popBackStack();
    }
}
