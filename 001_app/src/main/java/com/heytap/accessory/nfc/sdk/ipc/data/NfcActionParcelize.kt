/*
 * Carries an NFC action request across Binder as a Parcelable, with the caller's package name and
 * the local and remote device identifiers. writeToParcel and the creator must agree field by field
 * on one order, which differs from the constructor's order, and hashCode and toString follow that
 * parcel order.
 */
package com.heytap.accessory.nfc.sdk.ipc.data

import android.os.Parcel
import android.os.Parcelable

data class NfcActionParcelize(
    val action: Int,
    val packageName: String,
    val localDeviceId: String,
    val remoteDeviceId: String,
    val isExecute: Boolean,
) : Parcelable {
    override fun describeContents(): Int = 0

    // Properties are listed in parcel order, not in constructor order.
    override fun hashCode(): Int {
        var result = packageName.hashCode()
        result = 31 * result + action
        result = 31 * result + localDeviceId.hashCode()
        result = 31 * result + remoteDeviceId.hashCode()
        result = 31 * result + isExecute.hashCode()
        return result
    }

    override fun toString(): String =
        "NfcActionParcelize(packageName=$packageName, action=$action, localDeviceId=$localDeviceId, " +
            "remoteDeviceId=$remoteDeviceId, isExecute=$isExecute)"

    /**
     * The boolean is written as the int 1 or 0, and the reader treats any nonzero value as true.
     * Reordering these writes needs the same change in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(packageName)
        dest.writeInt(action)
        dest.writeString(localDeviceId)
        dest.writeString(remoteDeviceId)
        dest.writeInt(if (isExecute) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NfcActionParcelize> = NfcActionParcelizeCreator()
    }

    class NfcActionParcelizeCreator : Parcelable.Creator<NfcActionParcelize> {
        /**
         * Reads fields back in write order, then rearranges them into constructor order; a null
         * string in the parcel makes the !! assertion throw NullPointerException.
         */
        override fun createFromParcel(source: Parcel): NfcActionParcelize {
            val packageName = source.readString()!!
            val action = source.readInt()
            val localDeviceId = source.readString()!!
            val remoteDeviceId = source.readString()!!
            val isExecute = source.readInt() != 0
            return NfcActionParcelize(action, packageName, localDeviceId, remoteDeviceId, isExecute)
        }

        override fun newArray(size: Int): Array<NfcActionParcelize?>{
           return arrayOfNulls(size)
        }
    }
}
