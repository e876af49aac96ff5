/*
 * Holds the parameters for a beacon connection, with the Gson JSON keys fixed by SerializedName
 * and the class kept from shrinking by @Keep, and formats them into one log line.
 */
package com.heytap.accessory.beacon.data.beacon

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import utils.CommonUtils

import v2.AcBaseClient
import v2.AppServicesBean
import v2.PairConfig

@Keep
data class BeaconConnectParams(

    @SerializedName("beaconClient")
    val client: AppServicesBean,

    @SerializedName("phoneNumber")
    val phoneNumber: AcBaseClient,

    @SerializedName("macAddress")
    val macAddress: String,

    @SerializedName("connectType")
    val connectType: Int,

    @SerializedName("serverPsm")
    val serverPsm: PairConfig? = null
) {
    /**
     * Appends all five fields in order, but passes only the MAC address through
     * CommonUtils.maskString with keepLength 6; the closing brace comes before connectType and
     * psm.
     */
    internal fun details(): String = buildString {
        append("BeaconConnectParams={")
        append("beaconClient=").append(client)
        append(
            ", macAddress=${
                CommonUtils.maskString(
                    keepLength = 6,
                    target = macAddress
                )
            }"
        )
        append(", phoneNumber=").append(phoneNumber)
        append("}, connectType:").append(connectType)
        append(", psm:").append(serverPsm)
    }
}
