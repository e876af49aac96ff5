/*
 * Immutable connection details: an address, an IP and a connection id that defaults to zero.
 */
package com.oplus.pantaconnect.sdk.internal.internal

import com.oplus.pantaconnect.sdk.internal.connection.ConnectionInfo

internal data class RealConnectionInfo(
    override val address: String,
    override val ip: String,
    override val connectionId: Long = 0,
) : ConnectionInfo
