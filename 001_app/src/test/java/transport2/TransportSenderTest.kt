package transport2

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.psm.ConnectionEngine
import app.psm.ConnectionHandle
import app.send.SendResult
import di.definition.BaseDefinition
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import protocol.message.Frame
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class TransportSenderTest {

    private val definitions = ServiceContainer.registry.container.definitions
    private val key = ConnectionHandle::class.java.name
    private val saved: BaseDefinition<*>? = definitions[key]

    /** The program's connection engine, whose links take every frame written to them. */
    @Before
    fun start() {
        val engine = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectionEngine::class.java)) { _, m, _ ->
            if (m.name == "sendByte") 0.toByte() else null
        } as ConnectionEngine
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { factory<ConnectionHandle> { ConnectionHandle(engine) } }))
    }

    @After
    fun restore() {
        saved?.let { definitions[key] = it } ?: definitions.remove(key)
    }

    @Test
    fun framesGoOnlyToConfiguredSessions() {
        val sender = TransportSender.getInstance()
        val accessoryId = 4711L
        val frame = Frame.create(4, accessoryId, 7L)
        val priority = 2

        // Before the session is configured nothing is queued.
        assertFalse(sender.hasSessionQueue(accessoryId, 7L))
        assertEquals(SendResult.SendStatus.SEND_ERROR_INVALID_PARAMS, sender.send(accessoryId, frame))

        sender.configSession(accessoryId, 7L, 4, priority, 2, 0, 0, 0)
        assertTrue(sender.hasSessionQueue(accessoryId, 7L))
        assertEquals(SendResult.SendStatus.SEND_SUCCESS, sender.send(accessoryId, frame))
        // The frame takes its session's priority.
        assertEquals(priority, frame.priority)

        // A frame that could not be built, a frame for another session and the invalid id -1 are refused.
        assertEquals(SendResult.SendStatus.SEND_ERROR_INVALID_PARAMS, sender.send(accessoryId, null))
        assertEquals(SendResult.SendStatus.SEND_ERROR_INVALID_PARAMS, sender.queue.enqueue(accessoryId, Frame.create(4, accessoryId, 6L)))
        assertEquals(SendResult.SendStatus.SEND_ERROR_INVALID_PARAMS, sender.send(-1L, frame))
    }
}
