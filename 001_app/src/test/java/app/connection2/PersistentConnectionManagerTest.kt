package app.connection2

import app.accessory.AccessoryInfo
import app.framework.TransferPacket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import protocol.message.Frame
import transport2.TransportSender

/** A link's state change ends the persistent heartbeat of its accessory unless the link is up (state 4). */
@RunWith(RobolectricTestRunner::class)
class PersistentConnectionManagerTest {

    private class RecordingHeartBeat(accessory: AccessoryInfo) : HeartBeat(accessory) {
        var sessionReady = 0
        override fun onSessionReady() { sessionReady++ }
        override fun onHeartBeatResponse(frame: Frame?) {}
        override fun onHeartBeatTimeout() {}
        override fun resetHeartBeat() {}
        override fun onScreenStateChanged(isScreenOn: Boolean) {}
    }

    private val listenerBefore = TransportSender.getInstance().listener

    @After
    fun reset() {
        PersistentConnectionManager.connections.clear()
        TransportSender.getInstance().listener = listenerBefore
    }

    @Test
    fun aLinkThatIsNotUpEndsTheHeartBeatOnce() {
        val heartBeat = RecordingHeartBeat(AccessoryInfo("00:11:22:33:44:55", 0, 0).apply { id = 9L })
        PersistentConnectionManager.connections[9L] = heartBeat
        val listener = TransportSender.getInstance().listener!!

        listener.onConnectionStateChanged(TransferPacket(1, 9L, 4))
        assertSame(heartBeat, PersistentConnectionManager.connections[9L])

        listener.onConnectionStateChanged(TransferPacket(1, 9L, 3))
        listener.onConnectionStateChanged(TransferPacket(1, 9L, 3))
        assertFalse(PersistentConnectionManager.connections.containsKey(9L))
        assertEquals(1, heartBeat.sessionReady)
    }
}
