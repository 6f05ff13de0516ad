/*
 * Rebuilds GumpSessionKey instances from a Parcel via its package-private constructor, and
 * allocates typed arrays for Android's Parcelable machinery.
 */
package com.lormebex.sdk.passport;

import android.os.Parcel;
import android.os.Parcelable;

final class GumpSessionKeyCreator implements Parcelable.Creator<GumpSessionKey> {

  @Override
  public GumpSessionKey createFromParcel(Parcel source) {
    return new GumpSessionKey(source);
  }

  @Override
  public GumpSessionKey[] newArray(int size) {
    return new GumpSessionKey[size];
  }
}
