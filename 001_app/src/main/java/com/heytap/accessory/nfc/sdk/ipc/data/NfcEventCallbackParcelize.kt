/*
 * Parcelable callback result for an NFC event: an event type, a success flag, an error code and a
 * Bundle of extra values. Fields are written and read in the same fixed order, with the flag sent
 * as an int.
 */
package com.heytap.accessory.nfc.sdk.ipc.data

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

data class NfcEventCallbackParcelize(
    val type: Int,
    val result: Boolean,
    val errorCode: Int,
    val bundle: Bundle,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeInt(if (result) 1 else 0)
        dest.writeInt(errorCode)
        dest.writeBundle(bundle)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NfcEventCallbackParcelize> = NfcEventCallbackParcelizeCreator()
    }

    class NfcEventCallbackParcelizeCreator : Parcelable.Creator<NfcEventCallbackParcelize> {
        override fun createFromParcel(source: Parcel): NfcEventCallbackParcelize {
            val type = source.readInt()
            val result = source.readInt() != 0
            val errorCode = source.readInt()
            // This class's class loader is handed to the bundle so its values can be unparcelled
            // later; a null bundle in the parcel throws at the !! assertion.
            val bundle = source.readBundle(NfcEventCallbackParcelize::class.java.classLoader)!!
            return  NfcEventCallbackParcelize(type, result, errorCode, bundle)
        }

        override fun newArray(size: Int): Array<NfcEventCallbackParcelize?> {
            return arrayOfNulls(size)
        }
    }
}
