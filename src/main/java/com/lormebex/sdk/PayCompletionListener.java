/*
 * Turns the result of an external payment started by PaymentActivity.startPayment into a call on
 * the global purchase callback, then closes the activity. Actions other than payment done are
 * ignored.
 */
package com.lormebex.sdk;

import android.app.Activity;

import com.lormebex.sdk.callback.PurchaseCallback;
import com.lormebex.sdk.pay.ExternalPayHelper;

class PayCompletionListener implements ExternalPayHelper.ExternalPayCallback {
    final PaymentActivity activity;

    PayCompletionListener(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionDone(int action, Object... args) {
        if (action == ExternalPayHelper.ExternalPayCallback.ACTION_PAYMENT_DONE) {
            // args[0] holds the boxed activity result code; a missing or non-Integer first
            // argument would throw here.
            int result = ((Integer) args[0]).intValue();
            switch (result) {
                // Java matches a switch value to its equal case label wherever that label sits. So
                // only codes other than RESULT_OK (-1) and RESULT_CANCELED (0), such as a custom
                // code 1, land in this branch.
                default:
                    PurchaseCallback purchaseCallback = GumpSDK.purchaseCallback;
                    if (purchaseCallback != null) {
                        purchaseCallback.onPurchaseError(-1, "Can't complete the google play iap.");
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    if (GumpSDK.purchaseCallback != null) {
                        GumpSDK.purchaseCallback.onPurchaseCanceled();
                    }
                    break;
                case Activity.RESULT_OK:
                    if (GumpSDK.purchaseCallback != null) {
                        // A successful external payment passes null as the purchase result.
                        GumpSDK.purchaseCallback.onPurchaseCompleted(null);
                    }
                    break;
            }
            activity.finish();
        }
    }
}
