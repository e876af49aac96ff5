/*
 * Listens for raw connections on behalf of a compat-SCP agent. getPid reports the agent's process
 * id. onConnected logs both addresses, packs the connection's address and id into a
 * ConnectionInfo2, and hands its bytes to the callback.
 */
package app.connection.server

import app.hex.bytesToHex
import app.logging2.ConnectionLog
import com.oplus.pantaconnect.agents.CompatScpAgent
import connection.ConnectionInfo2
import connection.raw.ProcessConnectionListener
import connection.raw.RawConnection

/**
 * 兼容SCP代理的连接回调
 */
internal class CompatScpAgentCallback(
    private val agent: CompatScpAgent,
    private val address: String,
    private val callback: (String, ByteArray) -> Boolean
) : ProcessConnectionListener {
    override fun getPid(): Int = agent.pid

    override fun onConnected(connection: RawConnection) {
        ConnectionLog.logConnectionInfoWithTag(
            "DeviceConnectionServerImpl",
            "agent address:${bytesToHex(agent.agentAddress.toByteArray())} onProcess address: ${connection.deviceAddress}"
        )
        val connectionInfo = ConnectionInfo2.newBuilder()
            .setAddress(connection.deviceAddress)
            .setConnectionId(connection.connectionId)
            .build()
        // The key passed is the address given at construction, not connection.deviceAddress, and
        // the callback's Boolean result is ignored.
        callback.invoke(address, connectionInfo.toByteArray())
    }
}
