/*
 * Sets out the transport operations that agents rely on. They register or remove an agent client
 * with its listeners, open and close connections, and connect or disconnect accessories by
 * protocol device id and connector type. They also look up known agents. Connection and
 * registration calls return a Result, so a failure can be carried as a value, while accessory
 * calls answer with a Boolean.
 */
package transport

import connection.AgentClient
import connection.AgentConnectResult
import connection.ConnectionRequest
import connection.ConnectionResult
import connection.connector.ConnectorType
import device2.DeviceInfo2

interface TransportDelegate {
    suspend fun closeConnection(
        agentClient: AgentClient,
        peerProtocolDeviceId: ByteArray,
        deviceType: ConnectorType,
        forceCloseTimeout: Long
    ): Result<ConnectionResult>
    suspend fun disconnectAccessory(
        peerProtocolDeviceId: ByteArray,
        deviceType: ConnectorType
    ): Boolean
    suspend fun disconnectAccessorySync(
        peerProtocolDeviceId: ByteArray,
        deviceType: ConnectorType
    ): Boolean
    suspend fun openConnection(request: ConnectionRequest): Result<AgentConnectResult>

    /**
     * Connects the accessory with this protocol device id over deviceType, with no agent client.
     * Returns false when the type has no transport or the connect is refused.
     */
    suspend fun connect(peerProtocolDeviceId: ByteArray, deviceType: ConnectorType): Boolean
    fun addListener(request: ConnectionRequest)
    fun removeListener(request: ConnectionRequest)
    fun findAgent(connectorType: ConnectorType, peerProtocolDeviceId: ByteArray): DeviceInfo2?
    fun getAgents(): List<DeviceInfo2>

    /**
     * The listeners are passed together with the client, so one registration carries both the
     * connection and the state callbacks for that agent.
     */
    suspend fun registerAgent(
        agent: AgentClient,
        connectionListener: ConnectionListener,
        stateListener: AgentStateListener
    ): Result<Boolean>

    fun removeAgent(agentClient: AgentClient): Result<Unit>
}
