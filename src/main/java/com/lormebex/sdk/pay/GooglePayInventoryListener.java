/*
 * Decides what follows the initial Google Play inventory query. A failed query, or a billing
 * helper that has been disposed of, ends the payment with an error. Owned purchases are consumed
 * first; only when none are owned does it close the loading dialog and submit a new order right
 * away.
 */
package com.lormebex.sdk.pay;

import java.util.List;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.lormebex.sdk.util.LogUtil;

class GooglePayInventoryListener implements IabHelper.QueryInventoryFinishedListener {

    final GooglePayHelper helper;

    GooglePayInventoryListener(GooglePayHelper helper){
        this.helper = helper;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        LogUtil.info("Gump payment in GooglePayHelper", "Query inventory finished.");
        // Have we been disposed of in the meantime?
        // Is it a failure?
        if (result.isFailure() || GooglePayHelper.iabHelper == null) {
            helper.notifyError();
            return;
        }

        LogUtil.info("Gump payment in GooglePayHelper", "Query inventory was successful.");

        List<Purchase> allPurchases = inventory.getAllPurchases();

        // A null list and an empty list both lead straight to order submission.
        if (allPurchases != null && !allPurchases.isEmpty()) {
            LogUtil.debug("Gump payment in GooglePayHelper", "We have something. Consuming it.");
            try {
                GooglePayHelper.iabHelper.consumeAsync(allPurchases, helper.purchaseUpdateListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                // If another async operation is running, nothing is consumed and no order is
                // submitted from here.
                LogUtil.debug("Gump payment in GooglePayHelper", "Error consuming products. Another async operation in progress.");
            }
        } else {
            helper.loadingDialog.dismiss();
            LogUtil.info("Gump payment in GooglePayHelper", "Initial inventory query finished; fetching Gump orderId.");
            helper.submitOrder();
        }
    }

}
