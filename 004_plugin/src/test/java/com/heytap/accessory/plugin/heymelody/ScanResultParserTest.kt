package com.heytap.accessory.plugin.heymelody

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The vendor, pairing-mode and service-UUID rules by which a scanned earphone counts as supported. */
@RunWith(RobolectricTestRunner::class)
class ScanResultParserTest {

    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    private fun scan(vararg adBytes: Int): ScanResult =
        ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66"),
            ScanRecord.parseFromBytes(bytes(*adBytes)), -50, 0L)

    @Test
    fun pairingModeReadsTheStateAndOtherVendorsAreCheckedInBothByteOrders() {
        // OPO data with only the pairing-mode bit: state from byte 7, fast pairing not claimed.
        val pairing = ScanResultParser.parseSupportDevice(scan(11, 0xFF, 0x9a, 0x07, 0, 0, 0, 0x02, 0x00, 0x12, 0x98, 0x03))
        assertFalse(pairing.supported)
        assertEquals(3, pairing.pairingState)

        // RLM data: the id is taken in either byte order.
        assertTrue(ScanResultParser.parseSupportDevice(scan(10, 0xFF, 0x08, 0xa4, 0, 0, 0, 0, 0, 0x98, 0x12)).supported)
        assertFalse(ScanResultParser.parseSupportDevice(scan(10, 0xFF, 0x08, 0xa4, 0, 0, 0, 0, 0, 0x12, 0x12)).supported)

        assertNull(ScanResultParser.parseSupportDevice(null))
    }

    @Test
    fun withoutVendorDataExactlyFiveServiceUuidsCarryThePairingId() {
        assertTrue(ScanResultParser.parseSupportDevice(
            scan(11, 0x03, 0x12, 0x98, 0x01, 0x00, 0x02, 0x00, 0x03, 0x00, 0x04, 0x00)).supported)
        assertFalse(ScanResultParser.parseSupportDevice(
            scan(9, 0x03, 0x12, 0x98, 0x01, 0x00, 0x02, 0x00, 0x03, 0x00)).supported)
    }
}
