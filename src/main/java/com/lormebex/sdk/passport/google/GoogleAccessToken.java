/*
 * Represents a Google access token as an AccessToken with the GOOGLE_TOKEN origin, rebuilt from an
 * "@"-separated string, a versioned JSONObject or a Parcel. The Parcel path pairs writeToParcel
 * with the package-private Parcel constructor, which GoogleAccessTokenCreator reaches through
 * CREATOR, so both must handle fields in the same order. JSON errors are rethrown unchecked
 * through sneakyThrow.
 */
package com.lormebex.sdk.passport.google;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lormebex.sdk.passport.AccessToken;
import com.lormebex.sdk.passport.AccessTokenException;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleAccessToken extends AccessToken implements Parcelable {
    public static final Creator<GoogleAccessToken> CREATOR = new GoogleAccessTokenCreator();

    public GoogleAccessToken(String accessToken, @Nullable Date expires) {
        super(accessToken, expires);
        this.origin = TokenType.GOOGLE_TOKEN;
    }

    public static GoogleAccessToken createAccessTokenFromString(String encodeString) {
        if (TextUtils.isEmpty(encodeString)) {
            throw new AccessTokenException();
        } else {
            // Expects "token@expiry": "abc@123" splits to ["abc","123"], and parts after the
            // second are ignored.
            String[] components = encodeString.split("@");
            // split drops trailing empty parts, so "abc@" yields one part and is rejected like a
            // string with no "@".
            if (components.length <= 1) {
                throw new AccessTokenException();
            } else {
                String accessToken = components[0];
                Date expires = getStringAsDate(components[1], new Date());
                return new GoogleAccessToken(accessToken, expires);
            }
        }
    }

    public static GoogleAccessToken createFromJSONObject(JSONObject jsonObject) {
        try {
            int version = jsonObject.getInt("version");
            // Only versions up to 1 are accepted, with no lower bound.
            if (version > 1) {
                throw new AccessTokenException("Unknown AccessToken serialization format.");
            } else {
                String token = jsonObject.getString("token");
                // expires_at holds epoch milliseconds; a missing key throws JSONException, which
                // the catch below rethrows.
                Date expires = new Date(jsonObject.getLong("expires_at"));
                return new GoogleAccessToken(token, expires);
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof GoogleAccessToken)) {
            return false;
        } else {
            GoogleAccessToken googleToken = (GoogleAccessToken)other;
            if (!this.expires.equals(googleToken.expires)) {
                return false;
            } else {
                return this.token.equals(googleToken.token);
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Write order is token, expiry millis, origin, and the Parcel constructor reads them back in
     * exactly this order.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.token);
        out.writeLong(this.expires.getTime());
        out.writeSerializable(this.origin);
    }

    GoogleAccessToken(Parcel in) {
        super(in.readString(), new Date(in.readLong()));
        this.origin = (TokenType)in.readSerializable();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the checked exception escapes
        // undeclared; the RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
