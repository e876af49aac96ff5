/*
 * Carries one capsule card's settings across processes as a Parcelable, writing and reading its
 * seven fields by hand.
 */
package com.heytap.accessory.nfc.seedling

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class CardInfoData(
    val seedlingCardType : Int,
    val brandName: String = "ExampleBrand",
    var remoteName: String? = null,
    val relayPackageName: String? = null,
    var shareType: Int = 1,
    var shareSize: Int = 1,
    val businessType: Int = 1,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match createFromParcel exactly, because the parcel holds values
     * without names.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeInt(seedlingCardType)
            writeString(brandName)
            writeString(remoteName)
            writeString(relayPackageName)
            writeInt(shareType)
            writeInt(shareSize)
            writeInt(businessType)
        }
    }


    class CardInfoCreator : Parcelable.Creator<CardInfoData> {
        override fun createFromParcel(parcel: Parcel): CardInfoData {
            // The non-null assertion on the second read throws if the brand string arrives as
            // null. writeToParcel never writes null there, because brandName is non-null.
            return CardInfoData(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<CardInfoData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the framework looks up when rebuilding
         * the object from a parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CardInfoData> = CardInfoCreator()
    }
}
