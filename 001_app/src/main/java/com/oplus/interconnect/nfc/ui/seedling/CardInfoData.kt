/*
 * Carries a seedling card's description across process boundaries as a Parcelable. writeToParcel
 * and CardInfoDataCreator must handle the nine fields in the same order and with matching types.
 */
package com.oplus.interconnect.nfc.ui.seedling

import android.os.Parcel
import android.os.Parcelable
import nfc.seedling.SeedlingAction

data class CardInfoData(
    val seedlingCardType: Int,
    val brandName: String,
    var remoteName: String?,
    val relayPackageName:String?,
    var shareType: Int,
    var shareSize: Int,
    val businessType:Int,
    val action: SeedlingAction,
    val appIcon: ByteArray,
):Parcelable {
    /**
     * Short form: brandName is fixed, relayPackageName is null, and shareType and shareSize are 1.
     * The type argument goes to businessType, so CardInfoData(6) yields remoteName null,
     * businessType 1, action PHONE_PAD and an empty icon.
     */
    constructor(seedlingCardType: Int, remoteName: String? =null, type: Int = 1,action: SeedlingAction = SeedlingAction.PHONE_PAD,appIcon:ByteArray=byteArrayOf())
            :this(seedlingCardType, brandName = "OPPO",remoteName,null, 1, 1, type,action,appIcon)

    override fun describeContents(): Int  = 0

    // Prints only the icon size instead of the raw bytes
    override fun toString(): String {
        return "CardInfoData(seedlingCardType=$seedlingCardType, brandName=$brandName, remoteName=$remoteName, " +
                "relayPackageName=$relayPackageName, shareType=$shareType, shareSize=$shareSize, " +
                "businessType=$businessType, action=$action, shareSize=$shareSize, appIcon=${appIcon.size})"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(seedlingCardType)
        parcel.writeString(brandName)
        parcel.writeString(remoteName)
        parcel.writeString(relayPackageName)
        parcel.writeInt(shareType)
        parcel.writeInt(shareSize)
        parcel.writeInt(businessType)
        // The enum is sent by name and read back with valueOf, which throws if the receiver has no
        // constant of that name.
        parcel.writeString(action.name)
        parcel.writeByteArray(appIcon)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardInfoData> = CardInfoDataCreator()
    }
    class CardInfoDataCreator : Parcelable.Creator<CardInfoData> {
        override fun createFromParcel(parcel: Parcel) = CardInfoData(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            SeedlingAction.valueOf(parcel.readString()!!),
            parcel.createByteArray()!!,
        )

        override fun newArray(size: Int): Array<CardInfoData?> {
            return arrayOfNulls(size)
        }
    }

}
