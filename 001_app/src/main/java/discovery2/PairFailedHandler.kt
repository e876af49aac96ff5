/*
 * Tells a client's registered agent that pairing with a device failed, as an extension event that
 * carries only the device name and no arguments.
 */
package discovery2

import connection.toExternal
import app.log5.DiscLog
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.InternalAgentClient
import pair2.PairDevice

class PairFailedHandler(
    private val service: DiscoveryRequestServerImpl,
    private val client: InternalAgentClient,
) : (PairDevice) -> Unit {

    override fun invoke(device: PairDevice) {
        DiscLog.e("DiscoveryRequestServerImpl", "-- service dispatcher -- onPairFailed")
        // The extension type alone tells the receiver the outcome.
        val extension = ExtensionArgs.newBuilder()
            .setType("onPairFailed")
            .build()

        val event = AgentEvent.newBuilder()
            .setType(AgentEvent.EventType.EXTENSION_EVENT)
            .setClient(client)
            .setDisplayName(device.name)
            .setExtension(extension)
            .build()
        // Skipped silently when no agent or callback is registered for the client.
        service.connectionManager.getAgent(client.toExternal())?.callback?.invoke(
            "registerAgents",
            event.toByteArray()
        )
    }
}
