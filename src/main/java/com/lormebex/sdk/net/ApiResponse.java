package com.lormebex.sdk.net;

import com.google.gson.annotations.SerializedName;

/**
 * A reply with a result code and its data.
 */
public class ApiResponse<T> {

    @SerializedName("code")
    private int code;
    /**
     * Left null by Gson when the reply has no "data" field.
     */
    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
