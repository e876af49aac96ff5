/*
 * Implements Discovery by registering an agent with the remote side and then starting advertising
 * (Provider) or discovery (Seeker) through ConnectionClients. Each call runs in
 * CompletableFuture.supplyAsync. A start call picks the agent id and stores it in a volatile
 * field, so the matching stop call addresses the same agent. The id is a wakeup id when
 * options.wakeup is set, and otherwise the instance's identity hash. Registration callbacks parse
 * the raw bytes as an AgentEvent and pass it to the caller's callback. A result code other than
 * SUCCESS becomes a ServerRemoteException, which completes the future exceptionally.
 */
package com.oplus.pantaconnect.sdk.impl

import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.connection.ConnectionCallback
import com.oplus.pantaconnect.sdk.discovery.AdvertisingOptions
import com.oplus.pantaconnect.sdk.discovery.Discovery
import com.oplus.pantaconnect.sdk.discovery.DiscoveryCallback
import com.oplus.pantaconnect.sdk.discovery.DiscoveryOptions
import com.oplus.pantaconnect.sdk.exception.ServerRemoteException
import com.oplus.pantaconnect.sdk.logger.SdkLogger
import java.util.concurrent.CompletableFuture

internal class DiscoveryImpl(
    private val agentsRegister: AgentsRegister = agentRegister,
    private val connectionClients: ConnectionClients = createConnectionClients()
) : Discovery {

    private val logger = SdkLogger.getDefault("DiscoveryImpl")

    /**
     * Written by startAdvertising and read by stopAdvertising, possibly on different pool threads.
     * It stays null until a start call runs, so a stop falls back to clientId.
     */
    @Volatile
    private var advertisingAgentId: String? = null

    @Volatile
    private var discoveryAgentId: String? = null

    /**
     * Stays the same for this instance's lifetime, so repeated calls without a wakeup reuse one
     * id.
     */
    private val identityHash: String get() = System.identityHashCode(this).toString()

    override val clientId: String get() = identityHash

    override fun startAdvertising(
        serviceId: String,
        options: AdvertisingOptions,
        callback: ConnectionCallback
    ): CompletableFuture<Boolean> {
        logger.info("startAdvertising, serviceId, $serviceId")

        return CompletableFuture.supplyAsync {
            // For example, with serviceId "chat" the Provider gets "accept-chat(wakeup)".
            val wakeupAgentId = if (options.wakeup != null) getWakeupAgentId(
                role = Role.Provider,
                serviceId = serviceId
            ) else null

            val finalAgentId = wakeupAgentId ?: clientId
            // Stored before registration, so a later stop targets this id even if registration or
            // the start call fails.
            advertisingAgentId = finalAgentId

            val agentClient = agentsRegister.registerAgents(finalAgentId, serviceId, Role.Provider) { bytes ->
                callback.handleEvents(AgentEvent.parseFrom(bytes))
                // The event is delivered to the callback before true is returned.
                true
            }

            val result = connectionClients.startAdvertising(
                client = agentClient,
                options = options
            )

            // Throwing inside supplyAsync makes the future complete exceptionally, with a
            // CompletionException wrapping this ServerRemoteException.
            if (result.resultCode != ResultCode.SUCCESS) {
                throw ServerRemoteException(
                    result.errorCode.number,
                    result.message
                )
            }

            true
        }
    }

    override fun startDiscovery(
        serviceId: String,
        options: DiscoveryOptions,
        callback: DiscoveryCallback
    ): CompletableFuture<Boolean> {

        logger.printPTCSdkInfo()

        logger.info("startDiscovery, serviceId, $serviceId")

        return CompletableFuture.supplyAsync {
            // For example, with serviceId "chat" the Seeker gets "open-chat(wakeup)".
            val wakeupAgentId = if (options.wakeup != null) getWakeupAgentId(
                role = Role.Seeker,
                serviceId = serviceId
            ) else null

            val finalAgentId = wakeupAgentId ?: clientId
            discoveryAgentId = finalAgentId
            val agentClient = agentsRegister.registerAgents(finalAgentId, serviceId, Role.Seeker) { bytes ->
                callback.handleEvents(AgentEvent.parseFrom(bytes))
                true
            }

            val result = connectionClients.startDiscovery(
                client = agentClient,
                options = options
            )

            if (result.resultCode != ResultCode.SUCCESS) {
                throw ServerRemoteException(
                    result.errorCode.number,
                    result.message
                )
            }

            true
        }
    }

    /**
     * The agent is identified by the id registered at start (clientId if none) through the
     * minimal id/pid/package client.
     */
    override fun stopAdvertising(): CompletableFuture<Boolean> {
        return CompletableFuture.supplyAsync {
            val result = connectionClients.stopAdvertising(
                client = buildAgentClient(advertisingAgentId ?: clientId)
            )

            // A failure here surfaces the same way as in the start methods, through an
            // exceptionally completed future.
            if (result.resultCode != ResultCode.SUCCESS) {
                throw ServerRemoteException(
                    result.errorCode.number,
                    result.message
                )
            }

            true
        }
    }

    override fun stopDiscovery(): CompletableFuture<Boolean> {
        return CompletableFuture.supplyAsync {
            // Uses the id stored by startDiscovery, or clientId when discovery was never started
            // on this instance.
            val result = connectionClients.stopDiscovery(
                client = buildAgentClient(discoveryAgentId ?: clientId)
            )

            if (result.resultCode != ResultCode.SUCCESS) {
                throw ServerRemoteException(
                    result.errorCode.number,
                    result.message
                )
            }

            true
        }
    }

    /**
     * The prefix depends only on the role: "open-" for Seeker and "accept-" for every other role.
     */
    private fun getWakeupAgentId(role: Role, serviceId: String): String {
        val wakeupPrefix = if (role == Role.Seeker) "open-" else "accept-"
        return wakeupPrefix + serviceId + SUFFIX_WAKEUP_AGENT_ID
    }
}
