/*
 * Runs after owned purchases have been consumed in bulk. It logs each failed result, then always
 * closes the loading dialog and submits the new order, so consumption failures do not block the
 * payment.
 */
package com.lormebex.sdk.pay;

import java.util.List;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.lormebex.sdk.util.LogUtil;

class GooglePayMultiConsumeListener implements IabHelper.OnConsumeMultiFinishedListener {

    final GooglePayHelper helper;

    GooglePayMultiConsumeListener(GooglePayHelper helper){
        this.helper = helper;
    }

    @Override
    public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
        // Results are only logged; the purchases list is not read.
        for (IabResult r : results) {
            if (!r.isSuccess())
                LogUtil.error("Gump payment in GooglePayHelper", "Consume failed :"+ r +","+ r.getMessage());
        }
        helper.loadingDialog.dismiss();
        helper.submitOrder();
        LogUtil.info("Gump payment in GooglePayHelper", "Multi inventories consumed");
    }

}
