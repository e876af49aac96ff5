package app.connection.server

import server.DeviceConnectionServerImpl
import com.oplus.pantaconnect.agents.InternalAgentClient
import connection.AgentClientUtils

internal class CloseConnectionTask(
    private val server: DeviceConnectionServerImpl,
    private val client: InternalAgentClient
) {
    suspend operator fun invoke(): Result<Any?> {
        // Delegates to checkAgentActive with the flag set to true; its answer, or what it throws,
        // goes back to the caller as a Result.
        return runCatching {
            server.connectionService.checkAgentActive(
                AgentClientUtils.fromInternal(client),
                true
            )
        }
    }
}
