/*
 * Holds the details of a discovered remote service. Its toString masks the display name, host
 * address and protocol device id, and prints both byte arrays by their content.
 */
package com.oplus.pantaconnect.sdk.internal.internal

import com.oplus.pantaconnect.sdk.DeviceType
import com.oplus.pantaconnect.sdk.internal.discovery.RemoteService
import com.oplus.pantaconnect.sdk.internal.ext.sensitive

/**
 * In this data class the generated equals and hashCode compare the ByteArray fields by reference,
 * not by content.
 */
internal data class RealRemoteService(
    override val displayName: String,
    override val hostAddress: String,
    override val protocolDeviceId: String,
    override val hostName: String,
    override val deviceType: DeviceType,
    override val accountHash: ByteArray,
    override val serviceData: ByteArray,
    override val distance: Float,
    override val roleIntent: Int,
) : RemoteService {

    override fun toString(): String {
        return "RealRemoteService(" +
                "displayName='${displayName.sensitive()}', " +
                "hostAddress='${hostAddress.sensitive()}', " +
                "protocolDeviceId='${protocolDeviceId.sensitive()}', " +
                // hostName is kept as plaintext
                "hostName='${hostName}', " +
                "deviceType=${deviceType}, " +
                "accountHash=${accountHash.contentToString()}, " +
                "serviceData=${serviceData.contentToString()}, " +
                "distance=${distance}, " +
                "roleIntent=${roleIntent}" +
                ")"
    }
}
