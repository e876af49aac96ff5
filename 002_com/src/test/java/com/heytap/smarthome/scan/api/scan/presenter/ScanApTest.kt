package com.heytap.smarthome.scan.api.scan.presenter

import com.heytap.smarthome.api.autoscan.entity.WifiScanEntity
import com.heytap.smarthome.scan.api.scan.listener.ScanVendorIEListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The vendor-element Wi-Fi scan on a machine with no networks in range. */
@RunWith(RobolectricTestRunner::class)
class ScanApTest {

    @Test
    fun aScanWithNoNetworksInRangeEndsAtOnceAndSaysWhy() {
        val reasons = mutableListOf<String>()
        val listener = object : ScanVendorIEListener {
            override fun onDiscoveryVendorIE(wifiScanEntityList: List<WifiScanEntity>) {}
            override fun onWifiScanOver(scanId: String) { reasons.add(scanId) }
            override fun findDeviceApNotify(list: List<WifiScanEntity>) {}
        }
        val scan = ScanAp()
        scan.init(RuntimeEnvironment.getApplication(), listener)

        scan.startScanAp(HashMap())

        assertEquals(listOf("第一次获取wifi列表为null"), reasons)
        assertFalse(scan.getScanStatus())
    }
}
