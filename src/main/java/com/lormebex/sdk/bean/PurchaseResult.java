package com.lormebex.sdk.bean;

/**
 * Details of a completed purchase; the payment flows report completion with none.
 */
public class PurchaseResult {
}
