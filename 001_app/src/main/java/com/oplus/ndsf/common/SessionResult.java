/*
 * Carries a code, a flags int and a byte array payload across binder calls as a Parcelable.
 */
package com.oplus.ndsf.common;

import android.os.Parcel;
import android.os.Parcelable;

public class SessionResult implements Parcelable {
    public static final Parcelable.Creator<SessionResult> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel source) {
            SessionResult res = new SessionResult();
            res.code = source.readInt();
            res.flags = source.readInt();
            res.payload = source.createByteArray();
            return res;
        }

        @Override
        public final Object[] newArray(int size) {
            return new SessionResult[size];
        }
    };
    public int code;
    public int flags;
    public byte[] payload;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeInt(this.flags);
        dest.writeByteArray(this.payload);
    }
}
