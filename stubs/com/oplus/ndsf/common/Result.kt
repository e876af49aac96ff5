package com.oplus.ndsf.common

import android.os.Parcel
import android.os.Parcelable

/**
 * Stand-in for the NDSF call result: an error number (b) and the data (c), none by default. It
 * crosses the binder (IAttestationUtil) as a parcel: the number, then the data.
 */
class Result(var b: Int = 0, var c: ByteArray? = null) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(b)
        out.writeByteArray(c)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Result> = object : Parcelable.Creator<Result> {
            override fun createFromParcel(source: Parcel): Result = Result(source.readInt(), source.createByteArray())

            override fun newArray(size: Int): Array<Result?> = arrayOfNulls(size)
        }
    }
}
