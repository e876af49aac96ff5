/*
 * Forwards every TransportDelegate call to a nullable delegate and supplies a fallback when it is
 * null. Calls that return Result fall back to Result.failure with a TransportException of code -1
 * naming the method. Boolean calls fall back to false, getAgents to an empty list and findAgent to
 * null, and the listener calls do nothing. Because the delegate is a constructor val, a proxy
 * built with null uses these fallbacks for its whole lifetime.
 */
package transport

import connection.AgentClient
import connection.AgentConnectResult
import connection.ConnectionRequest
import connection.ConnectionResult
import connection.connector.ConnectorType
import datatrans.transport.TransportException
import device2.DeviceInfo2

class TransportProxy(private val delegate: TransportDelegate?) : TransportDelegate {
    override suspend fun closeConnection(
        agentClient: AgentClient,
        peerProtocolDeviceId: ByteArray,
        deviceType: ConnectorType,
        forceCloseTimeout: Long
    ): Result<ConnectionResult> {
        // The delegate's Result type is non-null, so the fallback applies only when the delegate
        // is null. A failure returned by the delegate passes through unchanged.
        return delegate?.closeConnection(
            agentClient,
            peerProtocolDeviceId,
            deviceType,
            forceCloseTimeout
        )
            ?: Result.failure(
                TransportException(
                    -1,
                    "TransportProxy closeConnection, register failed, delegate is not found"
                )
            )
    }

    override suspend fun disconnectAccessory(
        peerProtocolDeviceId: ByteArray,
        deviceType: ConnectorType
    ): Boolean {
        // Here false cannot be told apart from a delegate that reports the disconnect as failed.
        return delegate?.disconnectAccessory(peerProtocolDeviceId, deviceType) ?: false
    }

    override suspend fun disconnectAccessorySync(
        peerProtocolDeviceId: ByteArray,
        deviceType: ConnectorType
    ): Boolean {
        return delegate?.disconnectAccessorySync(peerProtocolDeviceId, deviceType) ?: false
    }

    override suspend fun connect(peerProtocolDeviceId: ByteArray, deviceType: ConnectorType): Boolean {
        return delegate?.connect(peerProtocolDeviceId, deviceType) ?: false
    }

    override suspend fun openConnection(request: ConnectionRequest): Result<AgentConnectResult> {
        return delegate?.openConnection(request)
            ?: Result.failure(
                TransportException(
                    -1,
                    "TransportProxy openConnection, register failed, delegate is not found"
                )
            )
    }

    override fun addListener(request: ConnectionRequest) {
        // With no delegate the listener is dropped without notice, and a later removeListener
        // likewise does nothing.
        delegate?.addListener(request)
    }

    override fun removeListener(request: ConnectionRequest) {
        delegate?.removeListener(request)
    }

    override fun findAgent(
        connectorType: ConnectorType,
        peerProtocolDeviceId: ByteArray
    ): DeviceInfo2? {
        // Null means either that there is no delegate or that no agent matches.
        return delegate?.findAgent(connectorType, peerProtocolDeviceId)
    }

    override fun getAgents(): List<DeviceInfo2> {
        return delegate?.getAgents() ?: emptyList()
    }

    override suspend fun registerAgent(
        agentClient: AgentClient,
        connectionListener: ConnectionListener,
        stateListener: AgentStateListener
    ): Result<Boolean> {
        return delegate?.registerAgent(agentClient, connectionListener, stateListener)
            ?: Result.failure(
                TransportException(
                    -1,
                    "TransportProxy registerAgent, register failed, delegate is not found"
                )
            )
    }

    override fun removeAgent(agentClient: AgentClient): Result<Unit> {
        // The explicit Unit type argument makes the failure match the declared Result<Unit> return
        // type.
        return delegate?.removeAgent(agentClient)
            ?: Result.failure<Unit>(
                TransportException(
                    -1,
                    "TransportProxy removeAgent, register failed, delegate is not found"
                )
            )
    }
}
