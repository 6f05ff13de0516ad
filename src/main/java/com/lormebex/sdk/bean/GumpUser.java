/*
 * Mutable holder for a user's uid, session key and account type, set and read through plain
 * accessors.
 */
package com.lormebex.sdk.bean;

import com.lormebex.sdk.passport.GumpSessionKey;

public class GumpUser {
    private String uid;
    private GumpSessionKey sessionKey;
    /**
     * Stays 0 until setAccountType is called.
     */
    private int accountType;

    public int getAccountType() {
        return accountType;
    }

    public GumpSessionKey getSessionKey() {
        return sessionKey;
    }

    public String getUid() {
        return uid;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setSessionKey(GumpSessionKey sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
