package mivalin

import app.contract.DiscoveryClient
import app.discovery.core.ServiceHash
import app.scope.AppScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 通用容器类，管理任务和老化逻辑（无 Service 依赖）
 */
internal class AgingRegTaskContainer() {
    var scope: Job? = null
    var agingHandler: AgingTaskCallback? = null
    val tasks = ConcurrentHashMap<DiscoveryClient, RegTask>()
    val agingRunning = AtomicBoolean(false)
    val dispatcher: CoroutineScope = AppScope.scope

    val agingIntervalMs: Long = 2000L

    /** Keeps the task (it replaces the client's earlier one); the callback then syncs advertising. */
    fun enqueue(task: RegTask) {
        tasks[task.client] = task
        dispatcher.launch { UpdateTaskAction(this@AgingRegTaskContainer)() }
    }

    /** After a task was taken out of tasks: the callback syncs advertising. */
    fun dequeue() {
        dispatcher.launch { RemoveTaskAction(this@AgingRegTaskContainer)() }
    }

    /**
     * A peer asked for these services: their tasks become active with fresh failure counts, are
     * reported, and the aging sweep runs until none stays active.
     */
    fun activeTasks(services: List<ServiceHash>) {
        val requested = services.map { it.encoded }.toSet()
        val activated = tasks.values.filter { it.config.serviceHash.encoded in requested }
        if (activated.isEmpty()) return
        activated.forEach {
            it.state = AcBaseClient.ACTIVE
            it.failCount = 0
        }
        dispatcher.launch { ActiveTasksCollector(this@AgingRegTaskContainer, activated)() }
        if (agingRunning.compareAndSet(false, true)) {
            scope = dispatcher.launch { AgingSweeper(this@AgingRegTaskContainer)() }
        }
    }
}
