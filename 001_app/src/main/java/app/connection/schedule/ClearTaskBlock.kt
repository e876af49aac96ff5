/*
 * Wraps a cancel callback so that invoking the block makes the scheduler cancel its running task
 * through it.
 */
package app.connection.schedule

class ClearTaskBlock(
    private val scheduler: RealConnectionScheduler,
    private val action: suspend (ConnectionTask) -> Unit,
)
{
    suspend operator fun invoke()
    {
        scheduler.cancelRunningTask(action)
    }
}
