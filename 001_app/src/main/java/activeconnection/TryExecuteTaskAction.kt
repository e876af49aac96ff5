package activeconnection

import kotlinx.coroutines.CoroutineScope

/**
 * Action that attempts to execute next task.
 */
class TryExecuteTaskAction(
    private val scheduler: ActiveConnectionScheduler
) {

    /**
     * Runs whichever task the scheduler picks next, not a specific one.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        scheduler.executeTask()
    }
}
