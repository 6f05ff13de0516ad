/*
 * Models a Line login token: an AccessToken with LINE_TOKEN origin plus a refresh token and a user
 * id. It is rebuilt from an "@"-separated string, from JSON written by toJSONObject, or from a
 * Parcel through LineAccessTokenCreator, and the current Line token is read from and written to
 * the shared AccessTokenManager. isRefreshExpired allows a ten-day window after the access expiry,
 * which LineLoginHandler uses to decide whether the token can still be sent.
 */
package com.lormebex.sdk.passport.line;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lormebex.sdk.passport.AccessToken;
import com.lormebex.sdk.passport.AccessTokenManager;
import com.lormebex.sdk.passport.AccessTokenException;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LineAccessToken extends AccessToken implements Parcelable{

    private String refreshToken;
    private String userId;

    private static final String KEY_REFRESH_TOKEN = "refreshToken";
    private static final String KEY_USER_ID = "user_id";

    public static final Parcelable.Creator<LineAccessToken> CREATOR = new LineAccessTokenCreator();

    public LineAccessToken(String userId,String accessToken, String refreshToken,@Nullable Date expires) {
        super(accessToken, expires);
        this.origin = AccessToken.TokenType.LINE_TOKEN;
        this.refreshToken = refreshToken;
        this.userId = userId;
    }

    /**
     * Expects four "@" parts ordered access token, user id, refresh token, expiry: "a@u@r@e" maps
     * to a, u, r, e, an order that differs from the constructor's argument order.
     */
    public static LineAccessToken createAccessTokenFromString(String encodeString) {
        if (TextUtils.isEmpty(encodeString)) {
            throw new AccessTokenException();
        }
        String[] components = encodeString.split("@");
        // Fewer than four parts are rejected, including strings whose trailing parts are empty,
        // because split drops them.
        if (components.length <= 3) {
            throw new AccessTokenException();
        }
        String accessToken = components[0];
        String refreshToken = components[2];
        String userId = components[1];
        Date expires = getStringAsDate(components[3], new Date());
        return new LineAccessToken(userId, accessToken, refreshToken, expires);
    }

    /**
     * Creates a new LineAccessToken from a JSONObject.
     *
     * @param jsonObject A JSONObject representing a LineAccessToken.
     * @return A new LineAccessToken
     * @throws AccessTokenException if the serialization version is unknown
     */
    public static LineAccessToken createFromJSONObject(JSONObject jsonObject) {
        try {
            int version = jsonObject.getInt("version");
            // Only versions up to 1 pass; missing keys throw JSONException, which is rethrown
            // unchecked below.
            if (version > 1) {
                throw new AccessTokenException("Unknown AccessToken serialization format.");
            }
            String token = jsonObject.getString("token");
            Date expires = new Date(jsonObject.getLong("expires_at"));
            // These keys match the ones toJSONObject adds, so its output reads back here.
            String refreshToken = jsonObject.getString(KEY_REFRESH_TOKEN);
            String userId = jsonObject.getString(KEY_USER_ID);
            return new LineAccessToken(userId, token, refreshToken, expires);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Gets the current Line access token.
     *
     * @return The current Line access token
     */
    public static LineAccessToken getCurrentAccessToken() {
        return AccessTokenManager.getInstance().getLineToken();
    }

    /**
     * Sets the current Access Token to a specified Access Token object.
     *
     * @param accessToken The Access Token to set as current
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Accepts any AccessToken, not only Line ones; LineLoginHandler.resetLineLogin passes a
        // WechatAccessToken.
        AccessTokenManager.getInstance().setToken(accessToken);
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isRefreshExpired() {
        // 10 * 24 * 3600 stays an int (864000) until the L factor widens it, giving 864,000,000
        // ms, so a token expiring at time T counts as refresh-expired only after T plus ten days.
        Date refreshExpired = new Date(getExpires().getTime() + 10 * 24 * 3600 * 1000L);
        return new Date().after(refreshExpired);
    }

    /**
     * userId and origin take no part in equality.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof LineAccessToken)) {
            return false;
        } else {
            LineAccessToken lineToken = (LineAccessToken) other;
            if (!this.expires.equals(lineToken.expires)) {
                return false;
            } else if (!this.refreshToken.equals(lineToken.refreshToken)) {
                return false;
            } else {
                return this.token.equals(lineToken.token);
            }
        }
    }

    /**
     * Generates a JSONObject from an AccessToken, which can then be turned into
     * a String for serialization.
     *
     * @return A JSONObject representing an AccessToken.
     */
    @Override
    public JSONObject toJSONObject() {
        try {
            JSONObject object = super.toJSONObject();
            // A null from the base class is returned unchanged, without the Line fields.
            if (object != null) {
                object.put(KEY_REFRESH_TOKEN, refreshToken);
                object.put(KEY_USER_ID, userId);
            }
            return object;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor: token, expiry millis, origin, refresh token,
     * user id.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(token);
        out.writeLong(expires.getTime());
        out.writeSerializable(origin);
        out.writeString(refreshToken);
        out.writeString(userId);
    }

    LineAccessToken(Parcel in) {
        super(in.readString(), new Date(in.readLong()));
        this.origin = (AccessToken.TokenType) in.readSerializable();
        refreshToken = in.readString();
        userId = in.readString();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the JSONException escapes undeclared; the
        // return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
