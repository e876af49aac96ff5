/*
 * Holds a verification result: a code, a message and an optional nested Data with a ticket and a
 * cancel flag. It writes itself to an Android Parcel and reads itself back by hand. The writers
 * and the CREATOR objects must keep the same field order: code, msg, an int marking whether data
 * is present, then data's ticket string and cancel int. Any change to one side must be mirrored on
 * the other, or the fields after it will be misread.
 */
package com.platform.usercenter.sdk.verifysystembasic.data

import android.os.Parcel
import android.os.Parcelable
import com.platform.usercenter.basic.annotation.Keep

@Keep
data class AcInnerVerifyResultData(
    var code: String? = null,
    var msg: String? = null,
    var data: AcInnerVerifyResultData.Data? = null,
) : Parcelable {

    @Keep
    class Data(
        var ticket: String? = null,
        var cancel: Boolean = false
    ) : Parcelable {
        /**
         * Returns 0, which reports no special objects such as file descriptors in the parcelled
         * contents. The outer class does the same.
         */
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(this.ticket)
            // The Boolean is written as an int, 1 for true and 0 for false. The reader treats any
            // nonzero value as true.
            parcel.writeInt(if (this.cancel) 1 else 0)
        }

        override fun toString(): String {
            return "Data(ticket=$ticket, cancel=$cancel)"
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                // The arguments are read in write order, ticket first and then the cancel int.
                return Data(parcel.readString(), parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.code)
        parcel.writeString(this.msg)
        // A leading int marks whether Data follows. For data = null the parcel holds code, msg, 0.
        // For Data("t", true) it holds code, msg, 1, "t", 1.
        if (this.data == null) {
            parcel.writeInt(0)
            return
        }
        parcel.writeInt(1)
        // The ?. is needed because data is a mutable property, and Kotlin cannot smart-cast it
        // after the null check.
        data?.writeToParcel(parcel, flags)
    }

    override fun toString(): String {
        return "InnerVerifyResultData(code=$code, msg=$msg, data=$data)"
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's
     * Parcelable lookup expects.
     */
    companion object CREATOR : Parcelable.Creator<AcInnerVerifyResultData?> {
        override fun createFromParcel(parcel: Parcel): AcInnerVerifyResultData {
            // Kotlin evaluates the arguments left to right, so code, msg and the presence int are
            // read in the order they were written. A 0 gives null data; any other value reads a
            // Data from the same parcel position.
            return AcInnerVerifyResultData(parcel.readString(), parcel.readString(), if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<AcInnerVerifyResultData?> {
            return arrayOfNulls(size)
        }
    }

}
