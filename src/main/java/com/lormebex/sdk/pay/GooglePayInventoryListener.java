package com.lormebex.sdk.pay;

import java.util.List;

import com.android.vending.billing.util.h;
import com.android.vending.billing.util.i;
import com.android.vending.billing.util.j;
import com.android.vending.billing.util.k;
import com.lormebex.sdk.util.LogUtil;

/**
 * Before a new order, any purchases still owned are consumed, so an earlier unconsumed item cannot
 * block buying the same sku again.
 */
class GooglePayInventoryListener implements h.f {

    final GooglePayHelper helper;

    GooglePayInventoryListener(GooglePayHelper helper){
        this.helper = helper;
    }

    @Override
    public void a(i result, j inventory) {
        LogUtil.info("Gump payment in GooglePayHelper", "Query inventory finished.");
        // Have we been disposed of in the meantime?
        // Is it a failure?
        if (result.c() || GooglePayHelper.iabHelper == null) {
            helper.notifyError();
            return;
        }

        LogUtil.info("Gump payment in GooglePayHelper", "Query inventory was successful.");

        List<k> allPurchases = inventory.b();

        // If purchases are owned, the order is submitted later by the multi-consume listener; if
        // none are owned, it is submitted right away.
        if (allPurchases != null && !allPurchases.isEmpty()) {
            LogUtil.debug("Gump payment in GooglePayHelper", "We have something. Consuming it.");
            try {
                GooglePayHelper.iabHelper.a(allPurchases, helper.purchaseUpdateListener);
            } catch (h.a_2 e) {
                LogUtil.debug("Gump payment in GooglePayHelper", "Error consuming products. Another async operation in progress.");
            }
        } else {
            helper.loadingDialog.dismiss();
            LogUtil.info("Gump payment in GooglePayHelper", "Initial inventory query finished; fetching Gump orderId.");
            helper.submitOrder();
        }
    }

}
