/*
 * Declares the suspend accept and connect operations that yield an AgentConnectResult, plus close.
 */
package app.accessory.service

import connection.AgentConnectResult
import connection.ConnectionOptions2

interface P2pNetworking : AutoCloseable {
    suspend fun accept(): AgentConnectResult

    suspend fun connect(options: ConnectionOptions2): AgentConnectResult
}
