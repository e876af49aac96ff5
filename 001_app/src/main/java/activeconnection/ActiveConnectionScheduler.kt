/*
 * Serializes device connection requests. enqueueTask queues a task keyed by device and pid, and
 * when no task is running it launches a coroutine on the IO dispatcher that drains the queue
 * through executeTask. executeTask holds a mutex while it polls one task, runs it under a timeout
 * and records it in currentTask. It then emits the result on a shared flow and calls itself until
 * the queue is empty. Every caller gets that same flow, so collectors see the results of all
 * tasks, in completion order.
 */
package activeconnection

import com.oplus.peldato.connectionservice.DisplayDevice
import connection.AgentConnectResult
import app.connection4.GlobalDeviceConnectOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import app.logging2.ConnectionLog
import java.util.concurrent.LinkedBlockingQueue

class ActiveConnectionScheduler {
    private val scope = CoroutineScope(Dispatchers.IO)
    private val taskQueue = LinkedBlockingQueue<ConnectionTask>()
    private val mutex = Mutex()
    /**
     * Created with default settings, so it has no replay; a result emitted while nobody collects
     * is not delivered to later collectors.
     */
    private val responseChannel = MutableSharedFlow<Result<AgentConnectResult>>()
    @Volatile
    private var taskJob: Job? = null
    @Volatile
    private var currentTask: ConnectionTask? = null

    internal suspend fun executeTask() {
        // The lock spans polling and the whole run, so even if two drain jobs exist, only one task
        // executes at a time.
        val response = mutex.withLock {
            // 检查队列状态
            if (taskQueue.isEmpty()) {
                ConnectionLog.logConnectionWithTag(
                    TAG, "no more task."
                )
                // When the queue is empty, the drain job ends and clears taskJob if it is still its
                // own, so the next enqueueTask launches a fresh one.
                if (taskJob === currentCoroutineContext()[Job]) {
                    taskJob = null
                }
                return
            }

            val task: ConnectionTask? = taskQueue.poll()
            if (task == null) {
                ConnectionLog.logConnectionWarningWithTag(
                    TAG, "task is null!"
                )
                return
            }
            ConnectionLog.logConnectionWithTag(
                TAG, "thread(${Thread.currentThread()}) running the task : ${task.id}"
            )
            // Runs as a separate job in scope rather than as a child of the drain coroutine, so
            // the catch below has to cancel it itself.
            val execTaskJob = scope.async {
                task.execute(task.options)
            }
            currentTask = task
            val result = try {
                // Waits at most 21000 ms (20000 + 1000); on expiry withTimeout throws
                // TimeoutCancellationException, which the catch handles.
                withTimeout(20000L + 1000) {
                    execTaskJob.await()
                }
            } catch (ex: Exception) {
                execTaskJob.cancel()
                ConnectionLog.logConnectionWarningWithTag(
                    TAG, "executeTask error, ${ex.message}"
                )
                Result.success(AgentConnectResult(error = ex))
            }
            ConnectionLog.logConnectionWithTag(
                TAG,
                "${Thread.currentThread()} the task : ${task.id} is completed, and queue size: ${taskQueue.size}"
            )
            currentTask = null
            result
        }
        ConnectionLog.logConnectionWithTag(
            TAG, "send response $response."
        )
        // Emitted after the lock is released; emit suspends until every current collector has
        // taken the value, and only then does the next task start.
        responseChannel.emit(response)
        // Recurses to take the next task; the chain ends at the empty-queue return above.
        executeTask()
    }

    suspend fun enqueueTask(
        args: Pair<DisplayDevice, GlobalDeviceConnectOptions>,
        innerJob: suspend (Pair<DisplayDevice, GlobalDeviceConnectOptions>) -> Result<AgentConnectResult>
    ): MutableSharedFlow<Result<AgentConnectResult>> {
        // The id is the device's dvd, then #, then the options' extra pid, with 0 when extra or
        // pid is null; pid 1234 gives the suffix #1234.
        val taskId = "${args.first.dvd}#${args.second.extra?.pid ?: 0}"
        val task = ConnectionTask(taskId, args, innerJob)
        ConnectionLog.logConnectionInfoWithTag(
            TAG, "${Thread.currentThread().id} add task: $taskId"
        )
        // A task equal to one still waiting is not queued again, yet the caller still gets the
        // shared flow and sees the queued task's result there.
        if (!taskQueue.contains(task)) {
            taskQueue.add(task)
        } else {
            ConnectionLog.logConnectionWarningWithTag(
                TAG, "current connection task is exist!"
            )
        }
        // Only logs; the launch decision is made below.
        if (taskQueue.isNotEmpty() && currentTask != null && taskJob?.isActive == true) {
            ConnectionLog.logConnectionInfoWithTag(
                TAG, "current task job is running."
            )
        }

        if (taskQueue.isNotEmpty()) {
            // A new drain job starts only when no task is running; otherwise the running drain job
            // picks up the new task when it loops.
            if (currentTask == null) {
                taskJob = scope.launch {
                    executeTask()
                }
            } else {
                ConnectionLog.logConnectionWithTag(
                    TAG, "current schedule job is running, wait queue execute."
                )
            }
        }
        return responseChannel
    }

    private companion object {
        private const val TAG = "ActiveConnectionScheduler"
    }
}
