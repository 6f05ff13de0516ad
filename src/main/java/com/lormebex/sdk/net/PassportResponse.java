/*
 * Gson target for the account endpoints in SdkService, such as quick register, session check, gump
 * login and the Google and Facebook logins. Each field is bound to the JSON key in its
 * SerializedName, so a key missing from the reply leaves the String fields null and code or
 * expires at 0. toString prints all seven fields, the session key and access token among them.
 */
package com.lormebex.sdk.net;

import com.google.gson.annotations.SerializedName;

public class PassportResponse {

    @SerializedName("code")
    private int code;
    @SerializedName("nick")
    private String nick;
    @SerializedName("userId")
    private String userId;
    @SerializedName("sessionKey")
    private String sessionKey;
    @SerializedName("accessToken")
    private String accessToken;
    /**
     * Kept as the number the server sends; nothing here converts its unit.
     */
    @SerializedName("expires")
    private long expires;
    @SerializedName("openid")
    private String openid;

    public int getCode() {
        return code;
    }

    public String getNick() {
        return nick;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpires() {
        return expires;
    }

    public String getOpenid() {
        return openid;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    @Override
    public String toString() {
        return "PassportResponse{" +
                "code=" + code +
                ", nick='" + nick + '\'' +
                ", userId='" + userId + '\'' +
                ", sessionKey='" + sessionKey + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", expires=" + expires +
                ", openid='" + openid + '\'' +
                '}';
    }
}
