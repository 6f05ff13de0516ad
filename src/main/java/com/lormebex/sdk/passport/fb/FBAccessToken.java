/*
 * Facebook access token that can be built from an underscore-joined string, from a versioned JSON
 * object, or from an Android Parcel, and written back to a Parcel. The public constructor tags
 * each token with the FB_TOKEN origin, while the Parcel path restores whatever origin was written.
 * The current token is read and replaced through the shared AccessTokenManager singleton.
 */
package com.lormebex.sdk.passport.fb;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lormebex.sdk.passport.AccessToken;
import com.lormebex.sdk.passport.AccessTokenException;
import com.lormebex.sdk.passport.AccessTokenManager;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents an Facebook's access token.
 *
 */
public final class FBAccessToken extends AccessToken implements Parcelable {

    public FBAccessToken(String token, @Nullable Date expires) {
        super(token, expires);
        // Origin is set after the base constructor, so every publicly built instance is tagged as
        // a Facebook token.
        origin = TokenType.FB_TOKEN;
    }

    public static FBAccessToken createAccessTokenFromString(String tokenString) {
        if (TextUtils.isEmpty(tokenString)) {
            throw new AccessTokenException();
        }
        // Only the first two pieces are used: "abc_123_x" gives token "abc" and expiry text "123".
        // Extra pieces are ignored, and input without an underscore throws.
        String[] parts = tokenString.split("_");
        if(parts.length <= 1){
            throw new AccessTokenException();
        }
        String token = parts[0];
        // The current time is passed as the second argument to the expiry parser.
        Date expires = getStringAsDate(parts[1],new Date());
        return new FBAccessToken(token, expires);
    }

    public static FBAccessToken createFromJSONObject(JSONObject jsonObject) {
        try {
            int version = jsonObject.getInt("version");
            // Versions 0 and 1 are accepted; any higher version is rejected rather than parsed.
            if (version > 1) {
                throw new AccessTokenException("Unknown AccessToken serialization format.");
            }

            String token = jsonObject.getString("token");
            Date expires = new Date(jsonObject.getLong("expires_at"));

            return new FBAccessToken(token, expires);
        } catch (JSONException e) {
            // The JSONException reaches the caller unchanged even though this method declares no
            // checked exception; the throw keyword only satisfies the compiler.
            throw sneakyThrow(e);
        }
    }

    public static FBAccessToken getCurrentAccessToken() {
        return AccessTokenManager.getInstance().getFbToken();
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessTokenManager.getInstance().setToken(token);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FBAccessToken)) {
            return false;
        }
        FBAccessToken accessToken = (FBAccessToken) o;

        // Equality needs both the same expiry instant and the same token text; origin is not
        // compared.
        return this.expires.equals(accessToken.expires) &&
                this.token.equals(accessToken.token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    FBAccessToken(Parcel parcel){
        // Reads must follow writeToParcel's exact order: token string, expiry millis, then origin.
        super(parcel.readString(), new Date(parcel.readLong()));
        origin = (TokenType) parcel.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(token);
        parcel.writeLong(expires.getTime());
        parcel.writeSerializable(origin);

    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final Creator<FBAccessToken> CREATOR = new FBAccessTokenCreator();
}
