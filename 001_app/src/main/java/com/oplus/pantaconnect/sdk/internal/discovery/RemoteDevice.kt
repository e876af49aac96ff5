/*
 * Read-only view of a found device's ids, display name, model and type.
 */
package com.oplus.pantaconnect.sdk.internal.discovery

import com.oplus.pantaconnect.sdk.DeviceType

interface RemoteDevice {

    val protocolDeviceId: String

    val tempId: String

    val displayName: String

    val modelId: String

    val deviceType: DeviceType
}
