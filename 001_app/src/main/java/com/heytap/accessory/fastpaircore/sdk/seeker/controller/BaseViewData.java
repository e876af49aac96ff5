/*
 * Describes one view item (text, icon bytes or tag, layout type, order, priority, visibility,
 * clickability and an extras Bundle) and carries it across processes. The parcel layout differs
 * from the field declaration order: extras go first and the two booleans go as bytes. Subclasses
 * such as PluginViewData append their own fields after this block, so the writer and the parcel
 * constructor here must keep the same sequence.
 */
package com.heytap.accessory.fastpaircore.sdk.seeker.controller;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class BaseViewData implements Parcelable {
    public int sequence;

    public int priority;

    public boolean visible = false;

    public boolean clickable = false;

    public Bundle extras;

    public String headline;

    public String subtitle;

    public String iconTag;

    public byte[] iconBytes;

    public int layoutType;

    public BaseViewData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(extras);
        dest.writeString(headline);
        dest.writeString(subtitle);
        // writeByteArray accepts null and createByteArray then returns null, so an absent icon
        // survives the round trip.
        dest.writeByteArray(iconBytes);
        dest.writeString(iconTag);
        dest.writeInt(layoutType);
        dest.writeInt(sequence);
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeInt(priority);
        dest.writeByte((byte) (clickable ? 1 : 0));

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Protected so a subclass can read this block first and then continue with its own fields from
     * the same Parcel.
     */
    protected BaseViewData(Parcel in) {
        extras = in.readBundle(Bundle.class.getClassLoader());
        headline = in.readString();
        subtitle = in.readString();
        iconBytes = in.createByteArray();
        iconTag = in.readString();
        layoutType = in.readInt();
        sequence = in.readInt();
        visible = in.readByte() != 0;
        priority = in.readInt();
        clickable = in.readByte() != 0;
    }

    public static final Creator<BaseViewData> CREATOR = new Creator<BaseViewData>() {
        @Override
        public BaseViewData createFromParcel(Parcel in) {
            return new BaseViewData(in);
        }

        @Override
        public BaseViewData[] newArray(int size) {
            return new BaseViewData[size];
        }
    };
}
