/*
 * Parcelable creator behind LineAccessToken.CREATOR, rebuilding tokens through the package-private
 * Parcel constructor and allocating typed arrays for newArray.
 */
package com.lormebex.sdk.passport.line;

import android.os.Parcel;
import android.os.Parcelable;

final class LineAccessTokenCreator implements Parcelable.Creator<LineAccessToken> {
    LineAccessTokenCreator() {
    }

    @Override
    public LineAccessToken createFromParcel(Parcel in) {
        return new LineAccessToken(in);
    }

    @Override
    public LineAccessToken[] newArray(int size) {
        return new LineAccessToken[size];
    }
}
