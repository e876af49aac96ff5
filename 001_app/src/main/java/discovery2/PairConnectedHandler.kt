/*
 * Tells a client's registered agent that pairing with a device connected. The event carries the
 * mesh's address and IP as a serialized connection-info extension, with the device name as its
 * display name.
 */
package discovery2

import connection.ConnectionInfo2
import connection.toExternal
import app.log5.DiscLog
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.InternalAgentClient
import connection.connector.ConnectionMesh
import pair2.PairDevice

class PairConnectedHandler(
    private val service: DiscoveryRequestServerImpl,
    private val client: InternalAgentClient,
) : (PairDevice, ConnectionMesh) -> Unit {

    override fun invoke(device: PairDevice, mesh: ConnectionMesh) {
        DiscLog.e("DiscoveryRequestServerImpl", "-- service dispatcher -- onPairConnected")
        val connectionInfoBuilder = ConnectionInfo2.newBuilder()
        // Address and IP are copied only when present and non-empty, so an empty string leaves the
        // field unset rather than blank.
        mesh.address?.let { addr ->
            if (addr.isNotEmpty()) {
                connectionInfoBuilder.address = mesh.address
            }
        }
        mesh.ip?.let { ip ->
            if (ip.isNotEmpty()) {
                connectionInfoBuilder.ip = ip
            }
        }

        val connectionInfo = connectionInfoBuilder.build()
        val extension = ExtensionArgs.newBuilder()
            .setType("onPairConnected")
            .setArgs(connectionInfo.toByteString())
            .build()

        val event = AgentEvent.newBuilder()
            .setType(AgentEvent.EventType.EXTENSION_EVENT)
            .setClient(client)
            .setDisplayName(device.name)
            .setExtension(extension)
            .build()
        // Delivered through the agent callback under registerAgents; nothing is sent when the
        // client has no agent or callback.
        service.connectionManager.getAgent(client.toExternal())?.callback?.invoke(
            "registerAgents",
            event.toByteArray()
        )
    }
}
