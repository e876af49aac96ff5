/*
 * Read-only view of a found service: device identity, service data, account hash, host, role
 * intent and distance.
 */
package com.oplus.pantaconnect.sdk.internal.discovery

import com.oplus.pantaconnect.sdk.DeviceType

interface RemoteService {

    val deviceType: DeviceType

    val protocolDeviceId: String

    val displayName: String

    val serviceData: ByteArray

    val accountHash: ByteArray

    val hostName: String

    val hostAddress: String

    val roleIntent: Int

    val distance: Float
}
