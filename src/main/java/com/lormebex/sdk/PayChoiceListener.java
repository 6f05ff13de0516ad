/*
 * Receives the answer from the payment choice dialog that PayChoiceSubscriber opens. A positive
 * answer closes the PaymentActivity and reports a cancelled purchase to the global callback; a
 * negative answer does nothing.
 */
package com.lormebex.sdk;

import android.content.DialogInterface;

import com.lormebex.sdk.callback.PurchaseCallback;
import com.lormebex.sdk.payment.ui.PaymentListDialog;

class PayChoiceListener implements PaymentListDialog.PaymentConfirmListener {
    final PayChoiceSubscriber subscriber;

    PayChoiceListener(PayChoiceSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onPaymentConfirmed(DialogInterface dialog, boolean positive) {
        if (positive) {
            subscriber.activity.finish();
            PurchaseCallback purchaseCallback = GumpSDK.purchaseCallback;
            if (purchaseCallback != null) {
                purchaseCallback.onPurchaseCanceled();
            }
        }
    }
}
