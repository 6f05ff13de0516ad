package com.lormebex.sdk.net;

import com.google.gson.annotations.SerializedName;

/**
 * A reply that carries only its result code.
 */
public class SimpleSdkResponse {

    /**
     * Gson leaves 0 here when the reply has no "code" field.
     */
    @SerializedName("code")
    private int code;

    public int getCode() {
        return code;
    }
}
