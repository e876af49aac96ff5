/*
 * Supplies the agent client for the ACCEPTED state by asking the device repository's delegate to
 * build it. If there is no delegate or it returns null, a placeholder client with default names is
 * returned instead.
 */
package connection.disc

import connection.AgentClient
import connection.ConnectionStatus

internal class AcceptedChannelProvider(
    private val disc: ConnectedDeviceDisc2,
) : Function0<AgentClient> {

    override fun invoke(): AgentClient {
        val status = ConnectionStatus.ACCEPTED
        val repo = disc.deviceRepository.value
        val client =
            repo.delegate?.buildStateEvent(status)
        return client ?: createDefaultAgent()
    }

    private fun createDefaultAgent(): AgentClient = AgentClient("default", "default channel", "default", "default", 0, ConnectionStatus.OPENED)

}
