package com.heytap.accessory.plugin.heymelody

import android.app.ActivityManager
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HeyMelodyPluginTest {

    private val host: Application = RuntimeEnvironment.getApplication()

    /** A scan of an OPO earphone advertising fast pairing (features bit 0, pairing id 0x98xx). */
    private val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66")

    private fun earphone(rssi: Int, manufacturer: ByteArray = byteArrayOf(0, 0, 0, 0x01, 0x00, 0x12, 0x98.toByte())): ScanResult {
        val ad = byteArrayOf((manufacturer.size + 3).toByte(), 0xFF.toByte(), 0x9a.toByte(), 0x07) + manufacturer
        return ScanResult(device, ScanRecord.parseFromBytes(ad), rssi, 0L)
    }

    @Test
    fun forwardsANearSupportedEarphoneToMelodyAndDropsTheRest() {
        val plugin = HeyMelodyPlugin(host, host)
        plugin.onLoad()

        assertFalse(plugin.shouldParseProtocol(earphone(-70)))
        assertFalse(plugin.shouldParseProtocol(earphone(-60, byteArrayOf(0, 0, 0, 0x01, 0x00, 0x12, 0x12))))
        assertTrue(plugin.shouldParseProtocol(Bundle().apply { putParcelable("plugin_scan_result", earphone(-60)) }))
        plugin.onUnload()

        val sent = shadowOf(host).broadcastIntents
        assertEquals(1, sent.size)
        assertEquals("oplus.intent.action.MELODY_BT_SCAN", sent[0].action)
        assertEquals("com.oplus.melody", sent[0].`package`)
        assertEquals(-60, sent[0].getParcelableExtra<ScanResult>("ble_scan_result")!!.rssi)
    }

    @Test
    fun aConnectedEarphoneGoesOnlyWhenBondedAndNothingGoesWhileMelodyRuns() {
        val plugin = HeyMelodyPlugin(host, host)
        // features 0x03: fast pairing and pairing mode, state 4 (connected) in byte 7
        val connected = byteArrayOf(0, 0, 0, 0x03, 0x00, 0x12, 0x98.toByte(), 0x04)

        assertFalse(plugin.shouldParseProtocol(earphone(-60, connected)))
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        assertTrue(plugin.shouldParseProtocol(earphone(-60, connected)))

        val am = host.getSystemService(ActivityManager::class.java)
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply { processName = "com.oplus.melody" }))
        assertFalse(plugin.shouldParseProtocol(earphone(-60)))
        assertEquals(1, shadowOf(host).broadcastIntents.size)
    }
}
