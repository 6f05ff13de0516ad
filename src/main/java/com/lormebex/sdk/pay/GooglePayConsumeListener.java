/*
 * Logs the outcome of consuming a single Google Play purchase and does nothing else. It returns
 * early, skipping the second log line, when the shared billing helper has been set to null.
 */
package com.lormebex.sdk.pay;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.lormebex.sdk.util.LogUtil;

class GooglePayConsumeListener implements IabHelper.OnConsumeFinishedListener {

    final GooglePayHelper helper;

    GooglePayConsumeListener(GooglePayHelper helper){
        this.helper = helper;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        LogUtil.info("Gump payment in GooglePayHelper", "Consumption finished. Purchase: " + purchase + ", result: " + result);

        if (GooglePayHelper.iabHelper == null) return;
        LogUtil.info("Gump payment in GooglePayHelper", "Consuming result:" + result);

    }
}
