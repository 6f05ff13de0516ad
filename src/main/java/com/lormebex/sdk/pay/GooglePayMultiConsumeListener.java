package com.lormebex.sdk.pay;

import java.util.List;

import com.android.vending.billing.util.h;
import com.android.vending.billing.util.i;
import com.android.vending.billing.util.k;
import com.lormebex.sdk.util.LogUtil;

/**
 * Runs after leftover purchases are consumed. Failures are only logged and the order is submitted
 * regardless.
 */
class GooglePayMultiConsumeListener implements h.c {

    final GooglePayHelper helper;

    GooglePayMultiConsumeListener(GooglePayHelper helper){
        this.helper = helper;
    }

    @Override
    public void a(List<k> purchases, List<i> results) {
        for (i r : results) {
            if (!r.d())
                LogUtil.error("Gump payment in GooglePayHelper", "Consume failed :"+ r +","+ r.b());
        }
        // Same ending as the empty-inventory branch in GooglePayInventoryListener.
        helper.loadingDialog.dismiss();
        helper.submitOrder();
        LogUtil.info("Gump payment in GooglePayHelper", "Multi inventories consumed");
    }

}
