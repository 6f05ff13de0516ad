/*
 * Callbacks ending a purchase: completed with a result, an error, or cancel.
 */
package com.lormebex.sdk.callback;

import com.lormebex.sdk.bean.PurchaseResult;

public interface PurchaseCallback {
    void onPurchaseCompleted(PurchaseResult result);

    void onPurchaseError(int code, String message);

    void onPurchaseCanceled();
}
