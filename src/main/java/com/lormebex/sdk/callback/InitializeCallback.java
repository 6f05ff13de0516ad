package com.lormebex.sdk.callback;

/**
 * Result of GumpSDK.init: GumpSDK.CODE.OK or an error code.
 */
public interface InitializeCallback {
    /**
     * Any code other than GumpSDK.CODE.OK means init did not succeed.
     */
    void initComplete(int code);
}
