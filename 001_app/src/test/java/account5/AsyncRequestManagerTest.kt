package account5

import app.util3.ThreadPoolUtils
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The account SDK client's request sharing: callers that ask for the same method while its request runs
 * wait for that one request and all get its answer; a caller after the answer starts a new request.
 */
@RunWith(RobolectricTestRunner::class)
class AsyncRequestManagerTest {
    private val manager = AsyncRequestManager("AsyncRequestManagerTest", "app-1")
    private val requests = AtomicInteger()
    private val running = CopyOnWriteArrayList<AcCallback<Any>>()
    private val answers = CopyOnWriteArrayList<Pair<String, AcApiResponse<String>>>()

    private fun ask(traceId: String, done: CountDownLatch) =
        manager.executeAsync<String>("getToken", traceId, { answers += traceId to it; done.countDown() }) {
            requests.incrementAndGet()
            running += it
        }

    /** Waits until the manager's own queue has handled everything put on it so far. */
    private fun drainQueue() = ThreadPoolUtils.namedSingleExecutor.value.submit {}.get(5, TimeUnit.SECONDS)

    private fun awaitRequest(count: Int) {
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5)
        while (running.size < count && System.nanoTime() < deadline) Thread.yield()
        assertEquals(count, running.size)
    }

    @Test
    fun concurrentCallersShareOneRequestAndItsAnswer() {
        val both = CountDownLatch(2)
        ask("t1", both)
        ask("t2", both)
        drainQueue()
        awaitRequest(1)

        val answer = AcApiResponse(0, "ok", "token-1")
        running[0].call(answer)
        assertTrue(both.await(5, TimeUnit.SECONDS))
        assertEquals(setOf("t1", "t2"), answers.map { it.first }.toSet())
        answers.forEach { assertSame(answer, it.second) }
        assertEquals(1, requests.get())

        val third = CountDownLatch(1)
        ask("t3", third)
        drainQueue()
        awaitRequest(2)
        assertEquals(2, requests.get())
        running[1].call(AcApiResponse(0, "ok", "token-2"))
        assertTrue(third.await(5, TimeUnit.SECONDS))
        assertEquals("token-2", answers.last().second.data)
    }

    @Test
    fun aLateAnswerOfATimedOutRequestDoesNotReachTheNextRequestsCallers() {
        manager.timeout = 50
        val first = CountDownLatch(1)
        ask("t1", first)
        drainQueue()
        awaitRequest(1)
        Thread.sleep(100)
        val second = CountDownLatch(1)
        ask("t2", second)
        assertTrue(first.await(5, TimeUnit.SECONDS))
        awaitRequest(2)
        assertEquals(-203, answers.single().second.code)

        running[0].call(AcApiResponse(0, "ok", "stale"))
        drainQueue()
        running[1].call(AcApiResponse(0, "ok", "fresh"))
        assertTrue(second.await(5, TimeUnit.SECONDS))
        assertEquals("t2" to "fresh", answers.last().let { it.first to it.second.data })
    }
}
