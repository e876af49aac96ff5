package com.heytap.smarthome.scan.api.scan

import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Looper
import com.heytap.iot.smarthome.server.service.bo.NetworkConfigurationResponse
import com.heytap.smarthome.api.autoscan.entity.WifiScanEntity
import com.heytap.smarthome.scan.api.scan.listener.ScanVendorIEListener
import com.heytap.smarthome.scan.api.scan.pref.PrefUtil
import com.heytap.smarthome.scan.api.scan.presenter.HeythingsWifiListUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The Wi-Fi scan as the smart-home discovery plug-in asks for it: a quick-app device's AP in range is notified. */
@RunWith(RobolectricTestRunner::class)
class IoTWifiScanApiTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    private fun rule(startWith: String? = null, contains: String? = null, regex: String? = null) =
        NetworkConfigurationResponse.NetworkRule().apply { this.startWith = startWith; this.contains = contains; regularExpression = regex }

    @Test
    fun aMatchingApIsNotifiedOnceAfterTheStartDelayAndAStopCancelsAPendingStart() {
        val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi).setScanResults(listOf("HomeWifi", "plug-ab12").map { ScanResult().apply { SSID = it; BSSID = "00:11:22:33:44:55"; informationElements = arrayOf() } })
        val app = NetworkConfigurationResponse.QuickAppInfo().apply { quickAppPackageName = "com.plug.quickapp" }
        val notified = mutableListOf<List<WifiScanEntity>>()
        val listener = object : ScanVendorIEListener {
            override fun onDiscoveryVendorIE(wifiScanEntityList: List<WifiScanEntity>) {}
            override fun onWifiScanOver(scanId: String) {}
            override fun findDeviceApNotify(list: List<WifiScanEntity>) { notified += list }
        }
        val api = IoTWifiScanApi.getInstance()
        api.init(context)
        PrefUtil.setScanLimitTimes(context, 0)
        val looper = shadowOf(Looper.getMainLooper())

        api.startWifiScan(listener, mapOf(rule(startWith = "plug-") to app))
        api.stopScan()
        looper.idleFor(Duration.ofSeconds(3))
        assertTrue(notified.isEmpty())

        api.startWifiScan(listener, mapOf(rule(startWith = "plug-") to app))
        api.startWifiScan(listener, mapOf(rule(startWith = "plug-") to app))
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals(3, PrefUtil.getScanLimitTimes(context))
        val found = notified.single().single()
        assertEquals("plug-ab12", found.wifiEntity.ssid)
        assertEquals("com.plug.quickapp", found.quickAppInfo.quickAppPackageName)

        // Within a minute of a notification the APs are not checked again.
        api.startWifiScan(listener, mapOf(rule(startWith = "plug-") to app))
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals(1, notified.size)
    }

    @Test
    fun aScanStartedWithAnotherListenerReportsToThatListener() {
        val over = mutableListOf<String>()
        fun listener(name: String) = object : ScanVendorIEListener {
            override fun onDiscoveryVendorIE(wifiScanEntityList: List<WifiScanEntity>) {}
            override fun onWifiScanOver(scanId: String) { over += name }
            override fun findDeviceApNotify(list: List<WifiScanEntity>) {}
        }
        val api = IoTWifiScanApi.getInstance()
        api.init(context)
        val rules = mapOf(rule(startWith = "plug-") to NetworkConfigurationResponse.QuickAppInfo())
        val looper = shadowOf(Looper.getMainLooper())
        try {
            // no AP carries a vendor IE, so each IE scan ends at once and tells its listener
            api.startWifiScan(listener("first"), rules)
            looper.idleFor(Duration.ofSeconds(3))
            api.startWifiScan(listener("second"), rules)
            looper.idleFor(Duration.ofSeconds(3))
            assertEquals(listOf("first", "second"), over)
        } finally {
            // the singleton keeps its one-minute notify window; the next test starts without it
            IoTWifiScanApi::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        }
    }

    @Test
    fun anSsidMatchesTheFirstRuleFieldThatIsSet() {
        assertTrue(HeythingsWifiListUtils.matchSsid("my-plug-x7", rule(startWith = "plug-", contains = "7")))
        assertFalse(HeythingsWifiListUtils.matchSsid("7-plug-x", rule(startWith = "plug-", contains = "7")))
        assertFalse(HeythingsWifiListUtils.matchSsid("plug-", rule(startWith = "plug-", contains = "7")))
        assertTrue(HeythingsWifiListUtils.matchSsid("lamp-01", rule(contains = "mp", regex = "x+")))
        assertTrue(HeythingsWifiListUtils.matchSsid("lamp-01", rule(regex = "lamp-\\d+")))
        assertFalse(HeythingsWifiListUtils.matchSsid("lamp-01x", rule(regex = "lamp-\\d+")))
        assertFalse(HeythingsWifiListUtils.matchSsid("lamp-01", rule()))
    }
}
