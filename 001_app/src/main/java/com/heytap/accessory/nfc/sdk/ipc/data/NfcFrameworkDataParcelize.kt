/*
 * Parcelable wrapper for an NFC mode, a byte payload and a flag saying whether the payload is
 * needed. The parcel order is mode, flag, then payload, which is not constructor order, and the
 * creator rebuilds the object from that order.
 */
package com.heytap.accessory.nfc.sdk.ipc.data

import android.os.Parcel
import android.os.Parcelable

data class NfcFrameworkDataParcelize(
    val nfcMode: Int,
    val payload: ByteArray,
    val needPayload: Boolean
): Parcelable{
    override fun describeContents(): Int = 0

    // Properties are listed in parcel order, not in constructor order.
    override fun hashCode(): Int {
        var result = nfcMode
        result = 31 * result + needPayload.hashCode()
        // contentHashCode hashes the bytes themselves, so two distinct arrays with equal contents
        // give the same hash.
        result = 31 * result + payload.contentHashCode()
        return result
    }

    override fun toString(): String =
        "NfcFrameworkDataParcelize(nfcMode=$nfcMode, needPayload=$needPayload, payload=${payload.contentToString()})"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(nfcMode)
        dest.writeInt(if(needPayload) 1 else 0)
        // writeByteArray stores the length, then the bytes. For nfcMode 3, needPayload true and
        // payload [1, 2], the parcel holds 3, 1, 2, then the two bytes.
        dest.writeByteArray(payload)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NfcFrameworkDataParcelize> = NfcFrameworkDataParcelizeCreator()
    }

    class NfcFrameworkDataParcelizeCreator : Parcelable.Creator<NfcFrameworkDataParcelize> {
        override fun createFromParcel(source: Parcel): NfcFrameworkDataParcelize {
            val nfcMode = source.readInt()
            val needPayload = source.readInt() != 0
            val payload = source.createByteArray()!!
            return NfcFrameworkDataParcelize(nfcMode, payload, needPayload)
        }

        override fun newArray(size: Int): Array<NfcFrameworkDataParcelize?> {
            return arrayOfNulls(size)
        }
    }
}
