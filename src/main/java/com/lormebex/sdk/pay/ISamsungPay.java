/*
 * Contract for a pay implementation that takes its purchase details from a Bundle.
 */
package com.lormebex.sdk.pay;

import android.os.Bundle;

public interface ISamsungPay {
    void startPay(Bundle buyInfo);
}
