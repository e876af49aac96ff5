/*
 * Immutable data-class record of a discovered remote device, compared by value across all five
 * fields.
 */
package com.oplus.pantaconnect.sdk.internal.internal

import com.oplus.pantaconnect.sdk.DeviceType
import com.oplus.pantaconnect.sdk.internal.discovery.RemoteDevice

internal data class RealRemoteDevice(
    override val protocolDeviceId: String,
    override val tempId: String,
    override val deviceType: DeviceType,
    override val modelId: String,
    override val displayName: String
) : RemoteDevice
