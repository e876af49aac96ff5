/*
 * Declares how a channel's packet receiver is registered and removed, with one lazily created
 * shared implementation.
 */
package scp2

import connection.scp.ScpChannel

internal interface ScpAddressing {
    fun register(connection: ScpChannel, receiver: RealScpProtocolCollector)

    fun unregister(connection: ScpChannel)

    companion object {
        val itemFactory = lazy { ScpAddressingImpl() }
    }
}
