/*
 * Holds an account's session details as six strings (country, idc, ssoid, device id, access token
 * and brand) and moves them across Binder as a Parcelable. writeToParcel writes the six fields in
 * declaration order. CREATOR reads them back in that same order into an instance made with the int
 * constructor. The two sequences must stay aligned, since the parcel carries no field names.
 */
package com.oplus.ndsf.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class AccountToken implements Parcelable {
    public String mCountry;
    public String mIdc;
    public String mSsoid;
    public String mDeviceId;
    public String mAccessToken;
    public String mBrand;

    public AccountToken() {}

    // Used by CREATOR; fields are filled in afterwards.
    public AccountToken(int i) {}

    @Override
    public final int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public final String toString() {
        return "AccountToken{"
                + "mCountry='"
                + mCountry
                + '\''
                + ", mIdc='"
                + mIdc
                + '\''
                + ", mSsoid='"
                + mSsoid
                + '\''
                + ", mDeviceId='"
                + mDeviceId
                + '\''
                + ", mAccessToken='"
                + mAccessToken
                + '\''
                + ", mBrand='"
                + mBrand
                + '\''
                + '}';
    }

    @Override
    public final void writeToParcel(@NonNull Parcel parcel, int flag) {
        // Any field may be null: Parcel writes a null marker, and readString returns null for it,
        // so null fields round-trip as null.
        parcel.writeString(mCountry);
        parcel.writeString(mIdc);
        parcel.writeString(mSsoid);
        parcel.writeString(mDeviceId);
        parcel.writeString(mAccessToken);
        parcel.writeString(mBrand);
    }

    public static final Creator<AccountToken> CREATOR =
            new Creator<AccountToken>() {

                @Override
                public final AccountToken createFromParcel(Parcel source) {
                    // Reads must match the write order above exactly; swapping two reads would
                    // silently put one field's value into another, for example the ssoid into
                    // mIdc.
                    AccountToken token = new AccountToken(0);
                    token.mCountry = source.readString();
                    token.mIdc = source.readString();
                    token.mSsoid = source.readString();
                    token.mDeviceId = source.readString();
                    token.mAccessToken = source.readString();
                    token.mBrand = source.readString();
                    return token;
                }

                @Override
                public final AccountToken[] newArray(int size) {
                    return new AccountToken[size];
                }
            };
}
