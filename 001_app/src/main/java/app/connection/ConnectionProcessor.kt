/*
 * Defines a strategy for connecting to a discovered device, with ways to close an ongoing
 * connection or cancel pairing.
 */
package app.connection

import connection.AgentConnectResult
import discoverydata.DiscoveryViewData

interface ConnectionProcessor {
    suspend fun connect(
        discoveryData: DiscoveryViewData,
        generateAesKey: suspend (Int) -> String,
        onlyConnClosed: (Boolean) -> Unit
    ): Result<AgentConnectResult>

    suspend fun closeConnecting(dvd: String)

    suspend fun cancelPair()
}
