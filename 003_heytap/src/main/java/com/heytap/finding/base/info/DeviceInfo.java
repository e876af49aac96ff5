/*
 * A mutable record of one device. It holds identity strings, model bytes, secure level, connection
 * and bond state, address type, public address and an IRK. One constructor fills the identity
 * fields and the other fills the BLE address. Both start the connection state as disconnected, and
 * every field can be changed afterwards through a setter, except the BLE address.
 * DeviceInfoManager creates these records through the address constructor and keeps them keyed by
 * lowercase address.
 */
package com.heytap.finding.base.info;

import java.util.Arrays;

public class DeviceInfo {
    /**
     * These model IDs share their values with the phone (2 is not it; 1 here) and e-bike codes
     * only in part: 6 equals BleFrameConstant's electric-bike device type.
     */
    public static final byte MODEL_ID_PHONE = 1;
    public static final byte MODEL_ID_E_BIKE = 6;

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;
    /**
     * The named bond states are separate bits (0x01, 0x02, 0x04), with 0xFF for error. A new
     * object starts at 0, which matches none of them.
     */
    public static final int FIND_MY_BOND_STATE_NONE = 0x01;
    public static final int FIND_MY_BOND_STATE_BONDED = 0x02;
    public static final int FIND_MY_BOND_STATE_BONDED_ADVERTISING = 0x04;
    public static final int FIND_MY_BOND_STATE_ERROR = 0xFF;

    private byte[] mModelId;
    private String mVendorId;
    private String mProductId;
    private String mSN;
    private String mFwVersion;
    private int mSecureLevel;
    private String mBleAddress;
    private int mConnectionState;
    private int mFindMyBondState;
    private int mAddressType;
    private String mPublicAddress;
    private byte[] mIrk;

    /**
     * This constructor leaves the BLE address null, so toString prints "null" in its place.
     */
    public DeviceInfo(byte[] modelId, String vendorId, String productId, String sn, String fwVersion, int secureLevel) {
        mModelId = modelId;
        mVendorId = vendorId;
        mProductId = productId;
        mSN = sn;
        mFwVersion = fwVersion;
        mSecureLevel = secureLevel;
        mConnectionState = STATE_DISCONNECTED;
    }

    /**
     * Model ID, SN, firmware version and IRK stay null, and the secure level stays 0.
     */
    public DeviceInfo(String bleAddress, String vendorId, String productId) {
        mBleAddress = bleAddress;
        mVendorId = vendorId;
        mProductId = productId;
        mConnectionState = STATE_DISCONNECTED;
    }

    /**
     * Returns the stored array itself, so a change made through the result changes this object.
     */
    public byte[] getModelId() {
        return mModelId;
    }

    public void setModelId(byte[] modelId) {
        this.mModelId = modelId;
    }

    public String getSN() {
        return mSN;
    }

    public void setSN(String sn) {
        this.mSN = sn;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    public String getVendorId() {
        return mVendorId;
    }

    public void setVendorId(String vendorId) {
        this.mVendorId = vendorId;
    }

    public String getFwVersion() {
        return mFwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.mFwVersion = fwVersion;
    }

    public int getSecureLevel() {
        return mSecureLevel;
    }

    public void setSecureLevel(int secureLevel) {
        this.mSecureLevel = secureLevel;
    }

    public int getConnectionState() {
        return mConnectionState;
    }

    public void setConnectionState(int connectionState) {
        this.mConnectionState = connectionState;
    }

    public String getBleAddress() {
        return mBleAddress;
    }

    public void setFindMyBondState(int state) {
        this.mFindMyBondState = state;
    }

    public int getFindMyBondState() {
        return this.mFindMyBondState;
    }

    public void setAddressType(int type) {
        this.mAddressType = type;
    }

    public int getAddressType() {
        return this.mAddressType;
    }

    public void setPublicAddress(String address) {
        this.mPublicAddress = address;
    }

    public String getPublicAddress() {
        return this.mPublicAddress;
    }

    public void setIrk(byte[] irk) {
        this.mIrk = irk;
    }

    public byte[] getIrk() {
        return this.mIrk;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The address is masked as in AA:BB:CC:DD:EE:FF → AA:**:**:**:EE:FF, where $1 is the first
        // octet and $4 the last two. Text that doesn't match six colon-separated hex octets prints
        // unchanged. Bond state, address type, public address and IRK are left out of the output.
        builder.append("DeviceInfo: ")
                .append(mBleAddress == null ? "null" : mBleAddress.replaceAll("([A-Fa-f0-9]{2})((:[A-Fa-f0-9]{2}){3})((:[A-Fa-f0-9]{2}){2})", "$1:**:**:**$4"))
                .append(", ")
                .append("mModelId=").append(Arrays.toString(mModelId)).append(", ")
                .append("mVendorId=").append(mVendorId).append(", ")
                .append("mProductId=").append(mProductId).append(", ")
                .append("mSN=").append(mSN).append(", ")
                .append("mFwVersion=").append(mFwVersion).append(", ")
                .append("mSecureLevel=").append(mSecureLevel).append(", ")
                .append("mConnectionState=").append(mConnectionState);
        return builder.toString();
    }
}
