package com.heytap.accessory.plugin.ocar

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BleCarScanPluginTest {

    /** The car launcher's provider: records each notifyCarFound call. */
    class CarProvider : ContentProvider() {
        val found = mutableListOf<ScanResult>()
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
            if (method == "notifyCarFound") found += extras!!.getParcelable<ScanResult>("ocar_plugin_key_scan_result")!!
            return Bundle()
        }
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private fun car(rssi: Int) = Bundle().apply {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF")
        putParcelable("plugin_scan_result", ScanResult(device, ScanRecord.parseFromBytes(byteArrayOf(2, 1, 6)), rssi, 0L))
    }

    @Test
    fun notifiesTheCarLauncherOfANearCarOnly() {
        val host: Application = RuntimeEnvironment.getApplication()
        val info = ProviderInfo().apply {
            authority = "com.oplus.ocarlinkmanager.core.CarWebBleProvider"
            name = CarProvider::class.java.name
            packageName = host.packageName
        }
        val provider = Robolectric.buildContentProvider(CarProvider::class.java).create(info).get()
        shadowOf(host.packageManager).addOrUpdateProvider(info)

        val plugin = BleCarScanPlugin(host, host)
        plugin.onLoad()
        assertTrue(plugin.shouldParseProtocol(car(-85)))
        assertTrue(plugin.shouldParseProtocol(Bundle()))
        assertTrue(plugin.shouldParseProtocol(car(-75)))
        assertTrue(plugin.shouldParseProtocol(car(-70)))
        plugin.onUnload()

        assertEquals(listOf(-75, -70), provider.found.map { it.rssi })
    }

    /** A launcher whose provider fails on each call. */
    class BrokenProvider : ContentProvider() {
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
            calls++
            throw IllegalStateException("launcher busy")
        }
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    companion object {
        var calls = 0
    }

    @Test
    fun aMissingOrFailingLauncherIsSkippedAndTheNextNearCarStillGoesOut() {
        val host: Application = RuntimeEnvironment.getApplication()
        val info = ProviderInfo().apply {
            authority = "com.oplus.ocarlinkmanager.core.CarWebBleProvider"
            packageName = host.packageName
        }
        val plugin = BleCarScanPlugin(host, host)
        plugin.onLoad()
        assertTrue(plugin.shouldParseProtocol(car(-70)))

        calls = 0
        info.name = BrokenProvider::class.java.name
        Robolectric.buildContentProvider(BrokenProvider::class.java).create(info)
        shadowOf(host.packageManager).addOrUpdateProvider(info)
        assertTrue(plugin.shouldParseProtocol(car(-70)))
        assertEquals(1, calls)

        info.name = CarProvider::class.java.name
        val provider = Robolectric.buildContentProvider(CarProvider::class.java).create(info).get()
        assertTrue(plugin.shouldParseProtocol(car(-65)))
        assertEquals(listOf(-65), provider.found.map { it.rssi })
    }
}
