/*
 * Runs once billing setup ends. A failure, or a disposed billing helper, ends the payment with an
 * error. On success it registers a receiver for the Play Store's purchases-updated broadcast on
 * the helper's activity, with the helper as its listener. It then starts the inventory query,
 * whose result goes to the helper's inventory listener.
 */
package com.lormebex.sdk.pay;

import android.content.IntentFilter;

import com.android.vending.billing.util.IabBroadcastReceiver;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.lormebex.sdk.util.LogUtil;

class GooglePaySetupListener implements IabHelper.OnIabSetupFinishedListener {

    final GooglePayHelper helper;

    GooglePaySetupListener(GooglePayHelper helper){
        this.helper = helper;
    }


    // Callback for when setup process finishes.
    @Override
    public void onIabSetupFinished(IabResult result) {
        LogUtil.info("Gump payment in GooglePayHelper", "Setup finished.");

        if (!result.isSuccess() || GooglePayHelper.iabHelper == null) {
            LogUtil.verbose("Gump payment in GooglePayHelper", "Problem setting up in-app billing: "
                    + result);
            helper.notifyError();
            return;
        }

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        GooglePayHelper.broadcastReceiver = new IabBroadcastReceiver(helper);
        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        helper.activity.registerReceiver(GooglePayHelper.broadcastReceiver, broadcastFilter);

        LogUtil.info("Gump payment in GooglePayHelper", "Setup successful. Querying inventory.");
        try {
            GooglePayHelper.iabHelper.queryInventoryAsync(helper.queryInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            // When the query cannot start, only a log line is written and the payment flow stops
            // here.
            LogUtil.error("Gump payment in GooglePayHelper", "Error querying inventory. Another async operation in progress.");
        }
    }

}
