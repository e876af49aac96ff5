/*
 * Runs the aging loop. After one interval, each pass raises failCount on every ACTIVE task, marks
 * tasks past maxFailures INACTIVE, and reports them together. The loop stops once no task stays
 * active. With maxFailures 3 and a 2000 ms interval, a task that is not reactivated expires on the
 * fourth pass, about 8 s after activation.
 */
package mivalin

import app.log5.DiscLog
import kotlinx.coroutines.delay

/**
 * 老化清扫逻辑（独立 invoke）
 */
internal class AgingSweeper(private val container: AgingRegTaskContainer) {
    suspend operator fun invoke() {
        val expiredTasks = mutableListOf<RegTask>()
        delay(container.agingIntervalMs)
        while (true) {
            expiredTasks.clear()
            var activeTasksCount = 0
            container.tasks.values.filter { it.state == AcBaseClient.ACTIVE }.forEach { task ->
                task.failCount++
                if (task.failCount > task.maxFailures) {
                    task.state = AcBaseClient.INACTIVE
                    expiredTasks.add(task)
                } else {
                    activeTasksCount++
                }
            }
            if (expiredTasks.isNotEmpty()) container.agingHandler?.onAgingExpired(expiredTasks)
            if (activeTasksCount == 0) break
            delay(container.agingIntervalMs)
        }
        DiscLog.logWarningWithTag(TAG, "aging End. ${container.scope}")
        // The flag is cleared before the final check, so a task activated while this sweep was
        // ending still starts a new sweep.
        container.agingRunning.compareAndSet(true, false)
        if (container.tasks.values.any { it.state == AcBaseClient.ACTIVE } &&
            container.agingRunning.compareAndSet(false, true)
        ) invoke()
    }

    companion object {
        private const val TAG = "AgingRegTaskContainer"
    }
}
