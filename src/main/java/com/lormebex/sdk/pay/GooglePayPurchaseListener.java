/*
 * Handles the end of a Google Play purchase flow. A failure, or a disposed billing helper, is
 * reported as canceled when the response is -1005 and as an error otherwise. A successful purchase
 * is first passed to the helper and then consumed asynchronously.
 */
package com.lormebex.sdk.pay;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.lormebex.sdk.util.LogUtil;

class GooglePayPurchaseListener implements IabHelper.OnIabPurchaseFinishedListener {

    final GooglePayHelper helper;

    GooglePayPurchaseListener(GooglePayHelper helper){
        this.helper = helper;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        LogUtil.debug("Gump payment in GooglePayHelper", "Purchase finished: " + result + ", purchase: " + purchase);

        // Disposed of in the meantime or failed: report cancel or error.
        if (GooglePayHelper.iabHelper == null || result.isFailure()) {
            // The response code is checked even when the helper was disposed and the result
            // succeeded; that case is reported as an error.
            if (result.getResponse() == -1005) {
                helper.notifyCanceled();
            } else {
                helper.notifyError();
            }
            return;
        }

        LogUtil.info("Gump payment in GooglePayHelper", "Purchase successful.");

        LogUtil.info("Gump payment in GooglePayHelper", "Uploading GP purchasing result.");
        // Handled before consumption starts, so the purchase reaches the helper even if
        // consumption cannot begin.
        helper.handlePurchase(purchase);

        try {
            GooglePayHelper.iabHelper.consumeAsync(purchase, helper.consumeListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtil.error("Gump payment in GooglePayHelper", "Error consuming product. Another async operation in progress.");
        }
    }

}
