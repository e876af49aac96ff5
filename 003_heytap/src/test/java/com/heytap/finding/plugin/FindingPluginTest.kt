package com.heytap.finding.plugin

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.ComponentName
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FindingPluginTest {

    private val host: Application = RuntimeEnvironment.getApplication()

    /** Key meta 0x02 + a 20-byte x: the first x that is (valid) or is not (!valid) on P-256. */
    private fun keyMeta(valid: Boolean): ByteArray {
        for (i in 1..64) {
            val meta = ByteArray(21).also { it[0] = 2; it[20] = i.toByte() }
            val onCurve = try { CryptoUtil.recoveryECPubKeyOfX(meta); true } catch (e: CryptoException) { false }
            if (onCurve == valid) return meta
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

    @Test
    fun reportsAFoundDeviceToTheFindService() {
        Settings.Secure.putInt(host.contentResolver, "findmyphone_switch", 1)
        Settings.System.putString(host.contentResolver, "pref.find.ble.config", """{"switchStatus":1,"finderMaxTimesPerDay":5}""")
        val reports = mutableListOf<Bundle>()
        val service = Messenger(Handler(Looper.getMainLooper()) { reports += it.data; true })
        shadowOf(host).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.oplus.findmyphone.action.FindDaemonService").setPackage("com.coloros.findmyphone"),
            ComponentName("com.coloros.findmyphone", "FindDaemonService"), service.binder)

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
    }

    @Test
    fun parsesNothingWhileTheFindSwitchIsOff() {
        Settings.System.putString(host.contentResolver, "pref.find.ble.config", """{"switchStatus":1,"finderMaxTimesPerDay":5}""")
        val plugin = FindingPlugin(host, host)
        plugin.onLoad()
        assertFalse(plugin.shouldParseProtocol(frame(keyMeta(valid = true))))
        plugin.onUnload()
    }
}
