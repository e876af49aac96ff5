/*
 * A Parcelable record of shared content: six nullable strings and an optional byte array, all
 * defaulting to empty. writeToParcel writes the fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order. A field added or moved in one of
 * the two methods must be changed at the same position in the other, or every later field reads
 * the wrong value.
 */
package com.coloros.solleto.model

import android.os.Parcel
import android.os.Parcelable

class SharedRecord() : Parcelable {
    var shareDataType: String? = ""
    var title: String? = ""
    var description: String? = ""
    // 缩略图路径
    var thumbnailUri: String? = ""
    var content: String? = ""
    // uri路径
    var uri: String? = ""

    /**
     * Starts as an empty array, not null, but a record rebuilt from a parcel holds null when null
     * was written.
     */
    var extraData: ByteArray? = ByteArray(0)

    /**
     * The order here is the wire format that createFromParcel reads back, string by string and
     * then the byte array.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(shareDataType)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeString(thumbnailUri)
        dest.writeString(content)
        dest.writeString(uri)
        dest.writeByteArray(extraData)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it to Java as the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<SharedRecord> {
        override fun createFromParcel(parcel: Parcel): SharedRecord {
            val record = SharedRecord()
            record.shareDataType = parcel.readString()
            record.title = parcel.readString()
            record.description = parcel.readString()
            record.thumbnailUri = parcel.readString()
            record.content = parcel.readString()
            record.uri = parcel.readString()
            // Allocates an array of the written length (null if null was written)
            val readByteArray = parcel.createByteArray()
            record.extraData = readByteArray
            return record
        }

        override fun newArray(size: Int): Array<SharedRecord?> {
            return arrayOfNulls(size)
        }
    }
}
