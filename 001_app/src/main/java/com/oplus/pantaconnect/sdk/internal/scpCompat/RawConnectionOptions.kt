/*
 * Holds the target address, device type and connection type for a raw connection; port defaults to
 * 0 and timeout to 3000.
 */
package com.oplus.pantaconnect.sdk.internal.scpCompat

import com.oplus.pantaconnect.sdk.DeviceType
import com.oplus.pantaconnect.sdk.connection.ConnectionType

data class RawConnectionOptions(
    val address: String,
    val deviceType: DeviceType,
    val connectionType: ConnectionType,
    val port: Int = 0,
    val timeout: Long = 3000
)
