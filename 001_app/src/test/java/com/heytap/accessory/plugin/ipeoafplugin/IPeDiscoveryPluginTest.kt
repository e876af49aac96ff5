package com.heytap.accessory.plugin.ipeoafplugin

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.pm.PackageInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A near pencil whose advertisement turns to FFAA is announced to the pencil manager, once per window. */
@RunWith(RobolectricTestRunner::class)
class IPeDiscoveryPluginTest {

    private val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF")

    /** An advertisement with a complete local name and one manufacturer entry (company 0x004F). */
    private fun scan(name: String, rssi: Int, data: ByteArray): ScanResult {
        val nameBytes = name.toByteArray()
        val record = byteArrayOf((nameBytes.size + 1).toByte(), 0x09) + nameBytes +
            byteArrayOf((data.size + 3).toByte(), 0xFF.toByte(), 0x4F, 0x00) + data
        return ScanResult(device, ScanRecord.parseFromBytes(record), rssi, 0L)
    }

    @Test
    fun nearPencilIsAnnouncedOnceAndOthersAreRejected() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.oplus.ipemanager" })
        val plugin = IPeDiscoveryPlugin(app, app)
        val ffaa = byteArrayOf(0xFF.toByte(), 0xAA.toByte())

        assertFalse(plugin.shouldParseProtocol(scan("Other Pen", -40, ffaa)))
        assertFalse(plugin.shouldParseProtocol(scan("OPPO Pen", -67, ffaa)))
        assertTrue(plugin.shouldParseProtocol(scan("OPPO Pen", -50, ffaa)))
        assertTrue(plugin.shouldParseProtocol(scan("OPPO Pen", -50, ffaa)))

        val sent = shadowOf(app).broadcastIntents
            .filter { it.action == "com.oplus.ipemanager.ACTION.BROADCAST.OAF_DEVICE_FOUND" }
        assertEquals(1, sent.size)
        assertEquals("com.oplus.ipemanager", sent[0].`package`)
        assertEquals("AA:BB:CC:DD:EE:FF", sent[0].getStringExtra("macAddr"))
        assertTrue(sent[0].getBooleanExtra("single_protocol", false))
    }
}
