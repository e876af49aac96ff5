package com.heytap.accessory.plugin.opluscarlink

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Car keys found by a scan, handed to the car-link app or, for digital-key app ids, to the DKF app. */
@RunWith(RobolectricTestRunner::class)
class BleKeyScanPluginTest {

    /** A receiving app's provider: records the filter and app id of each notifyCarFound. */
    open class KeyProvider : ContentProvider() {
        val found = mutableListOf<String>()
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
            assertEquals("notifyCarFound", method)
            assertTrue(extras!!.containsKey("oplus_car_link_plugin_key_scan_result"))
            found += extras.getString("oplus_car_link_plugin_key_filter_id") + "/" + extras.getString("oplus_car_link_plugin_key_app_id")
            return Bundle()
        }
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }
    class CarLink : KeyProvider()
    class Dkf : KeyProvider()

    private fun key(rssi: Int, appId: String, filterId: String = "f1") = Bundle().apply {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF")
        putParcelable("plugin_scan_result", ScanResult(device, ScanRecord.parseFromBytes(byteArrayOf(2, 1, 6)), rssi, 0L))
        putString("plugin_filter_id", filterId)
        putString("plugin_app_id", appId)
    }

    @Test
    fun aKeyInRangeIsHandedOnOnceAWindowAndDigitalKeysGoToTheDkfApp() {
        val host: Application = RuntimeEnvironment.getApplication()
        val carLink = Robolectric.setupContentProvider(CarLink::class.java, "com.heytap.opluscarlink.CarLinkPluginProvider")
        val dkf = Robolectric.setupContentProvider(Dkf::class.java, "com.oplus.cardigitalkey.dkf.oaf.OplusPluginProvider")
        val plugin = BleKeyScanPlugin(host, host)
        plugin.onLoad()

        // Too weak: accepted but not handed on, and no window starts.
        assertTrue(plugin.shouldParseProtocol(key(-110, "car")))
        assertTrue(plugin.shouldParseProtocol(key(-80, "car")))
        // The same filter and app again within 1.5 s (a gap of 0 ms does not count) is refused; another filter is not.
        Thread.sleep(5)
        assertFalse(plugin.shouldParseProtocol(key(-80, "car")))
        assertTrue(plugin.shouldParseProtocol(key(-80, "car", "f2")))
        // Digital-key app ids are neither throttled nor checked for range.
        assertTrue(plugin.shouldParseProtocol(key(-110, "CCC-1")))
        assertTrue(plugin.shouldParseProtocol(key(-110, "CCC-1")))
        assertFalse(plugin.shouldParseProtocol(ScanResult(null, null, 0, 0L)))
        plugin.onUnload()

        assertEquals(listOf("f1/car", "f2/car"), carLink.found)
        assertEquals(listOf("f1/CCC-1", "f1/CCC-1"), dkf.found)
    }
}
