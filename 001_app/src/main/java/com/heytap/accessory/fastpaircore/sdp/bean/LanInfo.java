/*
 * Describes a service found by network service discovery: its host address, service name and type,
 * a caller-supplied device identifier, and decoded TXT attributes. The NsdServiceInfo constructor
 * builds it from a discovery result, and the parcel constructor restores it after transfer; both
 * fill mAttributes with byte arrays keyed by attribute name. Each attribute is parcelled as a
 * presence flag, then an optional length and bytes, then its key.
 */
package com.heytap.accessory.fastpaircore.sdp.bean;

import android.net.nsd.NsdServiceInfo;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import codec.Base64Codec;

import util.AddressFormatter;

public class LanInfo implements Parcelable {
    private Map<String, byte[]> mAttributes = new HashMap<>();

    private String mIp;

    private String mServiceName;

    private String mServiceType;

    private byte[] mSpDeviceId;


    public LanInfo(@NonNull NsdServiceInfo nsdServiceInfo, @Nullable byte[] spDeviceId) {
        // Expects the discovery result to carry a host, since getHost() is dereferenced without a
        // check.
        mIp = nsdServiceInfo.getHost().getHostAddress();
        // A null identifier becomes an empty array, so getSpDeviceId does not return null for
        // objects built by this constructor.
        if (spDeviceId == null) {
            mSpDeviceId = new byte[0];
        } else {
            mSpDeviceId = spDeviceId;
        }
        mServiceName = nsdServiceInfo.getServiceName();
        mServiceType = nsdServiceInfo.getServiceType();
        Map<String, byte[]> attributes = nsdServiceInfo.getAttributes();
        for (String key : attributes.keySet()) {
            // The data and salt attributes are left out of mAttributes; every other attribute with
            // a non-null value is stored.
            if (key.equals("data") || key.equals("salt")) {
                continue;
            }
            byte[] bytes = attributes.get(key);
            if (bytes == null) {
                continue;
            }

            // The raw value is read as UTF-8 text and passed to Base64Codec.decode, and the result
            // is stored under the same key.
            byte[] value = Base64Codec.decode(new String(bytes, StandardCharsets.UTF_8));
            mAttributes.put(key, value);
        }
    }


    @Override
    public String toString() {
        return "LanInfo{" +
                "mIp='" + AddressFormatter.formatAddress(mIp) + '\'' +
                ", mServiceName='" + mServiceName + '\'' +
                ", mServiceType='" + mServiceType + '\'' +
                ", mSpDeviceId=" + AddressFormatter.formatBytes(mSpDeviceId) +
                ", mAttribute=" + mAttributes +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mIp);
        dest.writeString(mServiceName);
        dest.writeString(mServiceType);
        dest.writeByteArray(mSpDeviceId);
        // The entry count comes first so the reader knows how many entries follow.
        dest.writeInt(mAttributes.size());
        for (String key : mAttributes.keySet()) {
            byte[] bytes = mAttributes.get(key);

            // Flag 1 means a length and the bytes follow, while flag 0 marks a null value and only
            // the key follows; a key "k" with 4 bytes writes 1, 4, the array, then "k".
            if (bytes != null) {
                dest.writeInt(1);
                dest.writeInt(bytes.length);
                dest.writeByteArray(bytes);
            } else {
                dest.writeInt(0);
            }
            dest.writeString(key);
        }
    }


    protected LanInfo(Parcel in) {
        mIp = in.readString();
        mServiceName = in.readString();
        mServiceType = in.readString();
        // An empty identifier written as an empty array comes back empty.
        mSpDeviceId = in.createByteArray();
        // mAttributes 中的值可能为空，取值时需要判空
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            byte[] bytes = null;
            int type = in.readInt();
            if (type == 1) {
                int byteSize = in.readInt();
                // The array is sized from the length written just before it and then filled by
                // readByteArray.
                bytes = new byte[byteSize];
                in.readByteArray(bytes);
            }
            String key = in.readString();
            // A type 0 entry keeps its key with a null value.
            mAttributes.put(key, bytes);
        }
    }

    /**
     * Returns the live map itself, so changes made by a caller change this object.
     */
    public Map<String, byte[]> getAttributes() {
        return mAttributes;
    }

    public String getIp() {
        return mIp;
    }

    public byte[] getSpDeviceId() {
        return mSpDeviceId;
    }

    public static final Creator<LanInfo> CREATOR = new Creator<LanInfo>() {
        @Override
        public LanInfo createFromParcel(Parcel in) {
            return new LanInfo(in);
        }

        @Override
        public LanInfo[] newArray(int size) {
            return new LanInfo[size];
        }
    };
}
