package heartbeat.client

import android.app.AlarmManager
import android.content.Context
import android.os.SystemClock
import app.accessory.AccessoryInfo
import app.bluetooth.BluetoothSocketHelper
import app.connection2.PersistentConnectionManager
import com.oplus.peldato.connectivity.persistent.timer.HeartBeatTimer
import heartbeat.MSG_HEARTBEAT_RESPONSE
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import protocol.message.PacketWriter
import transport2.TransportSender

/**
 * The side that opened a persistent link beats at every interval alarm while the peer answers;
 * an interval with no answer moves it to the retry state, which waits over the shorter retry
 * alarms (the alarms reach it through HeartBeatTimer's receiver).
 */
@RunWith(RobolectricTestRunner::class)
class HeartBeatClientTest {
    private val accessoryId = 7_770_002L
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

    private fun fire(alarm: ShadowAlarmManager.ScheduledAlarm) =
        HeartBeatTimer.HeartBeatIntervalReceiver().onReceive(context, shadowOf(alarm.operation).savedIntent)

    @Test
    fun anAnsweredBeatKeepsBeatingAndAMissedOneGoesToRetry() {
        // Role 2: this side opened the link, so it sends the beats.
        val accessory = AccessoryInfo("AA:BB:CC:00:11:33", 0x02, 0).apply {
            accessoryId = this@HeartBeatClientTest.accessoryId
            role = 2
        }
        PersistentConnectionManager.addPersistentConnection(accessory)
        val client = PersistentConnectionManager.connections.getValue(accessoryId) as HeartBeatClient
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        assertEquals(HeartBeatState.HEARTBEAT, client.mHeartBeatClientFsm)
        assertEquals(60_000L, alarms.scheduledAlarms.single().triggerAtTime - SystemClock.elapsedRealtime())

        // The peer answers: the interval alarm beats again and stays in HEARTBEAT.
        val answer = PacketWriter.ofLongs(1, accessoryId, client.mSession.sessionId)
            .apply { writeByte(MSG_HEARTBEAT_RESPONSE.toByte()) }
        client.onHeartBeatResponse(answer.buffer)
        assertTrue(client.hasReceivedResponse)
        fire(alarms.scheduledAlarms.single())
        assertEquals(HeartBeatState.HEARTBEAT, client.mHeartBeatClientFsm)
        assertFalse(client.hasReceivedResponse)
        assertEquals(60_000L, alarms.scheduledAlarms.single().triggerAtTime - SystemClock.elapsedRealtime())

        // No answer this time: the next interval alarm moves to retry and arms the first retry alarm.
        fire(alarms.scheduledAlarms.single())
        assertEquals(HeartBeatState.HEARTBEAT_RETRY, client.mHeartBeatClientFsm)
        assertEquals(1, client.retryCount.get())
        assertEquals(4_000L, alarms.scheduledAlarms.single().triggerAtTime - SystemClock.elapsedRealtime())
    }
}
