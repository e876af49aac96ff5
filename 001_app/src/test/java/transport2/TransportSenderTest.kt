package transport2

import app.send.SendResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import protocol.message.Frame

@RunWith(RobolectricTestRunner::class)
class TransportSenderTest {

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
