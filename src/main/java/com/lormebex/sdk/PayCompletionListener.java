package com.lormebex.sdk;

import com.lormebex.sdk.callback.PurchaseCallback;
import com.lormebex.sdk.pay.ExternalPayHelper;

class PayCompletionListener implements ExternalPayHelper.ExternalPayCallback {
    final PaymentActivity activity;

    PayCompletionListener(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionDone(int action, Object... args) {
        if (action == 2) {
            int result = ((Integer) args[0]).intValue();
            switch (result) {
                default:
                    PurchaseCallback purchaseCallback = GumpSDK.purchaseCallback;
                    if (purchaseCallback != null) {
                        purchaseCallback.onPurchaseError(-1, "Can't complete the google play iap.");
                    }
                    break;
                case 0:
                    PurchaseCallback purchaseCallback1 = GumpSDK.purchaseCallback;
                    if (purchaseCallback1 != null) {
                        purchaseCallback1.onPurchaseCanceled();
                    }
                    break;
                case -1:
                    PurchaseCallback purchaseCallback2 = GumpSDK.purchaseCallback;
                    if (purchaseCallback2 != null) {
                        purchaseCallback2.onPurchaseCompleted(null);
                    }
                    break;
            }
            activity.finish();
        }
    }
}
