package com.oplus.pantaconnect.sdk

import com.oplus.pantaconnect.sdk.connection.RemoteConnection
import java.util.concurrent.CompletableFuture

/**
 * A remote agent that the SDK found or connected with: its id, the service (channel) it stands
 * for, its name, the extension data it came with, and its connections.
 */
interface Agent {
    val agentId: String
    val serviceId: String
    val displayName: String
    val extensions: Any?
    val connections: List<RemoteConnection>

    fun addRemoteConnection(connection: RemoteConnection)

    /** Closes every connection with the agent; the future tells whether that was done. */
    fun close(): CompletableFuture<Boolean>
}
