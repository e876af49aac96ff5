/*
 * Keeps a count of authentication failures and the time of the latest one, stored as a
 * "count;time" string and passed between components as a Parcelable. Callers load it with
 * fromString, call recordFailure on each failed attempt, then save it back with toStorageString.
 */
package com.oplus.peldato.datatrans.security;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class AuthFalseCount implements Parcelable {

    public int failCount;
    public long lastFailTime;

    public AuthFalseCount() {
        failCount = 0;
        lastFailTime = 0;
    }

    @NonNull
    public static AuthFalseCount fromString(String authFalseCountString) {
        AuthFalseCount authFalseCount = new AuthFalseCount();
        if (TextUtils.isEmpty(authFalseCountString)) {
            return authFalseCount;
        }

        // Exactly two fields are needed, so "3;1000" gives count 3 and time 1000, while "3" or
        // "3;1;2" leaves both at zero.
        String[] arrStr = authFalseCountString.split(";");
        if (arrStr.length != 2) {
            return authFalseCount;
        }
        // The fields are parsed in order, so "3;x" keeps count 3 and leaves the time at 0.
        try {
            authFalseCount.failCount = Integer.parseInt(arrStr[0]);
            authFalseCount.lastFailTime = Long.parseLong(arrStr[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return authFalseCount;
    }

    public final String toStorageString() {
        return failCount + ";" + lastFailTime;
    }

    public final void recordFailure() {
        // if the time not in 5 min, clear counter
        if (System.currentTimeMillis() - lastFailTime >= 5 * 60 * 1000) {
            failCount = 0;
            lastFailTime = 0;
        }

        // accumulate counter
        if (failCount < 5) {
            // The count stops at 5, so a sixth failure inside the window leaves it at 5 but still
            // refreshes the time.
            failCount++;
        }
        // Each call restarts the five-minute window, so failures that come less than five minutes
        // apart never reset the count.
        lastFailTime = System.currentTimeMillis();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The write order, int then long, must match the read order in createFromParcel.
        parcel.writeInt(failCount);
        parcel.writeLong(lastFailTime);
    }

    public static final Creator<AuthFalseCount> CREATOR
        = new Creator<AuthFalseCount>() {
        @Override
        public AuthFalseCount createFromParcel(Parcel in) {
            AuthFalseCount authFalseCount = new AuthFalseCount();
            authFalseCount.failCount = in.readInt();
            authFalseCount.lastFailTime = in.readLong();
            return authFalseCount;
        }

        @Override
        public AuthFalseCount[] newArray(int size) {
            return new AuthFalseCount[size];
        }
    };

    public AuthFalseCount(int i) {}
}
