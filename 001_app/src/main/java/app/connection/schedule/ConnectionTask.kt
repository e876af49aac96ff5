/*
 * Holds one scheduled connection: its id, priority, options, the callbacks that run and close it,
 * and the Deferred of the run in progress. Two tasks with the same id but different priority or
 * options compare equal, which governs set, map and list lookups.
 */
package app.connection.schedule

import connection.AgentConnectResult
import connection.ConnectionOptions2
import kotlin.jvm.Volatile
import kotlinx.coroutines.Deferred

class ConnectionTask(
    val id: String,
    val priority: Int,
    val options: ConnectionOptions2,
    val execute: suspend (ConnectionOptions2) -> Result<AgentConnectResult>,
    val close: suspend (ConnectionTask) -> Unit,
)
{
    /* 当前正在执行的任务 */
    @Volatile
    var taskDeferred: Deferred<Result<AgentConnectResult>>? = null

    // Tasks are identified by id only.
    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ConnectionTask

        if (id != other.id) return false

        return true
    }

    /**
     * Built from id alone to stay consistent with equals.
     */
    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String =
        "ConnectionTask(id=$id, priority=$priority, options=$options, execute=$execute, close=$close, taskDeferred=$taskDeferred)"
}
