/*
 * Holds the SDK's options. These are a debug flag that ApiConfig.getBaseUrl reads to choose the
 * host, a bitmask of enabled third-party logins, guest login, the payment page version and a debug
 * toast switch. A static switch sets the shared log level. The deprecated per-provider setters all
 * go through requestThirdSupport and removeThirdSupport, so the bitmask alone drives the
 * is...Enable checks.
 */
package com.lormebex.sdk;

import com.lormebex.sdk.util.LogUtil;

public class SDKSettings {
    boolean isDebug;
    public static final int THIRD_SUPPORT_FB = 1;
    /**
     * Each flag is a single bit (1, 8 and 16), so flags combine by OR: FB plus LINE gives 17. Bits
     * 2 and 4 are not assigned here.
     */
    public static final int THIRD_SUPPORT_GOOGLE = 1 << 3;
    public static final int THIRD_SUPPORT_LINE = 1 << 4;

    int thirdSupportSpec;


    /**
     * @param enable whether to show the ui components for the third party apps.
     */
    @Deprecated
    public void setFBEnable(boolean enable) {
        if (enable) {
            requestThirdSupport(THIRD_SUPPORT_FB);
        } else {
            removeThirdSupport(THIRD_SUPPORT_FB);
        }
    }

    @Deprecated
    public void setGoogleEnable(boolean enable) {
        if (enable) {
            requestThirdSupport(THIRD_SUPPORT_GOOGLE);
        } else {
            removeThirdSupport(THIRD_SUPPORT_GOOGLE);
        }
    }

    @Deprecated
    public void setLineEnable(boolean enable) {
        if (enable) {
            requestThirdSupport(THIRD_SUPPORT_LINE);
        } else {
            removeThirdSupport(THIRD_SUPPORT_LINE);
        }
    }

    public void requestThirdSupport(int flag) {
        // OR leaves the other bits alone, so requesting a flag twice has no further effect.
        thirdSupportSpec |= flag;
    }

    public void removeThirdSupport(int flag) {
        // Clears only the given bits: removing GOOGLE from 25 (FB, GOOGLE and LINE) gives 25 & ~8
        // = 17.
        thirdSupportSpec &= ~flag;
    }

    public boolean isFbEnable() {
        return (thirdSupportSpec & THIRD_SUPPORT_FB) != 0;
    }

    public boolean isGoogleEnable() {
        return (thirdSupportSpec & THIRD_SUPPORT_GOOGLE) != 0;
    }

    public boolean isLineEnable() {
        return (thirdSupportSpec & THIRD_SUPPORT_LINE) != 0;
    }

    public int getThirdSupportSum() {
        int t = thirdSupportSpec;
        int s = 0;
        // Counts set bits by clearing the lowest one on each pass. For 9 (FB and GOOGLE), 9 & 8 =
        // 8 and then 8 & 7 = 0, so the loop runs twice and returns 2.
        while (t > 0) {
            s++;
            t &= (t - 1);
        }

        return s;
    }

    public int getThirdSupportSpec() {
        return this.thirdSupportSpec;
    }

    /**
     * @param enableGuest enable the guest login feature or not.
     */
    public void setEnableGuest(boolean enableGuest) {
        this.enableGuest = enableGuest;
    }

    public boolean isEnableGuest() {
        return enableGuest;
    }

    /**
     * Public and true by default, so guest login stays on unless setEnableGuest(false) is called
     * or the field is written directly.
     */
    public boolean enableGuest = true;

    PaymentVersion paymentVersion = PaymentVersion.V3;

    public PaymentVersion getPaymentVersion() {
        return paymentVersion;
    }

    public void setPaymentVersion(PaymentVersion paymentVersion) {
        this.paymentVersion = paymentVersion;
    }

    boolean debugToast;

    public boolean isDebugToast() {
        return debugToast;
    }

    public void setDebugToast(boolean debugToast) {
        this.debugToast = debugToast;
    }

    public SDKSettings() {
        isDebug = false;
        paymentVersion = PaymentVersion.V3;
        debugToast = false;
        thirdSupportSpec = 0; // all third party is disabled by default.
    }

    /**
     * Update the debug flag.
     */
    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * Change the logging level of the SDK.
     */
    public static void enableDebugLogging(boolean enable) {
        // Static, so it changes the level for all LogUtil output whichever settings instance is
        // used.
        LogUtil.level = enable ? LogUtil.LEVEL_DEBUG : LogUtil.LEVEL_INFO;
    }

    public boolean isDebug() {
        return isDebug;
    }
}
