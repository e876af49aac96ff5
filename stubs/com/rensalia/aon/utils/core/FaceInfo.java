// Stand-in for the AON SDK's com.rensalia.aon.utils.core.FaceInfo (the SDK is outside code that no
// registry serves): the face that an AON event is about, as the service sends it: its size, its pose
// angles and a bundle of extra data.
package com.rensalia.aon.utils.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class FaceInfo implements Parcelable {
    private int mWidth;
    private int mHeight;
    private float mPitch;
    private float mYaw;
    private float mRoll;
    private Bundle mExtraData = new Bundle();

    public FaceInfo() {
    }

    protected FaceInfo(Parcel in) {
        mWidth = in.readInt();
        mHeight = in.readInt();
        mPitch = in.readFloat();
        mYaw = in.readFloat();
        mRoll = in.readFloat();
        Bundle extra = in.readBundle(FaceInfo.class.getClassLoader());
        mExtraData = extra != null ? extra : new Bundle();
    }

    public int getmWidth() {
        return mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public float getmPitch() {
        return mPitch;
    }

    public float getmYaw() {
        return mYaw;
    }

    public float getmRoll() {
        return mRoll;
    }

    public Bundle getExtraData() {
        return mExtraData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeFloat(mPitch);
        dest.writeFloat(mYaw);
        dest.writeFloat(mRoll);
        dest.writeBundle(mExtraData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FaceInfo> CREATOR = new Creator<FaceInfo>() {
        @Override
        public FaceInfo createFromParcel(Parcel in) {
            return new FaceInfo(in);
        }

        @Override
        public FaceInfo[] newArray(int size) {
            return new FaceInfo[size];
        }
    };
}
