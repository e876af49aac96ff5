package com.oplus.peldato.connection

import connection.AgentClient
import connection.AgentLink
import connection.ConnectionAgent
import agent.ConnectionContext
import connection.ConnectionEventListener
import agent.ConnectionOptions
import connection.ConnectionStatus
import connection.ServiceConnectOptions
import connection.WakeupOptions
import android.os.Bundle
import connection.connector.ConnectorType
import app.error.ResultException
import app.connection.server.AgentEventListener
import app.connection.server.FilePayloadListener
import app.connection.server.PayloadEventListener
import app.connection.server.PayloadStatusListener
import peer.PeerMessage
import connection.scp.DeviceInfo2
import connection.scp.ScpOperation

/**
 * Forwards every call to delegate. When delegate is null, nothing runs: Unit methods do nothing,
 * lookups return null or an empty list, Boolean calls return false, Result calls return a failure,
 * and Int calls return a fixed negative code per method.
 */
class ConnectionCoordinator(val delegate: IConnectionCoordinator?) :
    IConnectionCoordinator {
    /**
     * With no delegate, neither successTry nor listener is ever invoked, so callers waiting on
     * either get no callback.
     */
    override suspend fun runConnectionTask(
        state: ConnectionAgent,
        successTry: ConnectionAgent.(ConnectionContext, AgentLink) -> Unit,
        listener: ConnectionEventListener,
        startTask: Boolean
    ) {
        delegate?.runConnectionTask(state, successTry, listener, startTask)
    }

    override fun findConnections(
        type: ConnectorType,
        name: String
    ): List<AgentLink> {
        return delegate?.findConnections(type, name) ?: emptyList()
    }

    /**
     * Code 1005 with "delegate impl not found." is the shared failure for every Result-returning
     * call here except acceptPayload.
     */
    override suspend fun openConnection(options: ConnectionOptions) =
        delegate?.openConnection(options) ?: Result.failure(
            ResultException(
                "delegate impl not found.", 1005
            )
        )

    override fun sendBytes(
        type: ConnectorType,
        data: ByteArray
    ) {
        delegate?.sendBytes(type, data)
    }

    override fun unregisterAgent(agent: AgentClient) {
        delegate?.unregisterAgent(agent)
    }

    override fun getAgent(client: AgentClient): ConnectionAgent? {
        return delegate?.getAgent(client)
    }

    override fun setConnectionState(state: Int) {
        delegate?.setConnectionState(state)
    }

    override suspend fun cancelPair(options: ConnectionOptions) =
        delegate?.cancelPair(options) ?: false

    override suspend fun handleQuavaFenRequest(request: FusionConnectRequestPacket) =
        delegate?.handleQuavaFenRequest(request)
            ?: Result.failure(ResultException("delegate impl not found.", 1005))

    override suspend fun acceptConnection(options: ConnectionOptions) =
        delegate?.acceptConnection(options)
            ?: Result.failure(ResultException("delegate impl not found.", 1005))

    override fun handleMessage(type: DeviceInfo2.LinkType, device: ConnectionStatus) =
        delegate?.handleMessage(type, device)
            ?: Result.failure(ResultException("delegate impl not found.", 1005))

    /**
     * Without a delegate this returns -3, while the Bundle overload below returns -202.
     */
    override suspend fun sendPayload(client: AgentClient, type: PeerMessage, data: ByteArray): Int {
        return delegate?.sendPayload(client, type, data) ?: -3
    }

    /**
     * Only client reaches the delegate; strict is not passed on.
     */
    override suspend fun disconnectAgent(client: AgentClient, strict: Boolean) {
        delegate?.disconnectAgent(client)
    }

    /**
     * -205 is returned only when there is no delegate, never by this class otherwise.
     */
    override suspend fun rejectPayload(client: AgentClient, command: Int): Int {
        return delegate?.rejectPayload(client, command) ?: -205
    }

    override suspend fun sendPayload(client: AgentClient, bundle: Bundle): Int {
        return delegate?.sendPayload(client, bundle) ?: -202
    }

    override fun registerCallback(
        client: AgentClient,
        wakeup: WakeupOptions
    ) {
        delegate?.registerCallback(client, wakeup)
    }

    override suspend fun acceptScp(options: ServiceConnectOptions) =
        delegate?.acceptScp(options)
            ?: Result.failure(ResultException("delegate impl not found.", 1005))

    override fun processEvent(op: ScpOperation, status: ConnectionStatus) =
        delegate?.processEvent(op, status)
            ?: Result.failure(ResultException("delegate impl not found.", 1005))

    override suspend fun cancelPayload(
        client: AgentClient,
        mode: Int
    ): Int {
        // -206 is returned only when there is no delegate.
        return delegate?.cancelPayload(client, mode) ?: -206
    }

    override fun setDataListener(
        client: AgentClient,
        listener: AgentEventListener
    ) {
        delegate?.setDataListener(client, listener)
    }

    override suspend fun acceptPayload(
        client: AgentClient,
        type: PeerMessage,
        data: ByteArray,
        ttl: Int
    ): Result<ResultException> {
        // Unlike the other Result calls, the failure here carries "socket is null" and code 0, not
        // 1005.
        return delegate?.acceptPayload(client, type, data, ttl)
            ?: Result.failure(ResultException("socket is null", 0))
    }

    override fun setStateListener(
        client: AgentClient,
        listener: PayloadStatusListener
    ) {
        delegate?.setStateListener(client, listener)
    }

    override suspend fun connectScp(options: ServiceConnectOptions) =
        delegate?.connectScp(options)
            ?: Result.failure(ResultException("delegate impl not found.", 1005))

    override fun closeAgent(client: AgentClient) {
        delegate?.closeAgent(client)
    }

    override fun addListener(
        client: AgentClient,
        listener: PayloadEventListener
    ) {
        delegate?.addListener(client, listener)
    }

    override fun getCallback(client: AgentClient): WakeupOptions? {
        return delegate?.getCallback(client)
    }

    /**
     * False here cannot distinguish a refused close from a missing delegate.
     */
    override suspend fun closeDeviceConnection(data: ByteArray, type: ConnectorType): Boolean {
        return delegate?.closeDeviceConnection(data, type) ?: false
    }

    override fun findConnection(
        client: AgentClient,
        type: ConnectorType
    ): AgentLink? {
        return delegate?.findConnection(client, type)
    }

    override fun setNetworkStatus(mode: Int) {
        delegate?.setNetworkStatus(mode)
    }

    override fun setEventListener(
        client: AgentClient,
        listener: FilePayloadListener
    ) {
        delegate?.setEventListener(client, listener)
    }

    override fun releaseAgent(client: AgentClient) {
        delegate?.releaseAgent(client)
    }

    /**
     * Returns false without a delegate, the same value a failed close would give.
     */
    override suspend fun closeConnection(client: AgentClient, wait: Boolean): Boolean {
        return delegate?.closeConnection(client, wait) ?: false
    }

}
