/*
 * Declares the contract for coordinating cross-device links, mostly keyed by an AgentClient.
 * Callers register wakeup options and listeners for a client, then issue connect, query and status
 * requests, send messages, bundles or raw bytes, and finally tear the client's agent down.
 * Network-facing calls are suspend functions that return Result, Int or Boolean, while
 * registration and lookup calls are synchronous. Callers reach the implementation through the
 * companion's getInstance, which asks the service container for it.
 */
package com.oplus.peldato.connection

import android.os.Bundle
import connection.AgentClient
import connection.AgentConnectResult
import connection.AgentLink
import connection.ConnectionAgent
import connection.AgentEventType as ConnectionInfo
import connection.ConnectionOptions2
import connection.ConnectionStatus
import connection.ConnectionEventListener as FailedAction
import connection.ServiceConnectOptions
import connection.WakeupOptions
import connection.connector.ConnectorType
import app.error.ResultException
import peer.PeerMessage
import connection.scp.DeviceInfo2
import connection.scp.ScpOperation
import app.connection.server.AgentEventListener
import app.connection.server.FilePayloadListener
import app.connection.server.PayloadEventListener
import app.connection.server.PayloadStatusListener

/**
 * 跨端链路协调者接口，用于管理不同链路类型的连接。
 */
interface ConnectionCoordinator {
    fun getCallback(client: AgentClient): WakeupOptions?
    fun registerCallback(client: AgentClient, callback: WakeupOptions)
    fun addListener(client: AgentClient, listener: PayloadEventListener)
    /**
     * Parameter names do not follow the types here: setDataListener takes an AgentEventListener,
     * setStateListener a PayloadStatusListener, and setEventListener a FilePayloadListener.
     */
    fun setDataListener(client: AgentClient, callback: AgentEventListener)
    fun setStateListener(client: AgentClient, stateListener: PayloadStatusListener)
    fun setEventListener(agent: AgentClient, listener: FilePayloadListener)

    /**
     * 发送链路请求
     */
    suspend fun sendConnectRequest(request: FusionConnectRequestPacket): Result<Unit>

    /**
     * 判断option对应的链路是否支持
     */
    suspend fun isSupported(option: ConnectionOptions2): Boolean

    /**
     * queryConnection and fetchStatus share this signature, and the Result wraps a nullable
     * AgentConnectResult, so a success may still carry no result.
     */
    suspend fun queryConnection(serviceConnectOptions: ServiceConnectOptions): Result<AgentConnectResult?>

    /**
     * client 建链请求
     */
    suspend fun dispatchRequest(connectionOptions: ConnectionOptions2): Result<AgentConnectResult?>

    /**
     * 查询设备信息
     */
    suspend fun queryDevice(connectionOptions: ConnectionOptions2): Result<AgentConnectResult?>

    suspend fun fetchStatus(serviceConnectOptions: ServiceConnectOptions): Result<AgentConnectResult?>

    /**
     * The return type is Any?, so callers must cast the outcome for each ScpOperation themselves.
     */
    fun processEvent(
        event: ScpOperation,
        data: ConnectionStatus
    ): Any?

    /**
     * 获取对应的agent
     */
    fun getAgent(client: AgentClient): ConnectionAgent?

    /**
     * 注销agent
     */
    fun unregisterAgent(client: AgentClient)

    /**
     * 释放agent
     */
    fun releaseAgent(client: AgentClient)

    fun closeAgent(client: AgentClient)

    /**
     * 检查链路状态
     */
    suspend fun checkAgentActive(client: AgentClient, keepAlive: Boolean): Boolean

    /**
     * 关闭连接
     */
    suspend fun disconnectAgent(client: AgentClient, force: Boolean = true)

    /**
     * setConnectionState and setNetworkStatus both take bare Int codes with no declared range.
     */
    fun setConnectionState(networkType: Int)

    /**
     * Returns at most one AgentLink for a client and connector type, as a nullable value;
     * findConnections returns a list instead.
     */
    fun findConnection(
        agent: AgentClient,
        connectorType: ConnectorType,
    ): AgentLink?

    fun findConnections(connectorType: ConnectorType? = null, hostKey: String? = null): MutableList<AgentLink>

    fun setNetworkStatus(status: Int)

    /**
     * 发送消息并获取消息id
     */
    suspend fun sendMessage(client: AgentClient, message: PeerMessage, sign: ByteArray?): Int

    /**
     * 发送消息并获取响应
     * @return 远端响应结果
     */
    suspend fun sendWithResponse(
        client: AgentClient,
        message: PeerMessage,
        sign: ByteArray?,
        timeoutMs: Int
    ): Result<ResultException?>

    /**
     * 发送推送指令
     */
    suspend fun sendPushCommand(client: AgentClient, pushCommand: Int): Int

    /**
     * 发送Bundle
     */
    suspend fun sendBundle(client: AgentClient, bundle: Bundle): Int

    /**
     * This takes a DeviceInfo2.LinkType, whereas sendBytes and verifyData identify the link by
     * ConnectorType.
     */
    fun handleMessage(linkType: DeviceInfo2.LinkType, status: ConnectionStatus): Any?

    fun sendBytes(linkType: ConnectorType, bytes: ByteArray?)

    suspend fun queryState(client: AgentClient, arg: Int): Int

    suspend fun verifyData(bytes: ByteArray?, protocol: ConnectorType): Boolean

    /**
     * ConnectionInfo is connection.AgentEventType and FailedAction is
     * connection.ConnectionEventListener, both renamed on import. By default no failure listener
     * is passed and retry is off.
     */
    suspend fun runConnectionTask(
        client: ConnectionAgent,
        action: (ConnectionAgent, ConnectionInfo, AgentLink) -> Unit,
        failedAction: FailedAction? = null,
        retry: Boolean = false
    )

    /**
     * The lookup runs on every call rather than being cached in the interface.
     */
    companion object {
        /** The coordinator registered in the container, or null when none is. */
        fun getInstance(): ConnectionCoordinator? =
            app.di3.ServiceContainer.registry.resolver.resolve(ConnectionCoordinator::class.java)
    }
}
