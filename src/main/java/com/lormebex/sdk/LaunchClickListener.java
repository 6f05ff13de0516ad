/*
 * Handles the launch button in the dialog shown when external billing is unavailable: it opens the
 * app market through ExternalPayHelper and then closes that dialog.
 */
package com.lormebex.sdk;

import android.app.Dialog;
import android.view.View;

import com.lormebex.sdk.pay.ExternalPayHelper;

class LaunchClickListener implements View.OnClickListener {
    final PaymentActivity activity;
    final Dialog dialog;

    LaunchClickListener(PaymentActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ExternalPayHelper.openMarket(activity);
        dialog.cancel();
    }
}
