/*
 * Handles a tap on the payment page's close button: it reports a cancelled purchase to the global
 * purchase callback, if one is set, and then finishes the activity.
 */
package com.lormebex.sdk;

import android.view.View;

import com.lormebex.sdk.callback.PurchaseCallback;

class CloseClickListener implements View.OnClickListener {
    final PaymentActivity activity;

    CloseClickListener(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PurchaseCallback purchaseCallback = GumpSDK.purchaseCallback;
        if (purchaseCallback != null) {
            purchaseCallback.onPurchaseCanceled();
        }
        activity.finish();
    }
}
