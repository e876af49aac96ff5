/*
 * Carries a file description across Android Parcels. Fields are written and read in the same fixed
 * order: fileType, fileNumber, iosName, iosCode, versionCode. Null strings are written as empty
 * strings, so after a round trip a null field comes back as "".
 */
package com.coloros.solleto

import android.os.Parcel
import android.os.Parcelable

data class FileInfo(val fileType: String? = null,
                    val fileNumber: Int,val iosName: String? = null, val iosCode: String? = null,
                    val versionCode: String? = null): Parcelable {
    /**
     * Reads must follow writeToParcel's order exactly, so any change to one side must be made to
     * the other.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "")


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileType ?: "")
        parcel.writeInt(fileNumber)
        parcel.writeString(iosName ?: "")
        parcel.writeString(iosCode ?: "")
        parcel.writeString(versionCode ?: "")
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FileInfo> {
        override fun createFromParcel(parcel: Parcel): FileInfo {
            return FileInfo(parcel)
        }

        override fun newArray(size: Int): Array<FileInfo?> {
            return arrayOfNulls(size)
        }
    }
}
