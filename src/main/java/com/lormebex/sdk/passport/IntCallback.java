/*
 * Callback that receives a single integer status value.
 */
package com.lormebex.sdk.passport;

public interface IntCallback {
  void onResult(int status);
}
