package app.connection.server

import com.oplus.pantaconnect.connectionservice.lan.SocketQos
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import connection.ConnectionRequestDispatcherImpl
import connection.SocketQosReport
import lan2.LanConnectManager
import org.junit.After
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

/**
 * A client's registerQosObserver request through the connection service: it hears the LAN sockets
 * already known and each new one, until its unregisterQosObserver request.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class RegisterQosObserverHandlerTest {

    private val lan get() = LanConnectManager.getInstance()

    @Before
    fun start() = System.load(System.getProperty("cpkit.library"))

    @After
    fun restore() {
        lan.socketQosMap.remove("dev-0")
        ServerHolder.server.sessions.remove("client-7")?.let { lan.qosObservers.remove(it) }
    }

    @Test
    fun theObserverHearsKnownAndNewSocketsUntilItIsUnregistered() {
        lan.socketQosMap["dev-0"] = SocketQos(20, 1, "10.0.0.7", -45)
        val dispatcher = ConnectionRequestDispatcherImpl()
        val heard = CopyOnWriteArrayList<Pair<String, SocketQosReport>>()
        val replayed = CountDownLatch(1)
        dispatcher.dispatchAsync("registerQosObserver", "client-7", ByteArray(0)) { key, bytes ->
            heard.add(key to SocketQosReport.parseFrom(bytes))
            replayed.countDown()
            true
        }
        assertTrue(replayed.await(10, TimeUnit.SECONDS))
        lan.handleQosAvailable(SocketQos(30, 2, "10.0.0.8", -50), "dev-1")
        assertEquals(listOf("dev-0" to 20, "dev-1" to 30), heard.map { it.second.deviceId to it.second.socketQosResult.delay })
        assertEquals(setOf("registerQosObserver"), heard.map { it.first }.toSet())

        val reply = SealedResult.parseFrom(dispatcher.dispatchSync("unregisterQosObserver", "client-7", ByteArray(0)))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        lan.handleQosAvailable(SocketQos(40, 3, "10.0.0.9", -55), "dev-2")
        assertEquals(2, heard.size)
    }
}
