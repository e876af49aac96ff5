package app.connection.schedule

import connection.AgentClient
import connection.AgentConnectResult
import connection.ConnectionOptions2
import connection.ConnectionQueueMode
import connection.ConnectionStatus
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The connection coordinator's scheduler: connect tasks run one at a time; while one runs, a PRIORITY task goes
 * ahead of the FIFO ones queued before it; a task that throws is answered with its error and the queue goes on.
 */
@RunWith(RobolectricTestRunner::class)
class RealConnectionSchedulerTest {

    private fun options(agent: String, mode: ConnectionQueueMode, priority: Int = 0) = ConnectionOptions2(
        agentClient = AgentClient(agent, "channel", "app", "com.example.app", 1, ConnectionStatus.OPENED),
        priority = priority,
        scheduleStrategy = mode
    )

    @Test
    fun tasksRunOneAtATimeInPriorityOrderAndAFailureDoesNotStopTheQueue() = runBlocking(Dispatchers.Default) {
        val scheduler = RealConnectionScheduler()
        val gate = CompletableDeferred<Unit>()
        val started = CompletableDeferred<Unit>()
        val order = java.util.concurrent.CopyOnWriteArrayList<String>()
        fun task(gated: Boolean = false, fail: Boolean = false): suspend (ConnectionOptions2) -> Result<AgentConnectResult> = { o ->
            order.add(o.agentClient.agentId)
            if (gated) { started.complete(Unit); gate.await() }
            if (fail) throw IllegalStateException("link refused")
            Result.success(AgentConnectResult(agentId = o.agentClient.agentId))
        }
        val close: suspend (ConnectionTask) -> Unit = {}

        val flow = scheduler.connectDevice(options("alpha", ConnectionQueueMode.FIFO), task(gated = true), close)
        val heard = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(20_000) { flow.take(4).toList() } }
        withTimeout(10_000) { started.await() }
        scheduler.connectDevice(options("bravo", ConnectionQueueMode.FIFO), task(fail = true), close)
        scheduler.connectDevice(options("charlie", ConnectionQueueMode.FIFO), task(), close)
        scheduler.connectDevice(options("delta", ConnectionQueueMode.PRIORITY, 5), task(), close)
        assertTrue(scheduler.isRunnable(options("charlie", ConnectionQueueMode.FIFO)))
        gate.complete(Unit)

        val results = heard.await().map { it.getOrThrow() }
        assertEquals(listOf("alpha", "delta", "bravo", "charlie"), order)
        assertEquals(listOf("alpha", "delta", "bravo", "charlie"), results.map { it.agentId })
        assertEquals("link refused", results[2].error?.message)
        assertEquals(listOf(null, null, null), listOf(results[0], results[1], results[3]).map { it.error })
    }

    /** A LAST_PRIORITY task goes behind every queued task, whatever order the queue keeps them in. */
    @Test
    fun aLastPriorityTaskRunsAfterEveryQueuedTask() = runBlocking(Dispatchers.Default) {
        val scheduler = RealConnectionScheduler()
        val gate = CompletableDeferred<Unit>()
        val started = CompletableDeferred<Unit>()
        val order = java.util.concurrent.CopyOnWriteArrayList<String>()
        val task: suspend (ConnectionOptions2) -> Result<AgentConnectResult> = { o ->
            order.add(o.agentClient.agentId)
            if (o.agentClient.agentId == "alpha") { started.complete(Unit); gate.await() }
            Result.success(AgentConnectResult(agentId = o.agentClient.agentId))
        }

        val flow = scheduler.connectDevice(options("alpha", ConnectionQueueMode.FIFO), task) {}
        val heard = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(20_000) { flow.take(5).toList() } }
        withTimeout(10_000) { started.await() }
        scheduler.connectDevice(options("bravo", ConnectionQueueMode.PRIORITY, 5), task) {}
        scheduler.connectDevice(options("charlie", ConnectionQueueMode.PRIORITY, 1), task) {}
        scheduler.connectDevice(options("delta", ConnectionQueueMode.PRIORITY, 3), task) {}
        scheduler.connectDevice(options("echo", ConnectionQueueMode.LAST_PRIORITY), task) {}
        gate.complete(Unit)

        heard.await()
        assertEquals(listOf("alpha", "bravo", "delta", "charlie", "echo"), order)
    }
}
