/*
 * Parcelable type with no state: writeToParcel adds nothing to the parcel, and CREATOR returns a
 * new empty instance without reading.
 */
package com.oplus.peldato.device;

import android.os.Parcel;
import android.os.Parcelable;

public class StatusInfo implements Parcelable {
	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
	}
	public static final Creator<StatusInfo> CREATOR = new Creator<StatusInfo>() {
		@Override
		public StatusInfo createFromParcel(Parcel in) {
			StatusInfo info = new StatusInfo();
			return info;
		}
		@Override
		public StatusInfo[] newArray(int size) {
			return new StatusInfo[size];
		}
	};
}
