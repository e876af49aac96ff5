/*
 * Carries a result across Binder as an int code, a Parcelable payload, a message string and an int
 * success flag. writeToParcel writes the code, the payload's class name, the payload, the message
 * and the flag, in that order. CREATOR reads them back in the same order and uses the class name
 * to pick the class loader for the payload. The no-arg constructor and CREATOR both start from
 * code -1 and flag 0.
 */
package com.oplus.ndsf.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import app.mapping.AppUtils;

public class AccountResponse<T extends Parcelable> implements Parcelable {

    public int mCode;
    public T mData;
    public String Mmsg;
    public int mSuccess;

    public AccountResponse() {
        mCode = -1;
        mSuccess = 0;
    }

    // Leaves all fields at their Java defaults; used by CREATOR.
    public AccountResponse(int i) {}

    @Override
    public final int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public final String toString() {
        return "AccountResponse{"
                + "mCode="
                + mCode
                + ", mData="
                + mData
                + ", Mmsg='"
                + Mmsg
                + '\''
                + ", mSuccess="
                + mSuccess
                + '}';
    }

    @Override
    public final void writeToParcel(@NonNull Parcel parcel, int flag) {
        parcel.writeInt(this.mCode);
        // This calls getClass on mData, so mData must be non-null before writing. The name written
        // here is what createFromParcel passes to Class.forName.
        parcel.writeString(mData.getClass().getName());
        parcel.writeParcelable(mData, flag);
        parcel.writeString(this.Mmsg);
        parcel.writeInt(mSuccess);
    }

    public static final Creator<AccountResponse> CREATOR =
            new Creator<AccountResponse>() {

                @Override
                public final AccountResponse createFromParcel(Parcel parcel) {
                    AccountResponse response = new AccountResponse<>(0);
                    response.mCode = -1;
                    response.mSuccess = 0;
                    // If the payload class cannot be found, the exception is only logged and the
                    // half-read response is returned: mCode already holds the read value, mData
                    // and Mmsg stay null and mSuccess stays 0.
                    try {
                        response.mCode = parcel.readInt();
                        Class<?> dataClass = Class.forName(parcel.readString());
                        response.mData =
                                parcel.readParcelable(dataClass.getClassLoader());
                        response.Mmsg = parcel.readString();
                        response.mSuccess = parcel.readInt();
                    } catch (ClassNotFoundException e) {
                        AppUtils.logException(e);
                    }
                    return response;
                }

                @Override
                public final AccountResponse[] newArray(int size) {
                    return new AccountResponse[size];
                }
            };
}
