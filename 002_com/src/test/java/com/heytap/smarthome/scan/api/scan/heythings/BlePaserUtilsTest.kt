package com.heytap.smarthome.scan.api.scan.heythings

import android.bluetooth.BluetoothManager
import android.content.Context
import com.heytap.smarthome.api.autoscan.util.Base62Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A HeyThings device told from its BLE advertisement, as the smart-home scan reads each result. */
@RunWith(RobolectricTestRunner::class)
class BlePaserUtilsTest {

    private val device = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java)!!
        .adapter.getRemoteDevice("00:11:22:33:44:55")

    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    @Test
    fun theOlderLayoutGivesTheVendorCodeAndTheAdvertisedAddress() {
        // vendor marker 9A 07 AF 00 at 5..8, address flag at 12, code bytes 13..16 read backwards, address 17..18
        val record = bytes(0x02, 0x01, 0x06, 0x0F, 0xFF, 0x9A, 0x07, 0xAF, 0x00, 0, 0, 0, 0x01, 0x34, 0x33, 0x42, 0x41, 0x0A, 0x3C)

        val entity = BlePaserUtils.parseBleByte(device, record).blueEntity

        assertEquals("HeyThings.AB34.3c0a", entity.blueName)
        assertEquals("AB34.3c0a", entity.blueAddress)
    }

    @Test
    fun theNewerLayoutGivesABase62VendorCodeAndFallsBackToTheDeviceAddress() {
        val code = String(Base62Util.createInstance().encode(bytes(0x01, 0x02, 0x03)))
        val withAddress = bytes(0x0B, 0x16, 0x70, 0xFD, 0, 0, 0x01, 0x02, 0x03, 0x0A, 0x3C, 0)
        val withoutAddress = bytes(0x02, 0x01, 0x06, 0x08, 0x16, 0x70, 0xFD, 0, 0, 0x01, 0x02, 0x03)

        assertEquals("HeyThings.$code.0a3c", BlePaserUtils.parseBleByte(device, withAddress).blueEntity.blueName)
        assertEquals("$code.00:11:22:33:44:55", BlePaserUtils.parseBleByte(device, withoutAddress).blueEntity.blueAddress)
    }

    @Test
    fun anotherAdvertisementIsNoHeyThingsDevice() {
        assertNull(BlePaserUtils.parseBleByte(device, bytes(0x02, 0x01, 0x06, 0x03, 0x16, 0x0A, 0x18)))
        assertNull(BlePaserUtils.parseBleByte(device, null))
    }
}
