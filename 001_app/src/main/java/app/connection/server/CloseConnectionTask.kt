package app.connection.server

import server.DeviceConnectionServerImpl
import com.oplus.pantaconnect.agents.InternalAgentClient
import connection.AgentClientUtils

internal class CloseConnectionTask(
    private val server: DeviceConnectionServerImpl,
    private val client: InternalAgentClient
) {
    suspend operator fun invoke(): Result<Any?> {
        // Delegates to checkAgentActive with the flag set to true, and returns its Result to the
        // caller as is.
        return server.connectionService.checkAgentActive(
            AgentClientUtils.fromInternal(client),
            true
        )
    }
}
