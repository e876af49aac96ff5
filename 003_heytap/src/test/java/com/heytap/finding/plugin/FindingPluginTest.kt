package com.heytap.finding.plugin

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import android.provider.Settings
import com.heytap.finding.cryptography.CryptoException
import com.heytap.finding.cryptography.CryptoUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FindingPluginTest {

    private val host: Application = RuntimeEnvironment.getApplication()

    /** Key meta 0x02 + a 20-byte x: the first (after skipping some) x that is (valid) or is not (!valid) on secp160r1. */
    private fun keyMeta(valid: Boolean, skip: Int = 0): ByteArray {
        var left = skip
        for (i in 1..64) {
            val meta = ByteArray(21).also { it[0] = 2; it[20] = i.toByte() }
            val onCurve = try { CryptoUtil.recoveryECPubKeyOfX(meta); true } catch (e: CryptoException) { false }
            if (onCurve == valid && left-- == 0) return meta
        }
        throw AssertionError("no candidate")
    }

    /** A lost-device frame: service data "Fi" (0x4669), magic 0x62, tag 0x20 with the 21-byte key meta. */
    private fun frame(meta: ByteArray): ScanResult {
        val data = byteArrayOf(0x62, 0x35) + meta
        val ad = byteArrayOf((data.size + 3).toByte(), 0x16, 0x69, 0x46) + data
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("12:34:56:78:9A:BC")
        return ScanResult(device, ScanRecord.parseFromBytes(ad), -50, 0L)
    }

    /** The find service, bound through the host: records each report it is sent. */
    private fun findService(maxTimesPerDay: Int): List<Bundle> {
        Settings.Secure.putInt(host.contentResolver, "findmyphone_switch", 1)
        Settings.System.putString(host.contentResolver, "pref.find.ble.config", """{"switchStatus":1,"finderMaxTimesPerDay":$maxTimesPerDay}""")
        val reports = mutableListOf<Bundle>()
        val service = Messenger(Handler(Looper.getMainLooper()) { reports += it.data; true })
        shadowOf(host).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.oplus.findmyphone.action.FindDaemonService").setPackage("com.coloros.findmyphone"),
            ComponentName("com.coloros.findmyphone", "FindDaemonService"), service.binder)
        return reports
    }

    /** The connectivity service's find-my provider: records each found device handed to it. */
    class FindmyProvider : ContentProvider() {
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
            if (method == "findmy_notify_finding_result") handed += extras!!.getParcelable<BluetoothDevice>("FINDMY_KEY_FINDING_RESULT")!!.address
            return Bundle()
        }
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    companion object {
        val handed = mutableListOf<String>()
    }

    @Test
    fun reportsAFoundDeviceToTheFindService() {
        val reports = findService(maxTimesPerDay = 5)
        // the connectivity service's manifest declares find-my support: found devices are handed to it too
        handed.clear()
        Robolectric.setupContentProvider(FindmyProvider::class.java, "com.heytap.accessory.findmy.FindmyContentProvider")

        val plugin = FindingPlugin(host, host)
        plugin.onLoad()
        shadowOf(Looper.getMainLooper()).idle()

        val meta = keyMeta(valid = true)
        assertFalse(plugin.shouldParseProtocol(frame(keyMeta(valid = false))))
        assertFalse(plugin.shouldParseProtocol(ScanResult(frame(meta).device, ScanRecord.parseFromBytes(byteArrayOf(2, 1, 6)), -50, 0L)))
        assertTrue(plugin.shouldParseProtocol(Bundle().apply { putParcelable("plugin_scan_result", frame(meta)) }))
        // the same key again within two minutes is not reported twice
        assertTrue(plugin.shouldParseProtocol(frame(meta)))
        shadowOf(Looper.getMainLooper()).idle()
        plugin.onUnload()

        assertEquals(1, reports.size)
        assertArrayEquals(meta, reports[0].getByteArray("FindingKey"))
        assertEquals("normal", reports[0].getString("FindingAdvType"))
        assertEquals("12:34:56:78:9A:BC", reports[0].getString("FindingAddress"))
        assertEquals(setOf("12:34:56:78:9A:BC"), handed.toSet())
    }

    @Test
    fun parsesNothingWhileTheFindSwitchIsOff() {
        Settings.System.putString(host.contentResolver, "pref.find.ble.config", """{"switchStatus":1,"finderMaxTimesPerDay":5}""")
        val plugin = FindingPlugin(host, host)
        plugin.onLoad()
        assertFalse(plugin.shouldParseProtocol(frame(keyMeta(valid = true))))
        plugin.onUnload()
    }

    @Test
    fun turningEitherFindSwitchOffWhileLoadedStopsTheParsing() {
        findService(maxTimesPerDay = 5)
        val plugin = FindingPlugin(host, host)
        plugin.onLoad()
        shadowOf(Looper.getMainLooper()).idle()
        val parsed = { n: Int -> plugin.shouldParseProtocol(frame(keyMeta(valid = true, skip = n))) }
        assertTrue(parsed(0))

        Settings.Secure.putInt(host.contentResolver, "findmyphone_switch", 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(parsed(1))
        Settings.Secure.putInt(host.contentResolver, "findmyphone_switch", 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(parsed(2))
        Settings.System.putString(host.contentResolver, "pref.find.ble.config", """{"switchStatus":0,"finderMaxTimesPerDay":5}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(parsed(3))
        plugin.onUnload()
    }

    @Test
    fun aReloadTheSameDayKeepsWhatIsLeftOfTheDaysReportsAndTheLastOneEndsReporting() {
        val reports = findService(maxTimesPerDay = 2)
        val key = { n: Int -> frame(keyMeta(valid = true, skip = n)) }
        val first = FindingPlugin(host, host)
        first.onLoad()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(first.shouldParseProtocol(key(0)))
        first.onUnload()

        val reloaded = FindingPlugin(host, host)
        reloaded.onLoad()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(reloaded.shouldParseProtocol(key(1)))
        // the day's reports are spent: this key is not reported and the find service is let go
        assertTrue(reloaded.shouldParseProtocol(key(2)))
        assertFalse(reloaded.shouldParseProtocol(key(3)))
        shadowOf(Looper.getMainLooper()).idle()
        reloaded.onUnload()

        assertEquals(2, reports.size)
        assertArrayEquals(keyMeta(valid = true, skip = 1), reports[1].getByteArray("FindingKey"))
    }
}
