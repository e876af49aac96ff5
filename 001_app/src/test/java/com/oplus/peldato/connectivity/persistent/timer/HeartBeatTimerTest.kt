package com.oplus.peldato.connectivity.persistent.timer

import android.content.Intent
import app.accessory.AccessoryInfo
import app.connection2.HeartBeat
import app.connection2.PersistentConnectionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import protocol.message.Frame
import transport2.TransportSender

/** The interval alarm's broadcast forwards its retry flag to the heartbeat of the connection it names, and only to it. */
@RunWith(RobolectricTestRunner::class)
class HeartBeatTimerTest {

    private class RecordingHeartBeat(id: Long) : HeartBeat(AccessoryInfo("00:11:22:33:44:55", 0, 0).apply { this.id = id }) {
        val flags = mutableListOf<Boolean>()
        override fun onSessionReady() {}
        override fun onHeartBeatResponse(frame: Frame?) {}
        override fun onHeartBeatTimeout() {}
        override fun resetHeartBeat() {}
        override fun onScreenStateChanged(isScreenOn: Boolean) { flags += isScreenOn }
    }

    private val listenerBefore = TransportSender.getInstance().listener

    @After
    fun reset() {
        PersistentConnectionManager.connections.clear()
        TransportSender.getInstance().listener = listenerBefore
    }

    @Test
    fun intervalBroadcastDrivesTheNamedConnectionsHeartBeat() {
        val named = RecordingHeartBeat(7L)
        val other = RecordingHeartBeat(8L)
        PersistentConnectionManager.connections[7L] = named
        PersistentConnectionManager.connections[8L] = other
        val intent = Intent("com.heytap.accessory.action.heartbeat_interval")
            .putExtra("heartbeat_interval_accessory_id", 7L)
            .putExtra("heartbeat_interval_retry_flag", true)

        HeartBeatTimer.HeartBeatIntervalReceiver().onReceive(RuntimeEnvironment.getApplication(), intent)

        assertEquals(listOf(true), named.flags)
        assertEquals(emptyList<Boolean>(), other.flags)
    }
}
