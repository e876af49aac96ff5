package com.heytap.finding.finderclient

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import com.heytap.finding.cryptography.CryptoUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** How lost-device frames give the key, version and device type: the frame layouts besides the plain 21-byte key. */
@RunWith(RobolectricTestRunner::class)
class FindingDeviceTest {

    /** 0x02 + a 20-byte x that lies on the curve. */
    private val meta: ByteArray = (1..64).asSequence().map { i -> ByteArray(21).also { it[0] = 2; it[20] = i.toByte() } }
        .first { runCatching { CryptoUtil.recoveryECPubKeyOfX(it) }.isSuccess }

    /** Service data under the 16-bit UUID, as "tag|length" entries. */
    private fun frame(uuid: Int, data: ByteArray): ScanResult {
        val ad = byteArrayOf((data.size + 3).toByte(), 0x16, uuid.toByte(), (uuid shr 8).toByte()) + data
        return ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("12:34:56:78:9A:BC"), ScanRecord.parseFromBytes(ad), -50, 0L)
    }

    private fun entry(tag: Int, value: ByteArray) = byteArrayOf((tag or value.size).toByte()) + value

    @Test
    fun aVersionOneFrameGivesBothParityCandidatesOfItsX() {
        val shutDown = byteArrayOf(1, 0) + meta.copyOfRange(1, 21)
        val devices = FindingDevice.parseFromFrame(frame(0x4669, byteArrayOf(0x62) + entry(0x20, shutDown))).get()
        assertEquals(listOf(1, 1), devices.map { it.version })
        assertEquals(listOf<Byte>(2, 3), devices.map { it.sendX[0] })
        assertArrayEquals(meta.copyOfRange(1, 21), devices[1].sendX.copyOfRange(1, 21))
    }

    @Test
    fun aKeyWithTypeByteGivesTheTypeAndTheExhaustedFlag() {
        val device = FindingDevice.parseFromFrame(frame(0x4669, byteArrayOf(0x62) + entry(0x20, meta + byteArrayOf(0, 0x85.toByte())))).get().single()
        assertEquals(0, device.version)
        assertEquals(5, device.deviceType)
        assertEquals(1, device.needUpdatePubKey)
        assertArrayEquals(meta, device.sendX)
        assertEquals("12:34:56:78:9A:BC", device.address)
    }

    @Test
    fun aKeyWithATypeByteOfTypeZeroStillGivesTheKeyAlone() {
        // only the exhausted bit is set: the version and type bytes are no part of the key
        val device = FindingDevice.parseFromFrame(frame(0x4669, byteArrayOf(0x62) + entry(0x20, meta + byteArrayOf(0, 0x80.toByte())))).get().single()
        assertEquals(0, device.deviceType)
        assertEquals(1, device.needUpdatePubKey)
        assertArrayEquals(meta, device.sendX)
    }

    @Test
    fun aKeySplitInTwoHalvesIsJoinedAndOtherVersionsOrBrokenEntriesGiveNothing() {
        val halves = entry(0x40, meta.copyOfRange(0, 10)) + entry(0x60, meta.copyOfRange(10, 21))
        assertArrayEquals(meta, FindingDevice.parseFromFrame(frame(0x6469, halves)).get().single().sendX)

        assertFalse(FindingDevice.parseFromFrame(frame(0x6469, entry(0x00, byteArrayOf(2)) + entry(0x20, meta))).isPresent)
        // A length running past the end drops the whole entry list.
        assertFalse(FindingDevice.parseFromFrame(frame(0x4669, byteArrayOf(0x62) + entry(0x20, meta).copyOf(15))).isPresent)
        assertFalse(FindingDevice.parseFromFrame(null).isPresent)
    }
}
