package app.dispatch

import android.os.Bundle
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import connection.ConnectionRequestDispatcherImpl
import datatrans.transport.TransportRequestDispatcherImpl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** A request for a method that no handler of a service answers, or whose handler throws: one ERROR reply, or empty bytes when synchronous. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class BaseRequestDispatcherTest {

    @Before
    fun start() = System.load(System.getProperty("cpkit.library"))

    @Test
    fun anUnknownMethodGetsOneErrorReply() {
        val dispatcher = ConnectionRequestDispatcherImpl()
        val replies = CopyOnWriteArrayList<Pair<String, SealedResult>>()
        val replied = CountDownLatch(1)
        dispatcher.dispatchAsync("noSuchMethod", "client", ByteArray(0)) { method, bytes ->
            replies.add(method to SealedResult.parseFrom(bytes))
            replied.countDown()
            true
        }
        assertTrue(replied.await(10, TimeUnit.SECONDS))
        assertEquals(listOf("noSuchMethod" to ResultCode.ERROR), replies.map { it.first to it.second.resultCode })
        assertEquals(0, dispatcher.dispatchSync("noSuchMethod", "client", ByteArray(0)).size)
    }

    @Test
    fun aThrowingHandlerGetsOneErrorReply() {
        val handler = object : RequestHandler {
            override val method = "failing"
            override suspend fun handleRequest(requestName: String?, payload: ByteArray?): ByteArray =
                throw IllegalStateException("boom")
        }
        val replies = CopyOnWriteArrayList<Pair<String, ResultCode>>()
        runBlocking {
            dispatchRequestContinuation(handler, "client", ByteArray(0), Bundle(), { method, bytes ->
                replies.add(method to SealedResult.parseFrom(bytes).resultCode)
                true
            }, "failing", TransportRequestDispatcherImpl())
        }
        assertEquals(listOf("failing" to ResultCode.ERROR), replies)
    }
}
