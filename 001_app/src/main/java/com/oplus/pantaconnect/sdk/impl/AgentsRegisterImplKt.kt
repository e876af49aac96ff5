/*
 * Turns agent events that arrive as serialized AgentEvent bytes into calls on a ConnectionCallback
 * or DiscoveryCallback. The Intent helpers read the "startAdvertising" or "startDiscovery" byte
 * extra, parse it, drop events whose client channel differs from the caller's, and pass the rest
 * to handleEvents. Every outcome is returned as a Result, and nothing is thrown. handleEvents
 * builds an Agent from the event's client and routes it by event type. The file also supplies the
 * register factory and the reduced id/pid/package record used to stop advertising or discovery.
 */
package com.oplus.pantaconnect.sdk.impl

import android.content.Intent
import android.os.Process
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.AgentEvent.EventType
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.PlatformInitialization
import com.oplus.pantaconnect.sdk.connection.ConnectionCallback
import com.oplus.pantaconnect.sdk.discovery.DiscoveryCallback
import com.oplus.pantaconnect.sdk.exception.CallbackFunctionNotFoundException
import com.oplus.pantaconnect.sdk.logger.SdkLogger

/**
 * This is a getter, so each read creates a new AgentsRegisterImpl.
 */
internal val agentRegister: AgentsRegister get() = AgentsRegisterImpl()

/**
 * Sets the same three fields that unregisterAgents sends. DiscoveryImpl uses this record to stop
 * advertising or discovery.
 */
fun buildAgentClient(agentId: String): InternalAgentClient {
    val builder = InternalAgentClient.newBuilder()
    builder.setAgentId(agentId)
    builder.setPid(Process.myPid())
    builder.setPkg(PlatformInitialization.context.packageName)
    return builder.build()
}

internal fun Intent.attachConnectionCallback(
    channelName: String,
    callback: ConnectionCallback
): Result<Boolean> = try {

    // A missing extra, or an event for another channel, gives a CallbackFunctionNotFoundException
    // failure without calling the callback. For example, an event on channel "a" checked against
    // "b" fails. The return exits the whole function through the inline let.
    getByteArrayExtra("startAdvertising")?.let(AgentEvent::parseFrom)
        ?.let { event ->

            if (event.client.channelName != channelName) {
                return Result.failure(CallbackFunctionNotFoundException())
            }

            callback.handleEvents(event)
            Result.success(true)

        } ?: Result.failure(CallbackFunctionNotFoundException())

} catch (e: Exception) {
    // Parse errors and exceptions thrown by the callback's handlers land here. They are logged at
    // debug level and returned as a failure.
    SdkLogger.getDefault("ConnectionCallback").debug("attachConnectionCallback e: ${e.message}")
    Result.failure(e)
}

internal fun Intent.attachDiscoveryCallback(
    channelName: String,
    callback: DiscoveryCallback
): Result<Boolean> = try {
    // Same flow as attachConnectionCallback, but it reads the "startDiscovery" extra.
    getByteArrayExtra("startDiscovery")
        ?.let(AgentEvent::parseFrom)
        ?.let { event ->

            if (event.client.channelName != channelName) {
                return Result.failure(CallbackFunctionNotFoundException())
            }

            callback.handleEvents(event)

            Result.success(true)

        }
        ?: Result.failure(CallbackFunctionNotFoundException())

} catch (e: Exception) {
    SdkLogger.getDefault("DiscoveryCallback").debug(
        "attachDiscoveryCallback e: ${e.message}"
    )
    Result.failure(e)
}

fun ConnectionCallback.handleEvents(event: AgentEvent) {
    // The Agent is built before dispatch, even for event types that are then ignored.
    val agent = event.client.buildAgent(event)

    val logger = SdkLogger.getDefault("ConnectionCallback").apply {
        info("receive agent event: ${event.type}")
    }

    // Only AGENT_CONNECTED and EXTENSION_EVENT reach the callback. An extension passes its type
    // and its args as raw bytes, and any other type is logged as a warning.
    when (event.type) {
        EventType.AGENT_CONNECTED -> onAgentConnected(agent)
        EventType.EXTENSION_EVENT -> {
            onConnectionEvent(agent, event.extension.type, event.extension.args.toByteArray())
        }

        else -> logger.warning("ignore the event(${event.type})")

    }
}

fun DiscoveryCallback.handleEvents(event: AgentEvent) {
    val agent = event.client.buildAgent(event)

    val logger = SdkLogger.getDefault("DiscoveryCallback").apply {
        debug("receive agent event: ${event.type}, agent: $agent")
    }

    // Only AGENT_FOUND and AGENT_LOST reach the callback, and the other types are logged as
    // warnings.
    when (event.type) {
        EventType.AGENT_FOUND -> onAgentFound(agent)
        EventType.AGENT_LOST -> onAgentLost(agent)

        else -> logger.warning("ignore the event(${event.type})")
    }

}

/**
 * Each event yields a new AgentImpl. Id and channel come from the receiver, while display name and
 * extension come from the event. One RemoteConnectionImpl is attached, carrying the connectionId
 * of the event's client.
 */
private fun InternalAgentClient.buildAgent(event: AgentEvent): Agent {
    val agent = AgentImpl(agentId, channelName, event.displayName, extension = event.extension)
    agent.addRemoteConnection(RemoteConnectionImpl(agent, false, false, event.client.connectionId))
    return agent
}
