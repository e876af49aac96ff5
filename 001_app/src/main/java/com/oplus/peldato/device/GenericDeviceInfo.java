/*
 * Holds one device's identity, type codes, ability and state values, and opaque byte payloads as
 * an Android Parcelable. writeToParcel writes the thirteen fields in a fixed order and CREATOR
 * reads them back in that same order. Adding, removing or reordering a field therefore needs the
 * same change on both sides, or later fields come back shifted.
 */
package com.oplus.peldato.device;

import android.os.Parcel;
import android.os.Parcelable;

public class GenericDeviceInfo implements Parcelable {
	public String deviceId;
	public String deviceName;
	public byte[] deviceKey;
	public int deviceType;
	public int connectType;
	public int scanType;
	public int creationType;
	public int dvdType;
	public int deviceAbility;
	public int currentState;
	public byte[] customizedData;
	public byte[] extraData;
	public byte[] accountHash;

	public GenericDeviceInfo() {
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(deviceId);
		dest.writeString(deviceName);
		// Null arrays are allowed here, because Parcel.createByteArray returns null again for an
		// array written as null.
		dest.writeByteArray(deviceKey);
		dest.writeInt(deviceType);
		dest.writeInt(connectType);
		dest.writeInt(scanType);
		dest.writeInt(creationType);
		dest.writeInt(this.dvdType);
		dest.writeInt(deviceAbility);
		dest.writeInt(currentState);
		dest.writeByteArray(customizedData);
		dest.writeByteArray(extraData);
		dest.writeByteArray(accountHash);
	}
	/**
	 * Its reads mirror the writes above one for one: strings, then the key, then seven ints, then
	 * three byte arrays.
	 */
	public static final Creator<GenericDeviceInfo> CREATOR = new Creator<GenericDeviceInfo>() {
		@Override
		public GenericDeviceInfo createFromParcel(Parcel in) {
			GenericDeviceInfo info = new GenericDeviceInfo();
			info.deviceId = in.readString();
			info.deviceName = in.readString();
			info.deviceKey = in.createByteArray();
			info.deviceType = in.readInt();
			info.connectType = in.readInt();
			info.scanType = in.readInt();
			info.creationType = in.readInt();
			info.dvdType = in.readInt();
			info.deviceAbility = in.readInt();
			info.currentState = in.readInt();
			info.customizedData = in.createByteArray();
			info.extraData = in.createByteArray();
			info.accountHash = in.createByteArray();
			return info;
		}
		@Override
		public GenericDeviceInfo[] newArray(int size) {
			return new GenericDeviceInfo[size];
		}
	};
}
