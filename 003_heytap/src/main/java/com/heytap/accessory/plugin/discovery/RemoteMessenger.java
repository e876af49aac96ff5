/*
 * Identifies a client to the remote service by process id, app id and package name, and parcels
 * these three values so they can cross a binder call. The Parcel constructor delegates to
 * readFromParcel, which must read the fields in the order writeToParcel writes them: int process
 * id, then app id, then package name.
 */
package com.heytap.accessory.plugin.discovery;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteMessenger implements Parcelable {
    private int mProcessId;
    private String mAppId;
    private String mPackageName;

    public static final Parcelable.Creator<RemoteMessenger> CREATOR = new Parcelable.Creator<RemoteMessenger>() {

        @Override
        public RemoteMessenger createFromParcel(Parcel source) {
            return new RemoteMessenger(source);
        }


        @Override
        public RemoteMessenger[] newArray(int size) {
            return new RemoteMessenger[size];
        }
    };

    public RemoteMessenger(){

    }

    protected RemoteMessenger(Parcel source){
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mProcessId);
        dest.writeString(mAppId);
        dest.writeString(mPackageName);
    }

    /**
     * Public so an existing instance can be refilled from a parcel; any change to the field order
     * here must be matched in writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        mProcessId = source.readInt();
        mAppId = source.readString();
        mPackageName = source.readString();
    }


    public int getProcessId() {
        return mProcessId;
    }

    public void setProcessId(int mProcessId) {
        this.mProcessId = mProcessId;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String mAppId) {
        this.mAppId = mAppId;
    }
}
