package com.oplus.pantaconnect.sdk.impl

import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.Role

/** Registers this process's agents with the service and builds the client that names them. */
interface AgentsRegister {
    /** Sends the registration; callback receives the service's replies. */
    fun registerAgents(
        agentId: String,
        channelName: String,
        role: Role,
        callback: Function1<ByteArray, Boolean>
    ): InternalAgentClient

    fun unregisterAgents(agentId: String): InternalAgentClient

    /** The same client as registerAgents sends, built without sending anything. */
    fun buildInternalAgentClient(agentId: String, channelName: String, role: Role): InternalAgentClient
}
