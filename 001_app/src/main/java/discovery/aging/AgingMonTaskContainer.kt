/*
 * Ages discovery tasks held in a concurrent map: while any task is active, one coroutine on the
 * app scope wakes every 2000 ms, raises each active task's stale count and retires it once past
 * its limit, reporting each cycle's retired tasks to the listener.
 */
package discovery.aging

import app.contract.DiscoveryClient
import app.log5.DiscLog
import app.scope.AppScope
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AgingMonTaskContainer {

    val tasks =
        ConcurrentHashMap<DiscoveryClient, AgingTask>()

    val agingRunning = AtomicBoolean(false)
    var agingJob: Job? = null

    val dispatcher: CoroutineScope = AppScope.scope
    val agingIntervalMs = 2000L

    fun tasksWithState(state: AgingStatus): List<AgingTask> =
        tasks.values.filter { it.status == state }.toList()

    var listener : TaskAgingCallback? = null

    fun startAging() {

        // The flag lets only one aging loop run at a time; later calls return at once until the
        // loop clears it.
        if (!agingRunning.compareAndSet(false, true)) return

        agingJob = dispatcher.launch {

            val inactive = ArrayList<AgingTask>()

            // Each cycle ages the active tasks; the loop ends once no task is left active.
            while (true) {

                delay(agingIntervalMs)

                inactive.clear()

                var activeCount = 0

                for (task in tasks.values
                    .filter { it.status == AgingStatus.ACTIVE }) {

                    task.staleCount++

                    if (task.staleCount > task.maxIdleCycles) {

                        task.status = AgingStatus.INACTIVE

                        inactive.add(task)

                    } else {

                        activeCount++
                    }
                }

                if (inactive.isNotEmpty()) {
                    if (listener != null) listener?.onInactive(inactive)
                }

                if (activeCount == 0) break
            }

            DiscLog.logWarningWithTag("AgingMonTaskContainer","aging End. $agingJob")

            // The flag is cleared before the recheck so the startAging call below can claim it; a
            // task made active after the last cycle restarts the loop.
            agingRunning.compareAndSet(true, false)

            if (tasks.values.any { it.status == AgingStatus.ACTIVE }) startAging()
        }

        DiscLog.logWarningWithTag("AgingMonTaskContainer","aging Begin. $agingJob")
    }
}
