package app.connection.schedule

import connection.AgentConnectResult
import connection.ConnectionOptions2

interface ConnectionExecutor
{
    fun isRunnable(options: ConnectionOptions2): Boolean

    // The caller supplies the connect and close steps, matching the ConnectionTask fields.
    suspend fun schedule(
        options: ConnectionOptions2,
        execute: suspend (ConnectionOptions2) -> Result<AgentConnectResult>,
        close: suspend (ConnectionTask) -> Unit,
    ): Result<AgentConnectResult>

    suspend fun clearTask(taskId: String, handler: TaskCancelHandler?): Unit
}
