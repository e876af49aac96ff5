package com.oplus.pantaconnect.sdk.impl

import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.connection.RemoteConnection
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList

/** An agent as an event of the service describes it; its connections are added as they come. */
class AgentImpl(
    override val agentId: String,
    override val serviceId: String,
    override val displayName: String,
    private val extension: Any? = null,
) : Agent {
    private val remoteConnections = CopyOnWriteArrayList<RemoteConnection>()

    override val extensions: Any? get() = extension

    override val connections: List<RemoteConnection> get() = remoteConnections

    override fun addRemoteConnection(connection: RemoteConnection) {
        remoteConnections.add(connection)
    }

    override fun close(): CompletableFuture<Boolean> = CompletableFuture.supplyAsync {
        remoteConnections.forEach {
            it.close(null)
            it.isClosed = true
        }
        true
    }

    override fun toString(): String = "AgentImpl(agentId=$agentId, serviceId=$serviceId, displayName=$displayName)"
}
