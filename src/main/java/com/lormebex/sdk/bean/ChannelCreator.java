/*
 * Rebuilds a PayChannel from a Parcel by reading its fields back in exactly the order
 * PayChannel.writeToParcel writes them, and nested channels come back through this same creator.
 */
package com.lormebex.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ChannelCreator implements Parcelable.Creator<PayChannel> {
    @Override
    public PayChannel createFromParcel(Parcel source) {
        PayChannel channel = new PayChannel();
        // The reads must follow writeToParcel field for field, because swapping any two of them
        // shifts every later value into the wrong field.
        channel.channelType = source.readInt();
        channel.name = source.readString();
        channel.logoUrl = source.readString();
        channel.subtitle = source.readString();
        channel.description = source.readString();
        channel.extraInfo = source.readString();
        // The class loader lets the parcel resolve PayChannel for nested entries, and a null
        // written for an absent channel reads back as null.
        channel.subChannel = source.readParcelable(ChannelCreator.class.getClassLoader());
        channel.altChannel = source.readParcelable(ChannelCreator.class.getClassLoader());
        return channel;
    }

    @Override
    public PayChannel[] newArray(int size) {
        return new PayChannel[size];
    }
}
