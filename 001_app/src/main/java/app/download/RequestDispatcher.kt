/*
 * A process-wide singleton that runs queued AsyncLogic calls on a cached thread pool, at most
 * maxRequests at once. Callers add calls to readyCalls and then call promoteAndExecute. Each
 * promoted call moves to runningCalls and goes to the executor. When a call finishes, it leaves
 * runningCalls and triggers another promotion, so waiting calls start as slots free up.
 */
package app.download

import app.codec.CommonUtils
import java.util.ArrayDeque
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class RequestDispatcher {

    companion object {

        private val instanceLazy = CommonUtils.lazyInit {
            RequestDispatcher()
        }

        fun getInstance(): RequestDispatcher {
            return instanceLazy.value
        }
    }

    /**
     * No core threads, and idle threads end after 60 seconds; the SynchronousQueue hands each task
     * straight to a thread, creating one if none is idle.
     */
    private var executorServiceOrNull: ExecutorService? = ThreadPoolExecutor(0, Int.MAX_VALUE,
        60, TimeUnit.SECONDS, SynchronousQueue(), ApiRequestWorker.threadFactory)

    @get:JvmName("getMaxRequests")
    val maxRequests = 64

    /**
     * Not synchronized by itself; access it under the dispatcher's lock, as promoteAndExecute
     * does.
     */
    val readyCalls = ArrayDeque<LogicRunner<*, *>.AsyncLogic>()

    private val runningCalls = ArrayDeque<LogicRunner<*, *>.AsyncLogic>()

    val requestQueue = ArrayDeque<LogicRunner<*, *>>()

    /**
     * Moves ready calls to the running ones while fewer than maxRequests run, and hands each moved
     * call to the executor; a call leaves the running ones when it ends. True while any call runs.
     */
    fun promoteAndExecute(): Boolean {
        val executableCalls = ArrayList<LogicRunner<*, *>.AsyncLogic>()
        val isRunning: Boolean
        synchronized(this) {
            // With 64 running and 10 ready, nothing moves until a running call finishes.
            while (readyCalls.isNotEmpty() && runningCalls.size < maxRequests) {
                val call = readyCalls.poll()
                executableCalls.add(call)
                runningCalls.add(call)
            }
            // Entries waiting in requestQueue also count as running here.
            isRunning = runningCalls.size + requestQueue.size > 0
        }
        // Calls are handed to the executor outside the lock, so a slow submit does not block other
        // threads.
        for (call in executableCalls) {
            executorServiceOrNull?.execute {
                try {
                    call.run()
                } finally {
                    // Here this is the dispatcher, so removal uses the same lock as promotion.
                    synchronized(this) { runningCalls.remove(call) }
                    promoteAndExecute()
                }
            }
        }
        return isRunning
    }
}
