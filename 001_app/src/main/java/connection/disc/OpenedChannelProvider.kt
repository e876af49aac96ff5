/*
 * Supplies the agent client for the OPENED state from the device repository's delegate. When the
 * delegate is missing or returns null, it falls back to a placeholder client with default names
 * and OPENED status.
 */
package connection.disc

import connection.AgentClient
import connection.ConnectionStatus

internal class OpenedChannelProvider(
    private val disc: ConnectedDeviceDisc2,
) : Function0<AgentClient> {

    override fun invoke(): AgentClient {
        val status = ConnectionStatus.OPENED
        val repo = disc.deviceRepository.value
        val client =
            repo.delegate?.buildStateEvent(status)

        return client ?: createDefaultAgent(status = status)
    }

    private fun createDefaultAgent(status: ConnectionStatus): AgentClient = AgentClient("default", "default channel", "default", "default", 0, status)

}
