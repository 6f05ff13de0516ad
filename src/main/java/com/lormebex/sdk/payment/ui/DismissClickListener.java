/*
 * Handles the payment dialog's close button: it dismisses the fragment, then, if newInstance was
 * given a confirm listener, reports the dialog with isConfirmed set to true.
 */
package com.lormebex.sdk.payment.ui;

import android.app.Dialog;
import android.view.View;

@SuppressWarnings("WeakerAccess")
class DismissClickListener implements View.OnClickListener {

    final PaymentListDialog fragment;
    final Dialog dialog;

    DismissClickListener(PaymentListDialog fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
        if (fragment.confirmListener != null) {
            fragment.confirmListener.onPaymentConfirmed(dialog, true);
        }
    }
}
