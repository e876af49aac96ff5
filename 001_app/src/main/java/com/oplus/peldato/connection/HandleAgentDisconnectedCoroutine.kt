/*
 * Looks up an agent in the coordinator's agents map by client key and removes the one connection
 * whose id matches. It logs the agent's connections before and after the removal. A missing agent
 * or an unknown connection id only produces a warning, so a repeated or late disconnect leaves
 * everything unchanged.
 */
package com.oplus.peldato.connection

import app.logging2.ConnectionLog

/**
 * Removes the connection with the given id from the agent registered under the client key.
 */
class HandleAgentDisconnectedCoroutine(
    private val coordinator: ConnectionCoordinatorImpl,
    private val clientKey: String,
    private val connectionId: Long
) {

    fun run() {
        val agent = coordinator.agents[clientKey]
        if (agent == null) {
            ConnectionLog.warn("handleAgentDisconnected, agent not found for cliK: $clientKey")
            return
        }
        // The logger is chosen per client through coordinator.getLogger.
        val logger = coordinator.getLogger(agent.client)
        logger.log("handleAgentDisconnected($clientKey, $connectionId) before remove, connections(${agent.connections})")
        val conn = agent.findByConnectionId(connectionId)
        if (conn == null) {
            ConnectionLog.warn(
                "ConnectionCoordinator",
                "connection is null, maybe it has being clear or something wrong"
            )
        } else {
            agent.removeConnection(conn)
            logger.log("handleAgentDisconnected($clientKey, $connectionId) after remove, connections(${agent.connections})")
        }
    }
}
