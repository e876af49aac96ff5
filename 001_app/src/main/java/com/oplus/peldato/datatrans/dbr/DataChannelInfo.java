/*
 * Describes one live link to a peer device and is the element type of the per-device channel lists
 * in LinkChannelManager. Two instances are equal when peer id, protocol type and connection type
 * match. So the same link reported twice is found by contains() and removed by remove(), even if
 * its name or device type differ.
 */
package com.oplus.peldato.datatrans.dbr;

import android.os.Bundle;

import java.util.Objects;

/**
 * Indicate the details of a link channel
 */
public final class DataChannelInfo {

    /**
     * the opposite device's id
     */
    public String mDvd;

    /**
     * protocol type
     */
    public int mProtocolType;

    /**
     * the device's link type
     */
    public int mConnectionType;

    /**
     * the device's name
     */
    public String mDeviceName = "";

    /**
     * the device's type
     */
    public int mDeviceType = -1;

    /**
     * the extern parameter
     */
    private Bundle mExtra = new Bundle();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || DataChannelInfo.class != other.getClass()) {
            return false;
        }

        DataChannelInfo otherChannelInfo = (DataChannelInfo) other;
        // Device name, device type and the extra bundle are ignored here and in hashCode, which
        // keeps the two methods consistent for use in lists and hash maps.
        return mProtocolType == otherChannelInfo.mProtocolType
            && mConnectionType == otherChannelInfo.mConnectionType
            && Objects.equals(mDvd, otherChannelInfo.mDvd);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.mDvd, this.mProtocolType, this.mConnectionType);
    }

    @Override
    public String toString() {
        // The extra bundle is left out of the text form.
        return "DataChannelInfo{" +
            "mDvd='" + mDvd + '\'' +
            ", mProtocolType=" + mProtocolType +
            ", mConnectionType=" + mConnectionType +
            ", mDeviceName='" + mDeviceName + '\'' +
            ", mDeviceType=" + mDeviceType +
            '}';
    }
}
