package com.oplus.peldato.connection

import connection.AgentClient
import connection.AgentLink
import connection.ConnectionAgent
import connection.AgentEventType as ConnectionInfo
import connection.ConnectionEventListener as FailedAction
import connection.ConnectionOptions2
import connection.AgentConnectResult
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
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.sdk.connection.Payload

/**
 * Forwards every call to delegate. When delegate is null, nothing runs: Unit methods do nothing,
 * lookups return null or an empty list, Boolean calls return false, Result calls return a failure,
 * and Int calls return a fixed negative code per method.
 */
class ConnectionCoordinatorProxy(val delegate: ConnectionCoordinator?) :
    ConnectionCoordinator {
    /**
     * With no delegate, neither successTry nor listener is ever invoked, so callers waiting on
     * either get no callback.
     */
    override suspend fun runConnectionTask(
        state: ConnectionAgent,
        successTry: (ConnectionAgent, ConnectionInfo, AgentLink) -> Unit,
        listener: FailedAction?,
        startTask: Boolean
    ) {
        delegate?.runConnectionTask(state, successTry, listener, startTask)
    }

    override fun findConnections(
        type: ConnectorType?,
        name: String?
    ): MutableList<AgentLink> {
        return delegate?.findConnections(type, name) ?: mutableListOf()
    }

    /**
     * Code 1005 with "delegate impl not found." is the shared failure for every Result-returning
     * call here except sendWithResponse.
     */
    override suspend fun dispatchRequest(options: ConnectionOptions2): Result<AgentConnectResult?> =
        delegate?.dispatchRequest(options) ?: Result.failure(
            ResultException(
                "delegate impl not found.", 1005
            )
        )

    override fun sendBytes(
        type: ConnectorType,
        data: ByteArray?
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

    override suspend fun isSupported(options: ConnectionOptions2) =
        delegate?.isSupported(options) ?: false

    override suspend fun sendConnectRequest(request: FusionConnectRequestPacket): Result<Unit> =
        delegate?.sendConnectRequest(request)
            ?: Result.failure(ResultException("delegate impl not found.", 1005))

    override suspend fun queryDevice(options: ConnectionOptions2): Result<AgentConnectResult?> =
        delegate?.queryDevice(options)
            ?: Result.failure(ResultException("delegate impl not found.", 1005))

    override fun handleMessage(type: DeviceInfo2.LinkType, device: ConnectionStatus): Any? =
        delegate?.handleMessage(type, device)
            ?: Result.failure<Any>(ResultException("delegate impl not found.", 1005))

    /**
     * Without a delegate this returns -3, while the Bundle overload below returns -202.
     */
    override suspend fun sendMessage(client: AgentClient, type: PeerMessage, data: ByteArray?): Int {
        return delegate?.sendMessage(client, type, data) ?: -3
    }

    /**
     * Both client and strict reach the delegate.
     */
    override suspend fun disconnectAgent(client: AgentClient, strict: Boolean) {
        delegate?.disconnectAgent(client, strict)
    }

    /**
     * -205 is returned only when there is no delegate, never by this class otherwise.
     */
    override suspend fun sendPushCommand(client: AgentClient, command: Int): Int {
        return delegate?.sendPushCommand(client, command) ?: -205
    }

    override suspend fun sendBundle(client: AgentClient, bundle: Bundle): Int {
        return delegate?.sendBundle(client, bundle) ?: -202
    }

    override fun registerCallback(
        client: AgentClient,
        wakeup: WakeupOptions
    ) {
        delegate?.registerCallback(client, wakeup)
    }

    override suspend fun queryConnection(options: ServiceConnectOptions): Result<AgentConnectResult?> =
        delegate?.queryConnection(options)
            ?: Result.failure(ResultException("delegate impl not found.", 1005))

    override fun processEvent(op: ScpOperation, status: ConnectionStatus): Any? =
        delegate?.processEvent(op, status)
            ?: Result.failure<Any>(ResultException("delegate impl not found.", 1005))

    override suspend fun queryState(
        client: AgentClient,
        mode: Int
    ): Int {
        // -206 is returned only when there is no delegate.
        return delegate?.queryState(client, mode) ?: -206
    }

    override fun setDataListener(
        client: AgentClient,
        listener: AgentEventListener
    ) {
        delegate?.setDataListener(client, listener)
    }

    override suspend fun sendWithResponse(
        client: AgentClient,
        type: PeerMessage,
        data: ByteArray?,
        ttl: Int
    ): Result<ResultException?> {
        // Unlike the other Result calls, the failure here carries "socket is null" and code 0, not
        // 1005.
        return delegate?.sendWithResponse(client, type, data, ttl)
            ?: Result.failure(ResultException("socket is null", 0))
    }

    override fun setStateListener(
        client: AgentClient,
        listener: PayloadStatusListener
    ) {
        delegate?.setStateListener(client, listener)
    }

    override suspend fun fetchStatus(options: ServiceConnectOptions): Result<AgentConnectResult?> =
        delegate?.fetchStatus(options)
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
    override suspend fun verifyData(data: ByteArray?, type: ConnectorType): Boolean {
        return delegate?.verifyData(data, type) ?: false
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
    override suspend fun checkAgentActive(client: AgentClient, wait: Boolean): Boolean {
        return delegate?.checkAgentActive(client, wait) ?: false
    }

    /** Gives up the service-level connect whose callback was told this request id. */
    fun cancelRequest(requestId: Int) {
        (delegate as? ConnectionCoordinatorImpl)?.cancelRequest(requestId)
    }

    /** Tells the coordinator that a client process died, so its agents go. */
    fun onProcessDied(pid: Int) {
        (delegate as? ConnectionCoordinatorImpl)?.onProcessDied(pid)
    }

    /** The connect calls under the names the connection server uses. */
    suspend fun openConnect(options: ConnectionOptions2, args: ExtensionArgs?): Result<AgentConnectResult> =
        dispatchRequest(options).mapCatching { it ?: throw ResultException("no connect result", 1005) }

    /** The startPair request under the name the connection server calls: the request is dispatched, as StartPairTask does. */
    suspend fun cancelConnect(options: ConnectionOptions2): Result<AgentConnectResult> = openConnect(options, null)

    /** Closes every link of the client; a refused close is a failure. */
    suspend fun closeAllConnection(client: AgentClient): Result<Any?> =
        if (checkAgentActive(client, true)) {
            Result.success(null)
        } else {
            Result.failure(ResultException("close connection failed", 1005))
        }

    /** The payload calls under the names the connection server uses. */
    suspend fun acceptPayload(client: AgentClient, type: Payload.Type, data: ByteArray, id: Int): Result<ResultException?> =
        sendWithResponse(client, type, data, id)

    suspend fun sendPayload(client: AgentClient, type: Payload.Type, data: ByteArray): Int =
        sendMessage(client, type, data)

    /** A null bundle sends nothing and gives -1. */
    suspend fun sendBundlePayload(client: AgentClient, bundle: Bundle?): Int =
        if (bundle == null) -1 else sendBundle(client, bundle)

    suspend fun cancelPayload(client: AgentClient, id: Int): Int = sendPushCommand(client, id)

    suspend fun rejectPayload(client: AgentClient, id: Int): Int = queryState(client, id)
}
