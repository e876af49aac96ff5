/*
 * Holds one remote device's identity and link attributes, serialized by Gson under the m-prefixed
 * names, plus a map from protocol number to that protocol's device id. Builder fields carry the
 * defaults used by the main constructor. Equality and hashing use onetId alone.
 */
package com.oplus.peldato.datatrans.dbr;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class DbrDevice {

    @SerializedName("mDeviceIdBondMap")
    private ConcurrentHashMap<Integer, String> deviceIdBondMap = new ConcurrentHashMap<>();

    @SerializedName("mOnetId")
    private String onetId;

    @SerializedName("mDeviceName")
    private String deviceName;

    @SerializedName("mLinkType")
    private int linkType;

    @SerializedName("mLinkCost")
    private int linkCost;

    @SerializedName("mProtocol")
    private int protocol;

    @SerializedName("mMprMode")
    private int mprMode;

    /**
     * The protocol-to-id map is not taken from the builder, so each device built this way starts
     * with an empty map that putDeviceId fills.
     */
    public DbrDevice(Builder builder) {
        onetId = builder.onetId;
        deviceName = builder.deviceName;
        linkType = builder.linkType;
        linkCost = builder.linkCost;
        protocol = builder.protocol;
        mprMode = builder.mprMode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getLinkCost() {
        return linkCost;
    }

    public int getLinkType() {
        return linkType;
    }

    public int getMprMode() {
        return mprMode;
    }

    public String getOnetId() {
        return onetId;
    }

    public int getProtocol() {
        return protocol;
    }

    /**
     * Copy constructor: scalar fields are copied, but the id map is the same instance, so
     * putDeviceId on the copy also changes the source.
     */
    public DbrDevice(DbrDevice dbrDevice) {
        deviceIdBondMap = dbrDevice.deviceIdBondMap;
        mprMode = dbrDevice.mprMode;
        onetId = dbrDevice.onetId;
        deviceName = dbrDevice.deviceName;
        linkType = dbrDevice.linkType;
        linkCost = dbrDevice.linkCost;
        protocol = dbrDevice.protocol;
    }

    /**
     * Returns null when no id was stored for that protocol.
     */
    public String getDeviceId(int protocol) {
        return deviceIdBondMap.get(protocol);
    }

    public void setLinkCost(int linkCost) {
        this.linkCost = linkCost;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    @Override
    public boolean equals(Object object) {
        // Two devices with the same onetId are equal whatever their link fields, so a hash set
        // keeps only one of them.
        if (this == object) {
            return true;
        }

        if (object == null || DbrDevice.class != object.getClass()) {
            return false;
        }

        DbrDevice dbrDevice = (DbrDevice) object;
        return onetId.equals(dbrDevice.onetId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(onetId);
    }

    public static final class Builder{
        public String onetId;
        public String deviceName;
        /**
         * Defaults: mprMode -1, linkType 0, linkCost 65535 and protocol 0, unless the caller sets
         * them.
         */
        public int mprMode = -1;
        public int linkType = 0;
        public int linkCost = 65535;
        public int protocol = 0;
    }

    public void putDeviceId(int protocol, String deviceId) {
        deviceIdBondMap.put(protocol, deviceId);
    }

    @Override
    public String toString() {
        return androidx.constraintlayout.solver.ToStringHelpers.appendAndClose(new StringBuilder("DbrDevice{mDeviceIdBondMap=")
              .append(deviceIdBondMap).append(", mMprMode=").append(mprMode)
              .append(", mOnetId='").append(onetId).append(", mDeviceName='").append(deviceName)
              .append(", mLinkType=").append(linkType).append(", mLinkCost=").append(linkCost)
              .append(", mProtocol="), protocol, '}');
    }
}
