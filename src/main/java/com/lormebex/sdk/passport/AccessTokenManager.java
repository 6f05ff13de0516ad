/*
 * Keeps the current token of each of four types in memory behind a lazily created singleton and
 * mirrors changes into AccessTokenCache. setToken routes a token to the field that matches its
 * origin and saves it. A WechatAccessToken placeholder instead nulls that field and deletes the
 * stored entry. The constructor does not read the cache, so the getters return null until a token
 * is set in this process.
 */
package com.lormebex.sdk.passport;

import com.lormebex.sdk.passport.fb.FBAccessToken;
import com.lormebex.sdk.passport.google.GoogleAccessToken;
import com.lormebex.sdk.passport.line.LineAccessToken;

/**
 * User could store the access token persistent by passing an instance of {@link AccessToken}
 * to {@link AccessToken#setCurrentAccessToken(AccessToken)}
 */

public final class AccessTokenManager {

    static final String TAG = "AccessTokenManager";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built manager to
     * other threads.
     */
    private static volatile AccessTokenManager instance;

    private final AccessTokenCache cache;

    private FBAccessToken fbToken;
    private GoogleAccessToken googleToken;
    private GumpSessionKey sessionKey;
    private LineAccessToken lineToken;


    AccessTokenManager(AccessTokenCache accessTokenCache) {
        Validator.notNull(accessTokenCache, "accessTokenCache");
        this.cache = accessTokenCache;

    }

    public static AccessTokenManager getInstance() {
        if (instance == null) {
            synchronized (AccessTokenManager.class) {
                if (instance == null) {
                    AccessTokenCache cache = new AccessTokenCache();
                    instance = new AccessTokenManager(cache);
                }
            }
        }
        return instance;
    }

    public FBAccessToken getFbToken() {
        return fbToken;
    }

    public GoogleAccessToken getGoogleToken() {
        return googleToken;
    }

    public GumpSessionKey getSessionKey() {
        return sessionKey;
    }

    public LineAccessToken getLineToken() {
        return lineToken;
    }


    /**
     * Always returns true, whatever each clearToken call reports.
     */
    public boolean clearAll() {
        this.clearToken(AccessToken.TokenType.FB_TOKEN);
        this.clearToken(AccessToken.TokenType.GOOGLE_TOKEN);
        this.clearToken(AccessToken.TokenType.LINE_TOKEN);
        this.clearToken(AccessToken.TokenType.GUMP_SESSION);
        return true;
    }

    public boolean clearToken(AccessToken.TokenType tokenType) {
        // Returns true only when the cache holds a token of this type; passing false means nothing
        // is written back to the cache here.
        AccessToken accessToken = cache.getToken(tokenType);
        if (accessToken != null) {
            updateToken(accessToken, false);
            return true;
        }
        return false;
    }

    public void setToken(AccessToken accessToken) {
        updateToken(accessToken, true);
    }

    private void updateToken(AccessToken accessToken, boolean saveToCache) {
        // A non-placeholder token must be the class that matches its origin, or the cast below
        // throws ClassCastException. For example, a WechatAccessToken with origin GUMP_SESSION
        // sets sessionKey to null and, when saving, removes the GUMP_SESSION entry.
        boolean isWechatToken = accessToken instanceof WechatAccessToken;
        switch (accessToken.origin) {
            case FB_TOKEN:
                this.fbToken = isWechatToken ? null : (FBAccessToken) accessToken;
                break;
            case GOOGLE_TOKEN:
                this.googleToken = isWechatToken ? null : (GoogleAccessToken) accessToken;
                break;
            case GUMP_SESSION:
                this.sessionKey = isWechatToken ? null : (GumpSessionKey) accessToken;
                break;
            case LINE_TOKEN:
                this.lineToken = isWechatToken ? null : (LineAccessToken) accessToken;
                break;
        }
        if (saveToCache) {
            if (isWechatToken) {
                cache.removeToken(accessToken.origin);

            } else {
                cache.saveToken(accessToken);
            }
        }
    }


}
