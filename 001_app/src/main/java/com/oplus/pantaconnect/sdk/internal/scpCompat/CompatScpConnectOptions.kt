/*
 * Parameters for a compat SCP connect request; port defaults to 0.
 */
package com.oplus.pantaconnect.sdk.internal.scpCompat

import com.oplus.pantaconnect.sdk.connection.ConnectionType

data class CompatScpConnectOptions(
    val address: String,
    val deviceType: Int,
    val connectionType: ConnectionType,
    val port:Int = 0,
)
