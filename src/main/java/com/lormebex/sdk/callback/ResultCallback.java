/*
 * Receives the yes-or-no answer of a check through onResult.
 */
package com.lormebex.sdk.callback;

public interface ResultCallback {
    void onResult(boolean result);
}
