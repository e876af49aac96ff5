/*
 * Runs device connection requests one at a time. connectDevice queues each request as a
 * prioritized task and returns a shared flow. Subscribing to that flow starts the worker loop in
 * executeTask, which polls one task at a time under a mutex, waits up to 61 seconds for it and
 * emits the result to every collector. runningTask and runningJob are shared by that loop, the
 * PREEMPT path in tryExecuteTask and runTask's cancellation by id. Failures and timeouts arrive as
 * a successful Result whose AgentConnectResult carries the error.
 */
package app.connection.schedule

import app.codec.isSameProfile
import app.logging2.ConnectionLog
import connection.AgentConnectResult
import connection.ConnectionOptions2
import connection.ConnectionQueueMode
import java.util.concurrent.PriorityBlockingQueue
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout

class RealConnectionScheduler : ConnectionExecutor {

    @Volatile
    private var runningTask: ConnectionTask? = null

    @Volatile
    private var runningJob: Job? = null

    /**
     * SupervisorJob keeps a failed task or loop from cancelling the scope, so later loops can
     * still be launched in it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * 5 is only the initial capacity; the queue is unbounded, and its order comes from
     * PriorityComparator.
     */
    private val taskQueue = PriorityBlockingQueue<ConnectionTask>(5, PriorityComparator())

    /**
     * executeTask holds this lock for the whole run of a task, so the removal in runTask waits
     * until the running task ends or is cancelled.
     */
    private val mutex = Mutex()

    /**
     * With no replay and no buffer, emit waits for the current collectors, and a response emitted
     * while nobody collects is lost.
     */
    private val responseFlow = MutableSharedFlow<Result<AgentConnectResult>>()

    override suspend fun runTask(
        taskId: String,
        cancelHandler: suspend (ConnectionTask) -> Unit,
    ) {
        val runningTaskId = runningTask?.id
        ConnectionLog.i(TAG, "clear task($taskId, $runningTaskId)")
        // Matching is by substring, so an agent id selects every task of that agent, because ids
        // are agentId#tick. Cancellation is launched separately because the mutex below stays held
        // until the running task's deferred ends.
        if (runningTaskId?.contains(taskId) == true) {
            scope.launch {
                cancelRunningTask(cancelHandler)
            }
        }
        mutex.withLock {
            val needRemove = taskQueue.filter { task ->
                task.id.contains(taskId)
            }
            needRemove.forEach { task ->
                taskQueue.remove(task)
            }
        }
    }

    override fun isRunnable(options: ConnectionOptions2): Boolean {
        if (runningTask?.options?.isSameProfile(options) == true) {
            return true
        }
        return taskQueue.any { it.options.isSameProfile(options) }
    }

    override suspend fun connectDevice(
        options: ConnectionOptions2,
        pairInfoLoader: suspend (ConnectionOptions2) -> Result<AgentConnectResult>,
        close: suspend (ConnectionTask) -> Unit
    ): SharedFlow<Result<AgentConnectResult>> {
        // Time is in tenths of a second, so 12345 ms and 12399 ms both give tick 123, and two
        // requests for the same agent in that window share an id.
        val taskId = "${options.agentClient.agentId}#${System.currentTimeMillis() / 100}"
        val scheduleMode = options.scheduleStrategy
        var priority = options.priority
        // A non-PRIORITY request whose priority is Int.MAX_VALUE or Int.MIN_VALUE gets 0 and skips
        // the mode-based computation below.
        if (scheduleMode != ConnectionQueueMode.PRIORITY
            && (priority == Int.MAX_VALUE || priority == Int.MIN_VALUE)
        ) {
            priority = 0
        } else {
            priority = when (scheduleMode) {
                ConnectionQueueMode.PRIORITY -> {
                    priority
                }

                // Goes below the lowest queued priority: a queue holding {3, 7} gives 2, and an
                // empty queue gives -1.
                ConnectionQueueMode.LAST_PRIORITY -> {
                    (taskQueue.minOfOrNull { it.priority } ?: 0) - 1
                }

                // Goes one above the head's priority: a head of 7 gives 8, and an empty queue
                // gives 1.
                ConnectionQueueMode.PREEMPT -> {
                    (taskQueue.peek()?.priority ?: 0) + 1
                }
            }
        }
        val newTask = ConnectionTask(
            taskId,
            priority,
            options,
            pairInfoLoader,
            close
        )
        ConnectionLog.d(TAG, "${Thread.currentThread().id} add task: $taskId")
        // Duplicate detection depends on ConnectionTask equality.
        if (!taskQueue.contains(newTask)) {
            taskQueue.add(newTask)
        } else {
            ConnectionLog.w(TAG, "current connection task is exist!")
        }
        // This block only logs; the actual start happens in tryExecuteTask.
        if (taskQueue.isNotEmpty()) {
            //上一个任务正在执行
            if (options.scheduleStrategy != ConnectionQueueMode.PREEMPT && runningTask != null) {
                val jobIsActive = runningJob?.isActive
                if (jobIsActive == true) {
                    ConnectionLog.d(TAG, "current task job is running.")
                }
            }
        }
        // The queue runs once the caller collects, so its task's response is not emitted before it listens.
        return responseFlow.onSubscription { tryExecuteTask(options) }
    }

