package com.lormebex.sdk.pay;

import com.android.vending.billing.util.h;
import com.android.vending.billing.util.i;
import com.android.vending.billing.util.k;
import com.lormebex.sdk.util.LogUtil;

/**
 * Only logs the consume result; no follow-up action depends on it.
 */
class GooglePayConsumeListener implements h.b {

    final GooglePayHelper helper;

    GooglePayConsumeListener(GooglePayHelper helper){
        this.helper = helper;
    }

    @Override
    public void a(k purchase, i result) {
        LogUtil.info("Gump payment in GooglePayHelper", "Consumption finished. Purchase: " + purchase + ", result: " + result);

        if (GooglePayHelper.iabHelper == null) return;
        LogUtil.info("Gump payment in GooglePayHelper", "Consuming result:" + result);

    }
}
