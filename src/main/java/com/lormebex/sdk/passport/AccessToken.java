package com.lormebex.sdk.passport;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lormebex.sdk.passport.fb.FBAccessToken;
import com.lormebex.sdk.passport.google.GoogleAccessToken;
import com.lormebex.sdk.passport.line.LineAccessToken;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class of the access tokens kept by {@link AccessTokenManager}.
 */
public abstract class AccessToken {


    protected static final String VERSION_KEY = "version";
    protected static final String TOKEN_KEY = "token";
    protected static final String EXPIRES_AT_KEY = "expires_at";

    protected static final int CURRENT_JSON_FORMAT = 1;

    private static final Date MAX_DATE = new Date(Long.MAX_VALUE);
    /**
     * an infinite expired time date.
     */
    private static final Date DEFAULT_EXPIRATION_TIME = MAX_DATE;

    protected final Date expires;
    protected final String token;

    public TokenType origin;

    /**
     * Default constructor of <tt>AccessToken</tt>.
     *
     * @param accessToken an <tt>String</tt> access token get from data layer or other resources.
     * @param expires     an expire time of the token expires.
     */
    public AccessToken(String accessToken, @Nullable Date expires) {
        Validator.notNull(accessToken, "accessToken");
        // A null expiry means the token never expires. In that case isExpired stays false until
        // the date overflows.
        this.expires = expires == null ? DEFAULT_EXPIRATION_TIME : expires;
        token = accessToken;
    }

    /**
     * Returns whatever the manager holds in memory, or null if nothing is set. The cast is
     * unchecked, so asking for the wrong subclass fails at the caller.
     */
    public static <AT extends AccessToken> AT getCurrentAccessToken(TokenType tokenType) {
        switch (tokenType) {
            case FB_TOKEN:
                return (AT) AccessTokenManager.getInstance().getFbToken();

            case GOOGLE_TOKEN:
                return (AT) AccessTokenManager.getInstance().getGoogleToken();

            case LINE_TOKEN:
                return (AT) AccessTokenManager.getInstance().getLineToken();

            case GUMP_SESSION:
                return (AT) AccessTokenManager.getInstance().getSessionKey();

        }
        return null;
    }

    /**
     * Treats dateString as seconds after focDate, and "0" means never expires. For example, "3600"
     * with focDate at 1,000,000 ms gives 4,600,000 ms. Returns null when the string is empty or
     * not a number.
     */
    public static Date getStringAsDate(String dateString, Date focDate) {
        if (TextUtils.isEmpty(dateString)) return null;
        try {
            long expires_avail = Long.parseLong(dateString);
            if (expires_avail == 0) {
                return new Date(Long.MAX_VALUE);
            }

            // A very large seconds value overflows the long and wraps to an earlier date.
            return new Date(focDate.getTime() + expires_avail * 1000);
        } catch (NumberFormatException e) {
            return null;
        }
    }


    /**
     * Sets the given token as the current one of its type and persists it;
     * a {@link WechatAccessToken} clears the current token of its type instead.
     *
     * @param token The {@link AccessToken} to set as current access token.
     */

    public static void setCurrentAccessToken(AccessToken token) {
        AccessTokenManager.getInstance().setToken(token);
    }


    private String tokenToString() {
        return this.token == null ? "null" : this.token;
    }


    public Date getExpires() {
        return expires;
    }

    public String getToken() {
        return token;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, which is expires and token.
        int result = 17;
        result = 31 * result + this.expires.hashCode();
        result = 31 * result + this.token.hashCode();
        return result;
    }

    public boolean isExpired() {
        return new Date().after(this.expires);
    }

    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(VERSION_KEY, CURRENT_JSON_FORMAT);
            obj.put(TOKEN_KEY, this.token);
            obj.put(EXPIRES_AT_KEY, this.expires.getTime());
            return obj;
        } catch (JSONException e) {
            // Passes the checked JSONException through undeclared, so callers can receive it
            // without a throws clause.
            throw AccessToken.<RuntimeException>rethrowUnchecked(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }


    @Override
    public String toString() {
        return "{AccessToken token:" + this.tokenToString() + "}";
    }

    public enum TokenType {
        /**
         * gump session key.
         */
        GUMP_SESSION,
        /**
         * google access token.
         */
        GOOGLE_TOKEN,
        /**
         * facebook access token.
         */
        FB_TOKEN,
        /**
         * line access token.
         */
        LINE_TOKEN;


        /**
         * These keys must stay stable, because changing one orphans any token already saved under
         * the old key.
         */
        public String getCacheKey() {
            switch (this) {
                case GUMP_SESSION:
                    return AccessTokenCache.SESSION_KEY_KEY;
                case GOOGLE_TOKEN:
                    return AccessTokenCache.GOOGLE_TOKEN_KEY;
                case FB_TOKEN:
                    return AccessTokenCache.FB_TOKEN_KEY;
                case LINE_TOKEN:
                    return AccessTokenCache.LINE_TOKEN_KEY;
                default:
                    return "";
            }
        }


    }

    public static class AccessTokenBuilder {

        private JSONObject jsonObject;

        public AccessTokenBuilder() {

        }

        public AccessTokenBuilder setJsonObject(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
            return this;
        }

        /**
         * Creates a token of the given type from the JSON object.
         *
         * @param tokenType type of the token to create
         * @return the created token, or null for an unknown type.
         */
        public AccessToken build(TokenType tokenType) {
            AccessToken accessToken = null;
            switch (tokenType) {
                case GUMP_SESSION:
                    accessToken = GumpSessionKey.createFromJSONObject(jsonObject);
                    break;
                case GOOGLE_TOKEN:
                    accessToken = GoogleAccessToken.createFromJSONObject(jsonObject);
                    break;
                case LINE_TOKEN:
                    accessToken = LineAccessToken.createFromJSONObject(jsonObject);
                    break;
                case FB_TOKEN:
                    accessToken = FBAccessToken.createFromJSONObject(jsonObject);
                    break;
            }
            return accessToken;
        }

    }


}
