package com.heytap.accessory.fastpaircore.seeker.fast.pairing.wifidirect

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A WPS PIN broadcast hands its PIN to the listener the receiver was made with. */
@RunWith(RobolectricTestRunner::class)
class PinReceiverTest {

    @Test
    fun wpsPinBroadcastReachesTheListener() {
        val pins = mutableListOf<String?>()
        val receiver = PinReceiver { pins += it }

        receiver.onReceive(RuntimeEnvironment.getApplication(),
            Intent("android.net.wifi.p2p.WIFI_P2P_WPS_PIN").putExtra("wps_pin_to_pc", "12345670"))

        assertEquals(listOf("12345670"), pins)
    }
}
