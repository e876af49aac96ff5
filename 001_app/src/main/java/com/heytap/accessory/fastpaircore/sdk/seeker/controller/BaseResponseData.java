/*
 * Carries a success flag, a message, a tag, a list of strings and a has-more flag across
 * processes; both booleans travel as single bytes, and the reader takes the fields in the same
 * order the writer puts them.
 */
package com.heytap.accessory.fastpaircore.sdk.seeker.controller;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BaseResponseData implements Parcelable {
    public boolean mSuccess = false;

    public String mMessage;

    public String mTag;

    public List<String> mStrings;

    public boolean mHasMore;

    /**
     * The only declared constructor, so instances come from a Parcel through CREATOR or from a
     * subclass.
     */
    protected BaseResponseData(Parcel in) {
        mSuccess = in.readByte() != 0;
        mMessage = in.readString();
        mTag = in.readString();
        // readStringList fills an existing list instead of creating one, so an empty list is made
        // first; the field has no initialiser, so it is null on arrival here.
        if (mStrings == null) {
            mStrings = new ArrayList<>(0);
        }
        in.readStringList(mStrings);
        // Any non-zero byte reads as true, matching the 1 or 0 written for each flag.
        mHasMore = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mSuccess ? 1 : 0));
        dest.writeString(mMessage);
        dest.writeString(mTag);
        dest.writeStringList(mStrings);
        dest.writeByte((byte) (mHasMore ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseResponseData> CREATOR = new Creator<BaseResponseData>() {
        @Override
        public BaseResponseData createFromParcel(Parcel in) {
            return new BaseResponseData(in);
        }

        @Override
        public BaseResponseData[] newArray(int size) {
            return new BaseResponseData[size];
        }
    };
}
