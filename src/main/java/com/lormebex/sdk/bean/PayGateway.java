/*
 * Serializable description of a payment gateway that Gson fills from JSON. Each @SerializedName
 * fixes the JSON key, so renaming a Java field does not change the key it reads.
 */
package com.lormebex.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayGateway implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("subPayGateId")
    private long subPayGateId;
    @SerializedName("payType")
    private int payType;
    /**
     * The getter is isOnline and the setter is setOnline, but Gson reads the field itself, so the
     * key stays isOnline.
     */
    @SerializedName("isOnline")
    private boolean isOnline;


    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPayType() {
        return payType;
    }

    public long getSubPayGateId() {
        return subPayGateId;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setSubPayGateId(long subPayGateId) {
        this.subPayGateId = subPayGateId;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }
}
