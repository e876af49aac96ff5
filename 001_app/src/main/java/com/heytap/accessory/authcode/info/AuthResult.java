/*
 * Carries the outcome of an authentication step across a Parcel: a message, an error code and a
 * byte payload. writeToParcel and the Parcel constructor must use the same field order.
 */
package com.heytap.accessory.authcode.info;

import android.os.Parcel;
import android.os.Parcelable;

import applog.AppLog;

public class AuthResult implements Parcelable {
    /**
     * Rebuilds instances from a Parcel through the protected constructor.
     */
    public static final Creator<AuthResult> CREATOR = new Creator<AuthResult>() {

        @Override // android.os.Parcelable.Creator
        public AuthResult createFromParcel(Parcel in) {
            return new AuthResult(in);
        }

        @Override // android.os.Parcelable.Creator
        public AuthResult[] newArray(int size) {
            return new AuthResult[size];
        }
    };
    private static final String TAG = "AuthResult";
    private byte[] data;
    private int errorCode;
    private String message;

    public AuthResult(String message, int errorCode, byte[] data) {
        this.message = message;
        this.errorCode = errorCode;
        this.data = data;
        // Only the error code is logged, so neither the message nor the payload reaches the log.
        AppLog.debug(TAG, "AuthResult errorCode is " + this.errorCode);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        // The order is message, errorCode, data, which the Parcel constructor reads back in the
        // same sequence.
        dest.writeString(this.message);
        dest.writeInt(this.errorCode);
        dest.writeByteArray(this.data);
    }

    protected AuthResult(Parcel in) {
        this.message = in.readString();
        this.errorCode = in.readInt();
        // createByteArray returns null when a null array was written, so getData can return null.
        this.data = in.createByteArray();
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Returns the stored array itself, so a caller that changes it changes this object.
     */
    public byte[] getData() {
        return this.data;
    }
}
