package priority.task

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The data-transfer task queue: one worker runs the lowest priority value first, ties in arrival order. */
@RunWith(RobolectricTestRunner::class)
class PriorityTaskQueueTest {

    private val ran = Collections.synchronizedList(mutableListOf<String>())

    private inner class Task(priority: Int, val name: String, val body: () -> Unit = {}) : BasePriorityTask(priority) {
        override fun execute() { ran += name; body() }
    }

    @Test
    fun waitingTasksRunByPriorityThenByArrivalAndATaskQueuedTwiceRunsOnce() {
        val queue = PriorityTaskQueue()
        val started = CountDownLatch(1)
        val release = CountDownLatch(1)
        val done = CountDownLatch(1)
        queue.enqueue(Task(0, "first") { started.countDown(); release.await() })
        assertTrue(started.await(5, TimeUnit.SECONDS))

        val late = Task(5, "a")
        listOf(late, Task(1, "b"), Task(5, "c"), Task(1, "d")).forEach(queue::enqueue)
        queue.enqueue(late)
        queue.enqueue(Task(9, "last") { done.countDown() })
        release.countDown()

        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals(listOf("first", "b", "d", "a", "c", "last"), ran)
    }
}
