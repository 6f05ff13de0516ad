/*
 * Session key token whose origin is fixed to GUMP_SESSION; it can be built from stored JSON, from
 * a server string, or from a Parcel.
 */
package com.lormebex.sdk.passport;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Date;

import org.json.JSONObject;

public class GumpSessionKey extends AccessToken implements Parcelable {


    public GumpSessionKey(String token, @Nullable Date expires) {
        super(token, expires);
        origin = TokenType.GUMP_SESSION;
    }

    public static GumpSessionKey createFromJSONObject(JSONObject jsonObject) {
        int version = jsonObject.optInt(VERSION_KEY);
        // A missing version reads as 0 and is accepted; a missing expires_at also reads as 0,
        // giving an epoch date that isExpired reports as past.
        if (version > 1) {
            throw new AccessTokenException("Unknown AccessToken serialization format.");
        }
        String token = jsonObject.optString(TOKEN_KEY);
        Date expires = new Date(jsonObject.optLong(AccessToken.EXPIRES_AT_KEY));
        return new GumpSessionKey(token, expires);
    }

    /**
     * Expects token@seconds: "abc@3600" gives token abc expiring 3,600,000 ms from now, and
     * "abc@0" never expires. Non-numeric seconds fall back to the constructor's maximum date,
     * while "abc" or "abc@" splits into one part and throws.
     */
    public static GumpSessionKey createFromString(String s) {
        if (TextUtils.isEmpty(s)) throw new AccessTokenException();
        String[] parts = s.split("@");
        if (parts.length <= 1) throw new AccessTokenException();
        String token = parts[0];
        Date expires = AccessToken.getStringAsDate(parts[1], new Date());
        return new GumpSessionKey(token, expires);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GumpSessionKey)) return false;
        GumpSessionKey that = (GumpSessionKey) o;
        // origin is not compared, which matches the base hashCode that uses only expires and
        // token.
        return expires.equals(that.expires) && token.equals(that.token);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the reads in the Parcel constructor: token, expiry millis, then
        // origin.
        dest.writeString(this.token);
        dest.writeLong(expires.getTime());
        dest.writeSerializable(this.origin);

    }

    GumpSessionKey(Parcel in) {
        super(in.readString(), new Date(in.readLong()));
        this.origin = (TokenType) in.readSerializable();

    }


    public static final Parcelable.Creator<GumpSessionKey> CREATOR = new GumpSessionKeyCreator();
}
