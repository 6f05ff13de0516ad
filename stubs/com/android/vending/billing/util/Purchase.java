/*
 * Stand-in for Google Play billing's purchase, written for this project: the purchase's original
 * JSON and its signature.
 */
package com.android.vending.billing.util;

public class Purchase {
    private final String originalJson;
    private final String signature;

    /**
     * Unlike the real class, the JSON is kept unparsed.
     */
    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase:" + originalJson;
    }
}
