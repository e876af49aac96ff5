/*
 * Holds pairing-related device data as mutable properties and implements Parcelable for it, but
 * only perfBundle and errorCode are written to and read from a Parcel. Every other property is set
 * on the instance after construction and starts at its declared default in any copy rebuilt by
 * CREATOR.
 */
package com.heytap.accessory.fastpaircore.sdk.seeker.controller

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import model.ConfigInfo

class CoreData(var perfBundle: Bundle?, var errorCode: Int) : Parcelable {

    /**
     * The no-arg form starts with no bundle and an error code of 0.
     */
    constructor(): this(null, 0)

    var modelId: String? = null

    var tag: String? = ""

    var deviceSymbols: ByteArray? = null

    var deviceBattery: ByteArray? = null

    var forwardBundle: Bundle? = null

    var displayName = ""

    var remoteDeviceId: ByteArray? = null

    var pairTypeInAdv = 0

    var authenticateMode = 0

    var optionalPairType = 0

    var configInfo: ConfigInfo? = null

    override fun toString(): String {
        return "CoreData(perfBundle=$perfBundle, errorCode=$errorCode, modelId=$modelId, tag=$tag, deviceSymbols=${deviceSymbols?.contentToString()}, deviceBattery=${deviceBattery?.contentToString()}, forwardBundle=$forwardBundle, displayName='$displayName', remoteDeviceId=${remoteDeviceId?.contentToString()}, pairTypeInAdv=$pairTypeInAdv, authenticateMode=$authenticateMode, optionalPairype=$optionalPairType, configInfo=$configInfo)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes perfBundle first and errorCode second, and createFromParcel reads them back in that
     * same order, so changing one side alone misreads the Parcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeBundle(perfBundle)
        out.writeInt(errorCode)
    }

    class ParcelCreator : Parcelable.Creator<CoreData> {
        override fun createFromParcel(parcel: Parcel): CoreData {
            // The bundle is read with this class's own class loader.
            return CoreData(parcel.readBundle(CoreData::class.java.classLoader), parcel.readInt())
        }

        override fun newArray(size: Int): Array<CoreData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoreData> = ParcelCreator()
    }

}
