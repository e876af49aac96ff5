/*
 * Parcelable carrier of a process id, an app id and a package name, sent with a death-listener
 * registration. writeToParcel and readFromParcel move the three fields in the same order, an int
 * and then two strings, and CREATOR builds an empty instance and fills it through readFromParcel.
 */
package com.heytap.accessory.plugin.discovery;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteMessenger implements Parcelable {
    public static final Creator<RemoteMessenger> CREATOR = new Creator<RemoteMessenger>() {
        public RemoteMessenger createFromParcel(Parcel in) {
            RemoteMessenger remoteMessenger = new RemoteMessenger(0);
            remoteMessenger.readFromParcel(in);
            return remoteMessenger;
        }

        public RemoteMessenger[] newArray(int size) {
            return new RemoteMessenger[size];
        }
    };
    public int processId;
    public String appId;
    public String packageName;

    public RemoteMessenger() {
    }

    /**
     * CREATOR uses this constructor; the int argument is ignored.
     */
    public RemoteMessenger(int unused) {
    }

    public int describeContents() {
        return 0;
    }

    public int getProcessId() {
        return this.processId;
    }

    public void setProcessId(int processId) {
        this.processId = processId;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * This must read in writeToParcel's order; swapping the two readString calls would silently
     * exchange appId and packageName.
     */
    public final void readFromParcel(Parcel in) {
        this.processId = in.readInt();
        this.appId = in.readString();
        this.packageName = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.processId);
        dest.writeString(this.appId);
        dest.writeString(this.packageName);
    }
}
