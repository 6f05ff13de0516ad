// Plain stand-in for the Facebook SDK's AppEventsLogger, written for this project (not the real
// one): nothing leaves the machine; each event is written to the Android log under "FacebookEvents".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;
import java.util.TreeMap;

public class AppEventsLogger {
    private static final String TAG = "FacebookEvents";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /** Logs e.g. "fb_mobile_level_achieved {fb_level=7, role_id=r1}". */
    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, eventName + " " + describe(parameters));
    }

    /** Logs e.g. "fb_mobile_purchase amount=0.99 currency=USD {cp_order=b1, item_name=gems}". */
    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        // A null amount or currency is still logged here, while the real SDK drops such a
        // purchase.
        Log.i(TAG, "fb_mobile_purchase amount=" + (amount == null ? null : amount.toPlainString())
                + " currency=" + (currency == null ? null : currency.getCurrencyCode())
                + " " + describe(parameters));
    }

    private static String describe(Bundle parameters) {
        Map<String, Object> values = new TreeMap<>();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                values.put(key, parameters.get(key));
            }
        }
        return values.toString();
    }
}
