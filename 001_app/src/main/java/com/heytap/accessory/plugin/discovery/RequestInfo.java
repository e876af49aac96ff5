/*
 * Carries one scan request across processes as a Parcelable: a string filter ID, a Bluetooth LE
 * ScanFilter and a byte array of extra data. writeToParcel and readFromParcel must handle these
 * three values in the same order. CREATOR rebuilds an instance by making an empty one and filling
 * it through readFromParcel.
 */
package com.heytap.accessory.plugin.discovery;

import android.bluetooth.le.ScanFilter;
import android.os.Parcel;
import android.os.Parcelable;

public class RequestInfo implements Parcelable {

    /**
     * The int constructor only gives an empty object; readFromParcel supplies all of its state.
     */
    public static final Parcelable.Creator<RequestInfo> CREATOR = new Parcelable.Creator<RequestInfo>() {
        @Override
        public RequestInfo createFromParcel(Parcel in) {
            RequestInfo requestInfo = new RequestInfo(0);
            requestInfo.readFromParcel(in);
            return requestInfo;
        }

        @Override
        public RequestInfo[] newArray(int size) {
            return new RequestInfo[size];
        }
    };

    /**
     * Unique ID for Scan Request.
     */
    public String scanFilter;

    /**
     * Scan filter of the request.
     */
    public ScanFilter extraData;

    /**
     * extra data the remote client want to send.
     */
    public byte[] extraData2;

    public RequestInfo() {

    }

    /**
     * Constructor used when creating an instance from a parcel.
     */
    public RequestInfo(int unused) {

    }

    public byte[] getExtraData() {
        return extraData2;
    }

    /**
     * The filter ID is kept in the scanFilter field, which setFilterId writes.
     */
    public String getFilterId() {
        return scanFilter;
    }

    public ScanFilter getScanFilter() {
        return extraData;
    }

    /**
     * Reads the string, then the ScanFilter, then the byte array, the same order writeToParcel
     * uses; changing the order on one side only misreads each later value.
     */
    public final void readFromParcel(Parcel in) {
        scanFilter = in.readString();
        extraData = in.readParcelable(ScanFilter.class.getClassLoader());
        extraData2 = in.createByteArray();
    }

    public void setExtraData(byte[] extraData) {
        this.extraData2 = extraData;
    }

    public void setFilterId(String filterId) {
        this.scanFilter = filterId;
    }

    public void setScanFilter(ScanFilter scanFilter) {
        this.extraData = scanFilter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scanFilter);
        dest.writeParcelable(extraData, 0);
        dest.writeByteArray(extraData2);
    }
}
