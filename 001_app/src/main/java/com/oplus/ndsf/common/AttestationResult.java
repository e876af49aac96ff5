/*
 * Parcelable holding an int result code and two byte arrays, written and read in the order code,
 * first array, second array.
 */
package com.oplus.ndsf.common;

import android.os.Parcel;
import android.os.Parcelable;

public class AttestationResult implements Parcelable {
    public int resultCode;
    public byte[] firstPayload;
    public byte[] secondPayload;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeInt(resultCode);
        // A null array is written with a length of -1, and createByteArray turns that back into
        // null, so either payload may be absent after reading.
        out.writeByteArray(firstPayload);
        out.writeByteArray(secondPayload);
    }

    public static final Creator<AttestationResult> CREATOR =
            new Creator<AttestationResult>() {
                @Override
                public final AttestationResult createFromParcel(Parcel in) {
                    AttestationResult result = new AttestationResult();
                    result.resultCode = in.readInt();
                    result.firstPayload = in.createByteArray();
                    result.secondPayload = in.createByteArray();
                    return result;
                }

                @Override
                public final AttestationResult[] newArray(int size) {
                    return new AttestationResult[size];
                }
            };
}
