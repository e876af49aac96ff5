/*
 * Extends ONetDevice with a creation timestamp and logs each default construction. Two instances
 * are equal only when their tag fields are equal. toString builds a one-line description of the
 * inherited device fields. It passes the dvd value through AddressFormatter.mask and reports some
 * fields as fixed text.
 */
package com.oplus.peldato.device;

import android.os.BaseBundle;

import java.util.Objects;

import util.AddressFormatter;
import logging.Logger2;

public class ONetInternalDevice<T> extends ONetDevice {
	/**
	 * Set once, when the instance is created, and printed as mUpdateTimeTick by toString.
	 */
	public final long createTime = System.currentTimeMillis();

	public ONetInternalDevice() {
		System.currentTimeMillis();
		// Calls the overridden hashCode below, so the logged hex value comes from the superclass
		// hash.
		Logger2.debug("InternalDevice", "ONetInternalDevice construct default: @(" + Integer.toHexString(hashCode()) + ")");
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Accepts any ONetInternalDevice, whatever its type argument, and returns false for null.
		if (!(o instanceof ONetInternalDevice)) {
			return false;
		}

		ONetDevice internalDevice = (ONetInternalDevice) o;
		// Equality uses only the tag, so the receiver's tag must be non-null.
		return tag.equals(internalDevice.tag);
	}

	@Override
	public final int hashCode() {
		// Objects.hash with one argument yields 31 plus the superclass hash; for example, a
		// superclass hash of 10 gives 41.
		return Objects.hash(super.hashCode());
	}

	@Override
	public final String toString() {
		Logger2.warn("InternalDevice", "getSafeDeviceInfo mBaseDeviceWrapper is null");
		StringBuilder sb = new StringBuilder("ONetInternalDevice{");
		sb.append("mTag='").append(tag).append('\'');
		sb.append(", mDeviceAbility=").append(deviceAbility);
		sb.append(", mUpdateTimeTick=").append(createTime);
		sb.append(", mDeviceType=").append(deviceType);
		sb.append(", mDeviceName='").append(deviceName).append('\'');
		sb.append(", mConnectType=").append(connectType);
		sb.append(", mScanType=").append(scanType);
		sb.append(", mCreationType=").append(creationType);
		sb.append(", mDvd=").append(AddressFormatter.mask(dvd));
		BaseBundle customizedData = this.customizedData;
		// A null bundle is reported as size 0 rather than null.
		sb.append(", mCustomizedData.size=").append(customizedData == null ? 0 : customizedData.size());
		sb.append(", mCurrentState=").append(currentState);
		sb.append(", mModelId=").append(modelId);
		sb.append(", mPeer=").append(peer);
		// Account version, advertise type, account hash and extra data are printed as fixed
		// values, not read from fields.
		sb.append(", mAccountVersion=0");
		sb.append(", mAccountHash=").append(AddressFormatter.mask(null));
		sb.append(", mAdvertiseType=0");
		sb.append(", mSameAccountFlag=").append(sameAccountFlag);
		sb.append(", mResumeConnectType=").append(resumeConnectType);
		sb.append(", mExtraData=null");
		sb.append('}');
		return sb.toString();
	}
}
