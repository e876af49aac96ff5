/*
 * Holds the details for one device connection and passes them as a Parcelable. writeToParcel and
 * the private parcel-reading function must handle the fields in the same order.
 */
package com.oplus.peldato.model

import android.os.Parcel
import android.os.Parcelable

data class ConnectViewData(
    val id: String?,
    @JvmField val modelId: String?,
    @JvmField val deviceName: String?,
    @JvmField val deviceType: Int,
    @JvmField val connectedDeviceName: String? = "",
    @JvmField val isCellularNetwork: Boolean = false,
    @JvmField val isDisconnectPrevious: Boolean = false
) : Parcelable {

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeString accepts null, so a null connectedDeviceName stays null after a round trip and
     * does not fall back to the empty default.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(modelId)
        parcel.writeString(deviceName)
        parcel.writeInt(deviceType)
        parcel.writeString(connectedDeviceName)
        // Parcel has writeBoolean and readBoolean only from API level 29.
        parcel.writeBoolean(isCellularNetwork)
        parcel.writeBoolean(isDisconnectPrevious)
    }

    companion object CREATOR : Parcelable.Creator<ConnectViewData> {
        override fun createFromParcel(parcel: Parcel): ConnectViewData {
            return ConnectViewData(parcel)
        }

        override fun newArray(size: Int): Array<ConnectViewData?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * Has the class's name, so the ConnectViewData(parcel) call in CREATOR reads like a constructor;
 * no real constructor takes a Parcel, so that call resolves here.
 */
private fun ConnectViewData(parcel: Parcel): ConnectViewData {
    return ConnectViewData(
        id = parcel.readString(),
        modelId = parcel.readString(),
        deviceName = parcel.readString(),
        deviceType = parcel.readInt(),
        connectedDeviceName = parcel.readString(),
        isCellularNetwork = parcel.readBoolean(),
        isDisconnectPrevious = parcel.readBoolean(),
    )
}
