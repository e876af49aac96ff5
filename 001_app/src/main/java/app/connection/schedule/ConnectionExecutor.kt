/*
 * Contract for running connections. isRunnable checks options, and connectDevice takes the execute
 * and close callbacks and returns a shared flow of results. runTask acts on a task id with a
 * cancel handler.
 */
package app.connection.schedule

import connection.AgentConnectResult
import connection.ConnectionOptions2
import kotlinx.coroutines.flow.SharedFlow

interface ConnectionExecutor
{
    fun isRunnable(options: ConnectionOptions2): Boolean

    suspend fun connectDevice(
        options: ConnectionOptions2,
        execute: suspend (ConnectionOptions2) -> Result<AgentConnectResult>,
        close: suspend (ConnectionTask) -> Unit,
    ): SharedFlow<Result<AgentConnectResult>>

    suspend fun runTask(taskId: String, cancelHandler: suspend (ConnectionTask) -> Unit)
}
