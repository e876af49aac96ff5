package com.heytap.smarthome.scan.api.scan.presenter

import android.net.wifi.ScanResult
import com.google.protobuf.ByteString
import com.heytap.smarthome.quickconfig.QuickSetup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Picking the devices that answer the quick-setup probe out of a Wi-Fi scan by their vendor element. */
@RunWith(RobolectricTestRunner::class)
class HeythingsWifiListUtilsTest {

    private fun result(ssid: String, vararg elements: ScanResult.InformationElement) = ScanResult().apply {
        SSID = ssid
        BSSID = "00:11:22:33:44:55"
        informationElements = arrayOf(*elements)
    }

    private fun vendorElement(oui: ByteArray, type: Int, message: ByteArray) =
        ScanResult.InformationElement(0xdd, 0, oui + byteArrayOf(type.toByte()) + message)

    private val answer = QuickSetup.DiscoveryResp.newBuilder()
        .setCapability(0x05)
        .setStatus(QuickSetup.DiscoveryResp.Status.NEED_BIND)
        .setVendorPid(ByteString.copyFromUtf8("light&00000000&bulb"))
        .build().toByteArray()

    @Test
    fun aDeviceAnsweringInItsVendorElementIsListedWithItsAnswer() {
        val oui = byteArrayOf(0x26, 0x48, 0x54)
        val list = HeythingsWifiListUtils.filterVendorIEList(
            listOf(result("HeyThings.p12.d34", vendorElement(oui, 1, answer)), result("HomeWifi")), null
        )

        assertEquals(1, list.size)
        val vendor = list[0].wifiEntity.wifiVendorEntity
        assertTrue(vendor.isSupportL2SetUp && vendor.isSupportEcdh && vendor.isSupportEcjpake)
        assertFalse(vendor.isSupportPmk)
        assertFalse(vendor.isBind)
        assertEquals("p12", vendor.pid)
        assertEquals("light", vendor.category)
        assertNull(vendor.series1)
        assertEquals("bulb", vendor.series2)
    }

    @Test
    fun otherVendorsElementsAndOtherTypesAreNotTheAnswer() {
        val otherOui = vendorElement(byteArrayOf(0x00, 0x50, 0xf2.toByte()), 1, answer)
        val otherType = vendorElement(byteArrayOf(0xfc.toByte(), 0xa5.toByte(), 0xd0.toByte()), 2, answer)
        val list = HeythingsWifiListUtils.filterVendorIEList(
            listOf(result("HeyThings.p12.d34", otherOui, otherType)), null
        )
        assertTrue(list.isEmpty())
    }
}
