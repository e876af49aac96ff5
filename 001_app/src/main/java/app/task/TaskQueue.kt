package app.task

import app.logging2.ConnectionLog
import app.p2p.PantaP2pManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.LinkedBlockingQueue

/** How long a queued P2P task may hold the queue; its pending job waits this long. */
private const val OPERATION_TIMEOUT_MS = 30_000L

class TaskQueue(val client: PantaP2pManager) {
    @Volatile
    var status = 0
    private val pending = LinkedBlockingQueue<Task>()

    fun log(message: String) {
        ConnectionLog.debug("b", message)
    }

    fun enqueue(task: Task) {
        log("add new task in : ${task.taskId}")
        pending.offer(task)
        log("tasks size is : ${pending.size}")
        client.executeTask(null)
    }

    fun executeNext() {
        if (status != 0) {
            log(
                "current status is working, no need to execute new task"
            )
            return
        }
        val task = pending.poll()
        if (task == null) {
            log(
                "current tasks queue is empty,no need to execute new task"
            )
            return
        }
        log("execute task ${task.taskId}")
        // Marked busy before launching, so executeNext returns early until TaskCompletion resets
        // it.
        status = 1
        // This job waits OPERATION_TIMEOUT_MS, then frees the queue for the next task.
        // TaskCompletion cancels it.
        client.pendingJob = client.scope.launch {
            delay(OPERATION_TIMEOUT_MS)
            log("task ${task.taskId} timed out")
            // A late callback of the timed-out task must not end the next one.
            task.completionCallback = null
            status = 0
            executeNext()
        }
        // Attached before executeTask, so a callback fired during that call can still finish the
        // task.
        task.completionCallback = TaskCompletion(this, task)
        client.executeTask(task)
    }

    interface TaskCallback{
        fun onFinished()
    }
}
