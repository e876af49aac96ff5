package heartbeat

import android.app.AlarmManager
import android.content.Context
import app.accessory.AccessoryInfo
import app.bluetooth.BluetoothSocketHelper
import app.connection2.PersistentConnectionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import protocol.message.PacketWriter
import transport2.TransportSender

/**
 * The side that took a persistent link answers the peer's heartbeats: joining the link arms the
 * timeout alarm (the interval plus every retry, 60000 + 5 * 4000 ms with the screen on), and each
 * beat that comes in sets it off again from the start.
 */
@RunWith(RobolectricTestRunner::class)
class HeartBeatHandlerTest {
    private val accessoryId = 7_770_001L
    private val context: Context = RuntimeEnvironment.getApplication()
    private var transportListener: TransportSender.Listener? = null

    @Before
    fun setUp() {
        transportListener = TransportSender.getInstance().listener
        BluetoothSocketHelper.appContext = context
    }

    @After
    fun tearDown() {
        PersistentConnectionManager.onConnectionLost(accessoryId)
        TransportSender.getInstance().listener = transportListener
        // the heartbeat's session (and the beats queued on it) stays with TransportSender otherwise
        val sessions = TransportSender::class.java.getDeclaredField("sessions").apply { isAccessible = true }
        (sessions.get(TransportSender.getInstance()) as MutableMap<*, *>).remove(accessoryId)
        BluetoothSocketHelper.appContext = null
    }

    @Test
    fun aBeatFromThePeerRestartsTheTimeoutAlarm() {
        // Role 1: the peer opened the link, so this side answers.
        val accessory = AccessoryInfo("AA:BB:CC:00:11:22", 0x02, 0).apply {
            accessoryId = this@HeartBeatHandlerTest.accessoryId
            role = 1
        }
        PersistentConnectionManager.addPersistentConnection(accessory)
        val handler = PersistentConnectionManager.connections.getValue(accessoryId)
        assertTrue(handler is HeartBeatHandler)
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        val first = alarms.scheduledAlarms.single()
        assertEquals(80_000L, first.triggerAtTime - android.os.SystemClock.elapsedRealtime())

        val beat = PacketWriter.ofLongs(1, accessoryId, handler.mSession.sessionId).apply { writeByte(MSG_HEARTBEAT.toByte()) }
        handler.onHeartBeatResponse(beat.buffer)

        val again = alarms.scheduledAlarms.single()
        assertNotSame(first.operation, again.operation)
        assertEquals(80_000L, again.triggerAtTime - android.os.SystemClock.elapsedRealtime())
    }
}
