package com.oplus.pantaconnect.sdk.impl

import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.pantaconnect.sdk.connection.ConnectionOptions
import com.oplus.pantaconnect.sdk.connection.Payload
import com.oplus.pantaconnect.sdk.connection.PayloadRequest
import com.oplus.pantaconnect.sdk.connection.PayloadTransferUpdate
import com.oplus.pantaconnect.sdk.discovery.AdvertisingOptions
import com.oplus.pantaconnect.sdk.discovery.DiscoveryOptions
import java.util.concurrent.CompletableFuture

/**
 * Declares the operations the SDK asks of the remote connection service. Advertising and discovery
 * start and stop are synchronous, take an InternalAgentClient and return a SealedResult.
 * DiscoveryImpl calls them inside supplyAsync and treats any result code other than SUCCESS as
 * failure. The per-agent connection, payload and auth operations return a
 * CompletableFuture<SealedResult>. Payload receiving is set up by registering callbacks per agent.
 * onReceive is required, while the request, update and progress handlers default to null.
 * unregisterPayloadReceiver removes them.
 */
interface ConnectionClients {

    /**
     * DiscoveryImpl passes the full record returned by registerAgents.
     */
    fun startAdvertising(client: InternalAgentClient, options: AdvertisingOptions): SealedResult

    /**
     * DiscoveryImpl passes only the reduced id/pid/package record from buildAgentClient.
     */
    fun stopAdvertising(client: InternalAgentClient): SealedResult

    fun startDiscovery(client: InternalAgentClient, options: DiscoveryOptions): SealedResult

    fun stopDiscovery(client: InternalAgentClient): SealedResult

    fun requestConnection(agent: Agent, options: ConnectionOptions): CompletableFuture<SealedResult>

    fun acceptConnection(agent: Agent, options: ConnectionOptions): CompletableFuture<SealedResult>

    fun rejectConnection(agent: Agent): CompletableFuture<SealedResult>

    fun close(agent: Agent, reason: String): CompletableFuture<SealedResult>

    fun sendPayload(agent: Agent, payload: Payload): CompletableFuture<SealedResult>

    fun registerPayloadReceiver(
        agent: Agent,
        onReceive: Function1<Payload, Unit>,
        onRequest: Function1<PayloadRequest, Unit>? = null,
        onUpdate: Function1<PayloadTransferUpdate, Unit>? = null,
        onProgress: Function1<Int, Unit>? = null
    )

    fun unregisterPayloadReceiver(agent: Agent)

    fun cancelPayload(agent: Agent, payload: Payload): CompletableFuture<SealedResult>

    fun acceptPayload(agent: Agent, payload: Payload): CompletableFuture<SealedResult>

    fun rejectPayload(agent: Agent, payload: Payload): CompletableFuture<SealedResult>

    fun authResponse(agent: Agent, accepted: Boolean): CompletableFuture<SealedResult>
}
