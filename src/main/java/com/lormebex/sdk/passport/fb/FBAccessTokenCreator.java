/*
 * Parcelable creator that rebuilds FBAccessToken instances through their package-private Parcel
 * constructor and allocates typed arrays of them.
 */
package com.lormebex.sdk.passport.fb;

import android.os.Parcel;
import android.os.Parcelable;

final class FBAccessTokenCreator implements Parcelable.Creator {
    @Override
    public FBAccessToken createFromParcel(Parcel parcel) {
        return new FBAccessToken(parcel);
    }

    @Override
    public FBAccessToken[] newArray(int i) {
        return new FBAccessToken[i];
    }
}
