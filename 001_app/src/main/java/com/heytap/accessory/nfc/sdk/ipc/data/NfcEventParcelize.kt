/*
 * Parcelable NFC event record naming a package, an action, a type and a count. The constructor,
 * writeToParcel and createFromParcel all use the same order: the package name string, then three
 * ints.
 */
package com.heytap.accessory.nfc.sdk.ipc.data

import android.os.Parcel
import android.os.Parcelable

data class NfcEventParcelize(
    val packageName: String,
    val action: Int,
    val type: Int,
    val count: Int
): Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(packageName)
        dest.writeInt(action)
        dest.writeInt(type)
        dest.writeInt(count)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NfcEventParcelize> = NfcEventParcelizeCreator()
    }

    class NfcEventParcelizeCreator : Parcelable.Creator<NfcEventParcelize> {
        override fun createFromParcel(source: Parcel): NfcEventParcelize {
            // Reads must match writeToParcel exactly, because a parcel carries no field names; a
            // null package name throws at the !! assertion.
            val packageName = source.readString()!!
            val action = source.readInt()
            val type = source.readInt()
            val count = source.readInt()
            return NfcEventParcelize(packageName, action, type, count)
        }

        override fun newArray(size: Int): Array<NfcEventParcelize?> {
           return arrayOfNulls(size)
        }
    }
}
