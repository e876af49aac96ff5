package com.heytap.smarthome.scan.api.scan.presenter

import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Looper
import com.heytap.smarthome.api.autoscan.entity.WifiScanEntity
import com.heytap.smarthome.scan.api.scan.listener.ScanVendorIEListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The vendor-element Wi-Fi scan where no device can answer: no networks in range, or a radio that refuses the probe. */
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

    @Test
    fun aProbeTheRadioRefusesIsSentThreeTimesASecondApartThenTheScanStops() {
        val context = RuntimeEnvironment.getApplication()
        val device = ScanResult().apply {
            SSID = "HeyThings.p12.d34"
            BSSID = "00:11:22:33:44:55"
            informationElements = arrayOf(ScanResult.InformationElement(0xdd, 0, byteArrayOf(0x26, 0x48, 0x54, 1, 0x08, 0x05)))
        }
        shadowOf(context.getSystemService(WifiManager::class.java)).setScanResults(listOf(device))
        val scan = ScanAp()
        scan.init(context, null)

        scan.startScanAp(HashMap())
        val looper = shadowOf(Looper.getMainLooper())
        assertTrue(scan.getScanStatus())
        looper.idleFor(Duration.ofMillis(1500))
        assertTrue(scan.getScanStatus())
        looper.idleFor(Duration.ofSeconds(1))
        assertFalse(scan.getScanStatus())
    }
}
