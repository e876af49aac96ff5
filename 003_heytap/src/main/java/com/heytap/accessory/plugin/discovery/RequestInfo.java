/*
 * Bundles a filter id, a BLE ScanFilter and an optional byte array into one Parcelable discovery
 * request; RequestClient passes a list of these to registerDiscoveryRequest. The Parcel
 * constructor delegates to readFromParcel, which reads the fields in the same order writeToParcel
 * writes them.
 */
package com.heytap.accessory.plugin.discovery;

import android.bluetooth.le.ScanFilter;
import android.os.Parcel;
import android.os.Parcelable;

public class RequestInfo implements Parcelable {
    private String mFilterId;
    private ScanFilter mScanFilter;
    private byte[] mExtraData;

    public RequestInfo(){

    }

    protected RequestInfo(Parcel source){
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFilterId);
        // The filter is written with its class name so readParcelable can rebuild it; a null
        // filter is read back as null.
        dest.writeParcelable(mScanFilter,0);
        dest.writeByteArray(mExtraData);
    }

    public void readFromParcel(Parcel source) {
        mFilterId = source.readString();
        mScanFilter = source.readParcelable(ScanFilter.class.getClassLoader());
        // createByteArray pairs with writeByteArray and returns null when a null array was
        // written.
        mExtraData = source.createByteArray();
    }

    public String getFilterId() {
        return mFilterId;
    }

    public void setFilterId(String mFilterId) {
        this.mFilterId = mFilterId;
    }

    public ScanFilter getScanFilter() {
        return mScanFilter;
    }

    public void setScanFilter(ScanFilter mScanFilter) {
        this.mScanFilter = mScanFilter;
    }

    public byte[] getExtraData() {
        // Returns the stored array itself, so changes the caller makes to it also change this
        // request.
        return mExtraData;
    }

    public void setExtraData(byte[] mExtraData) {
        this.mExtraData = mExtraData;
    }

    public static final Parcelable.Creator<RequestInfo> CREATOR = new Parcelable.Creator<RequestInfo>() {

        @Override
        public RequestInfo createFromParcel(Parcel source) {
            return new RequestInfo(source);
        }

        @Override
        public RequestInfo[] newArray(int size) {
            return new RequestInfo[size];
        }
    };
}
