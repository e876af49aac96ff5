package com.oplus.peldato.findmy.core.utils

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Base64
import app.di3.ServiceContainer
import com.oplus.peldato.PeldaToApplication
import findmy2.FindUtils
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import timestamps.TimestampStore

/**
 * Find-my's report of an owner's accessory seen connectable, by the registry's find utilities: a device on
 * the find-my list (by its public or static address, or a private address its IRK resolves) is told to
 * find-my's provider once per report interval while the find switch is on; other devices are not.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class FindUtilsImplTest {
    class FindMyProvider : ContentProvider() {
        override fun onCreate() = true
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
            told += "$method ${extras?.getString("device")} ${extras?.getString("type")}"
            return Bundle().apply { putString("result", "ok") }
        }
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    companion object {
        val told = mutableListOf<String>()
    }

    private val savedInterval = TimestampStore.lastTimestamp
    private val irk = ByteArray(16) { (it * 7 + 1).toByte() }
    private val adapter: BluetoothAdapter
        get() = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java).adapter

    @Before
    fun setUp() {
        System.load(System.getProperty("cpkit.library"))
        told.clear()
        Robolectric.buildContentProvider(FindMyProvider::class.java).create("com.coloros.findmyphone.provider.SharedProvider")
    }

    @After
    fun restore() {
        told.clear()
        TimestampStore.lastSeen.clear()
        TimestampStore.lastTimestamp = savedInterval
    }

    private fun settings(switchOn: Int, vararg things: Pair<String, Int>) = Settings.System.putString(
        RuntimeEnvironment.getApplication().contentResolver, "pref.find.ble.config",
        JSONObject().put("switchStatus", switchOn).put("reportLocationFrequencyMs", 60_000)
            .put("findMyThingList", JSONArray(things.map { JSONObject().put("device", it.first).put("callType", "${it.second}").toString() }))
            .toString()
    )

    /** A resolvable private address: three random bytes (top bits 01), then the low bytes of their AES block under the IRK. */
    private fun privateAddress(): String {
        val prand = byteArrayOf(0x4a, 0x11, 0x22)
        val block = ByteArray(16).also { prand.copyInto(it, 13) }
        val hash = Cipher.getInstance("AES/ECB/NoPadding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(irk, "AES")) }.doFinal(block)
        return (prand + hash.copyOfRange(13, 16)).joinToString(":") { "%02X".format(it) }
    }

    @Test
    fun listedAccessoriesAreReportedOncePerInterval() {
        val finder = ServiceContainer.registry.instances.resolve(FindUtils::class.java)!!.delegate!!
        val rpa = privateAddress()
        settings(1, "AA:BB:CC:DD:EE:01_" to 2, "C4:00:00:00:00:02" to 3, "AA:BB:CC:DD:EE:03" to 1,
            "00:00:00:00:00:00_" + Base64.encodeToString(irk, Base64.NO_WRAP) to 2)
        val watch = adapter.getRemoteLeDevice("aa:bb:cc:dd:ee:01".uppercase(), BluetoothDevice.ADDRESS_TYPE_PUBLIC)
        val tag = adapter.getRemoteLeDevice("C4:00:00:00:00:02", BluetoothDevice.ADDRESS_TYPE_RANDOM)
        val disconnectedOnly = adapter.getRemoteLeDevice("AA:BB:CC:DD:EE:03", BluetoothDevice.ADDRESS_TYPE_PUBLIC)
        val stranger = adapter.getRemoteLeDevice("AA:BB:CC:DD:EE:04", BluetoothDevice.ADDRESS_TYPE_PUBLIC)
        val earbud = adapter.getRemoteLeDevice(rpa, BluetoothDevice.ADDRESS_TYPE_RANDOM)

        assertEquals(listOf(true, false, true, false, false, true),
            listOf(watch, watch, tag, disconnectedOnly, stranger, earbud).map { finder.findingDeviceToReport(it) })
        assertEquals(60_000L, TimestampStore.lastTimestamp)
        assertEquals(listOf(watch, tag, earbud).map { "ownerAccessoryConnectChanged ${it.address} connectable" }, told)

        // With the find switch off, find-my's provider hears nothing.
        told.clear()
        TimestampStore.lastSeen.clear()
        settings(0, "AA:BB:CC:DD:EE:01" to 2)
        finder.findingDeviceToReport(watch)
        assertEquals(emptyList<String>(), told)
    }

    @Test
    fun aFindConfigNeverWrittenReportsNothing() {
        val finder = ServiceContainer.registry.instances.resolve(FindUtils::class.java)!!.delegate!!
        val watch = adapter.getRemoteLeDevice("AA:BB:CC:DD:EE:01", BluetoothDevice.ADDRESS_TYPE_PUBLIC)

        assertEquals(false, finder.findingDeviceToReport(watch))
        assertEquals(0, finder.checkFindSwitch())
        assertEquals(emptyList<String>(), told)
    }
}
