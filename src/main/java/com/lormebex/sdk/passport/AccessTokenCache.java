/*
 * Persists access tokens as JSON strings in one private SharedPreferences file, with one entry per
 * token type. Saving serializes a token with its own toJSONObject and stores it under the key its
 * origin maps to. Loading reads that entry back and hands the parsed object to
 * AccessToken.AccessTokenBuilder, which picks the concrete token class by type. Entries are
 * independent, so removing one type leaves the others in place.
 */
package com.lormebex.sdk.passport;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormebex.sdk.GumpSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cache for custom access token.
 */
class AccessTokenCache {


    /**
     * Each TokenType's getCacheKey returns one of the keys below, so changing a key string orphans
     * entries already stored under the old one.
     */
    static final String PREFS_NAME =
            "com.evvodor.AccessTokenManager.SharedPreferences";
    static final String FB_TOKEN_KEY =
            "com.evvodor.fb.AccessTokenManager.CachedAccessToken";
    static final String GOOGLE_TOKEN_KEY =
            "com.evvodor.google.AccessTokenManager.CachedAccessToken";
    static final String LINE_TOKEN_KEY =
            "com.evvodor.line.AccessTokenManager.CachedAccessToken";
    static final String SESSION_KEY_KEY =
            "com.evvodor.Session.AccessTokenManager.CachedSessionKey";

    private final SharedPreferences preferences;

    AccessTokenCache(SharedPreferences sharedPreferences) {
        preferences = sharedPreferences;
    }

    public AccessTokenCache() {
        this(GumpSDK.getApplicationContext().getSharedPreferences(
                PREFS_NAME,
                Context.MODE_PRIVATE));
    }

    /**
     * Returns null both when no entry exists and when the stored text is not valid JSON, because
     * the JSONException is swallowed.
     */
    private AccessToken loadToken(AccessToken.TokenType tokenType) {
        AccessToken accessToken = null;
        String value = preferences.getString(tokenType.getCacheKey(), null);
        if (null != value) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                accessToken = new AccessToken.AccessTokenBuilder()
                        .setJsonObject(jsonObject)
                        .build(tokenType);
            } catch (JSONException e) {

            }
        }
        return accessToken;
    }


    private boolean hasToken(AccessToken.TokenType tokenType) {
        return preferences.contains(tokenType.getCacheKey());
    }

    /**
     * Save an access token to cache.
     *
     * @param accessToken The {@link AccessToken} instance to be persistent.
     */
    public void saveToken(AccessToken accessToken) {
        Validator.notNull(accessToken, "accessToken");
        try {
            JSONObject jsonObject = accessToken.toJSONObject();
            // The key comes from origin, so a token whose origin is unset cannot be saved; commit
            // writes to disk before returning.
            preferences.edit().putString(accessToken.origin.getCacheKey(),
                    jsonObject.toString())
                    .commit();
        } catch (Exception e) {
            // toJSONObject rethrows a JSONException undeclared; only that one is ignored
            if (!(e instanceof JSONException)) {
                throw e;
            }
        }
    }

    /**
     * Get a access token from SharedPreferences.
     *
     * @return access token instance or null if not exists.
     */
    public AccessToken getToken(AccessToken.TokenType tokenType) {
        AccessToken accessToken = null;
        if (hasToken(tokenType)) {
            accessToken = loadToken(tokenType);
        }
        return accessToken;
    }


    public void removeToken(AccessToken.TokenType tokenType) {
        // Unlike saveToken's commit, apply writes the removal to disk in the background.
        preferences.edit().remove(tokenType.getCacheKey()).apply();
    }


}
