/*
 * Wraps a ConnectionSession that may be null and passes each call through to it unchanged. With no
 * delegate, calls that return nothing do nothing. Calls that return a value give a fixed fallback:
 * an empty device list, false, or 0L.
 */
package app.peer

import device2.ConnectConfig
import device2.ConnectProtocol
import device2.DeviceInfo2
import device2.UidType
import transport.AgentLifecycleListener
import transport.AgentStateListener

/**
 * The delegate is fixed at construction, so a wrapper created with null does nothing for its whole
 * life.
 */
class ForwardingConnection(private val delegate: ConnectionSession?) : ConnectionSession {
    override fun setHeartbeatInterval(interval: Long) {
        delegate?.setHeartbeatInterval(interval)
    }

    override fun getConnectedDevices(): List<DeviceInfo2> {
        return delegate?.getConnectedDevices() ?: emptyList()
    }

    override fun registerListener(listener: AgentLifecycleListener) {
        delegate?.registerListener(listener)
    }

    override fun unregisterListener(listener: AgentLifecycleListener) {
        delegate?.unregisterListener(listener)
    }

    override fun sendData(data: ByteArray, protocol: ConnectProtocol, uidType: UidType): Boolean {
        return delegate?.sendData(data, protocol, uidType) ?: false
    }

    override fun updateSession(id: Long, config: ConnectConfig) {
        delegate?.updateSession(id, config)
    }

    /**
     * A 0L result does not show whether a delegate was present. Parameter names here differ from
     * ConnectionSession's, and Kotlin callers using named arguments must use the names of the
     * static type they call through.
     */
    override fun createChannel(proxyAgentId: String, messageAgentId: String, callback: AgentStateListener): Long {
        return delegate?.createChannel(proxyAgentId, messageAgentId, callback) ?: 0L
    }

    override fun connect(target: String, protocol: ConnectProtocol, uidType: UidType, ): Boolean {
        return delegate?.connect(target, protocol, uidType ) ?: false
    }

    override fun disconnect() {
        delegate?.disconnect()
    }

    override fun setCredentials(account: String, authToken: String) {
        delegate?.setCredentials(account, authToken)
    }
}
