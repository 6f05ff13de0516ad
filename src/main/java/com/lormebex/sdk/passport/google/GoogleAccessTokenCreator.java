/*
 * Parcelable creator behind GoogleAccessToken.CREATOR: createFromParcel delegates to the token's
 * package-private Parcel constructor, and newArray allocates a typed array.
 */
package com.lormebex.sdk.passport.google;

import android.os.Parcel;
import android.os.Parcelable;

final class GoogleAccessTokenCreator implements Parcelable.Creator {
    GoogleAccessTokenCreator() {
    }

    @Override
    public GoogleAccessToken createFromParcel(Parcel source) {
        return new GoogleAccessToken(source);
    }

    @Override
    public GoogleAccessToken[] newArray(int size) {
        return new GoogleAccessToken[size];
    }
}