    /**
     * Called by runTask and by the PREEMPT path; close gets the task after its deferred has been
     * cancelled or given up on.
     */
    internal suspend fun cancelRunningTask(close: suspend (ConnectionTask) -> Unit) {
        val task = runningTask
        if (task == null) {
            ConnectionLog.w(TAG, "no running task to cancel!")
            return
        }
        ConnectionLog.i(TAG, "cancel running task ${task.id}")
        ensureTaskCanceled(task.taskDeferred)
        close.invoke(task)
        runningTask = null
    }

    private suspend fun ensureTaskCanceled(taskDeferred: Deferred<Result<AgentConnectResult>>?) {
        if (taskDeferred == null) {
            ConnectionLog.w(TAG, "runningTaskDeferred is null.")
            return
        }
        taskDeferred.cancel()
        // The task gets up to 900 ms in total after cancel to finish before the whole loop is
        // replaced.
        delay(300)
        ConnectionLog.d(TAG, "runningTaskDeferred check state: $taskDeferred")
        if (!taskDeferred.isCompleted) {
            delay(600)
            ConnectionLog.d(TAG, "runningTaskDeferred check state again: $taskDeferred")
        }
        val taskJobIsActive = runningJob?.isActive
        if (!taskDeferred.isCompleted && taskJobIsActive == true) {
            ConnectionLog.w(TAG, "runningTaskDeferred cannot be cancelled, cancel currentJob.")
            runningJob?.cancel()
            // The cancelled loop stops mid-task, so a fresh loop is started to keep the remaining
            // queued tasks running.
            if (taskQueue.isNotEmpty()) {
                runningJob = scope.launch {
                    executeTask()
                }
            } else {
                ConnectionLog.i(TAG, "no more task, not do start task job.")
            }
        }
    }

    private suspend fun executeTask() {
        val response = mutex.withLock {
            // Ends under tryExecuteTask's lock: a task queued meanwhile either finds this loop running, which takes it
            // here, or finds it ended and starts a fresh one (it found the loop still active, and waited for ever).
            if (taskQueue.isEmpty()) synchronized(this) {
                if (taskQueue.isEmpty()) {
                    ConnectionLog.i(TAG, "no more task.")
                    // This cancels the coroutine running this loop, and the return ends it.
                    // Clearing the field lets tryExecuteTask launch a new loop.
                    runningJob?.cancel()
                    runningJob = null
                    return
                }
            }
            val task = taskQueue.poll()
            if (task == null) {
                ConnectionLog.w(TAG, "task is null!")
                return
            }
            ConnectionLog.i(
                TAG,
                "thread(${Thread.currentThread()}) running the task : ${task.id}, " +
                        "with priority: ${task.priority}"
            )
            // The task runs in the scope rather than inside this loop, so cancelling the deferred
            // stops the task while the loop goes on to report it.
            val taskDeferred = scope.async { task.execute(task.options) }
            task.taskDeferred = taskDeferred
            runningTask = task
            val response = try {
                // On timeout, TimeoutCancellationException reaches the catch below like any other
                // failure.
                withTimeout(61 * 1000L) { taskDeferred.await() }
            } catch (e: Exception) {
                ConnectionLog.w(TAG, "executeTask error, ${e.message}")
                if (e is CancellationException) {
                    delay(50)
                }
                // Errors come back as success with the exception in the result's error field, so
                // collectors see one shape for every outcome.
                val response = Result.success(
                    AgentConnectResult(
                        agentId = task.options.agentClient.agentId,
                        error = e
                    )
                )
                response
            }
            ConnectionLog.i(
                TAG,
                "${Thread.currentThread()} the task : ${task.id} is completed, " +
                        "and queue size: ${taskQueue.size}"
            )
            runningTask = null
            response
        }
        ConnectionLog.i(TAG, "send response $response.")
        // The flow has no replay; each caller collects before its task can run (connectDevice).
        responseFlow.emit(response)
        // This tail call keeps polling until the empty-queue branch returns.
        executeTask()
    }

    private suspend fun tryExecuteTask(options: ConnectionOptions2) {
        // The queue may already be empty if a running loop polled this task or runTask removed it.
        if (taskQueue.isEmpty()) {
            return
        }
        val currentTask = runningTask
        val isRunning = currentTask?.taskDeferred?.isActive == true
        ConnectionLog.d(TAG, "current task running state($isRunning), strategy(${options.scheduleStrategy})")
        if (isRunning) {
            // Only a PREEMPT request interrupts the running task; other requests wait in the
            // queue.
            if (options.scheduleStrategy == ConnectionQueueMode.PREEMPT) {
                runningTask?.close?.let { close ->
                    cancelRunningTask(close)
                }
            }
        }
        // This uses the same monitor as executeTask's empty check, so a loop is either still
        // active and will poll the new task, or has cleared itself and a new one starts here.
        synchronized(this) {
            val jobIsActive = runningJob?.isActive
            if (jobIsActive == true) {
                ConnectionLog.i(TAG, "current schedule job is running, wait queue execute.")
                return
            }
            runningJob = scope.launch {
                executeTask()
            }
        }
    }

    companion object {
        private const val TAG = "ConnectionScheduler"
    }
}
