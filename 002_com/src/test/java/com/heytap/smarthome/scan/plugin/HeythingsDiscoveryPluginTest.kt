package com.heytap.smarthome.scan.plugin

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import com.heytap.smarthome.api.autoscan.heythings.HeyThingsProtobuf.DiscoveryDeviceResp
import com.heytap.smarthome.api.transaction.BaseTransaction
import com.heytap.smarthome.api.transaction.ITransactionIntercepter
import com.heytap.smarthome.api.transaction.TransactionManager
import com.heytap.smarthome.scan.api.scan.IoTWifiScanApi
import com.heytap.smarthome.scan.api.scan.cache.MainDiscoveryDataManager
import com.heytap.smarthome.scan.api.scan.db.IotDbHelper
import com.heytap.smarthome.scan.api.scan.db.IotTables
import com.heytap.smarthome.scan.api.scan.db.util.ConfigUtil
import com.heytap.smarthome.scan.api.scan.db.util.DbScanDeviceUtil
import com.heytap.smarthome.scan.api.scan.net.DiveceDiscoveryBLETransaction
import com.heytap.smarthome.scan.api.scan.net.UrlConfig
import com.heytap.smarthome.scan.api.scan.net.local.DiveceDiscoveryLanTransaction
import com.heytap.smarthome.scan.api.scan.net.local.GetOpenDeviceDiscoveryTransaction
import com.heytap.smarthome.scan.api.scan.net.local.QuickAppConfigLocalTransaction
import com.heytap.smarthome.scan.api.scan.net.local.ScanDeviceInsertTransaction
import com.heytap.smarthome.scan.api.scan.net.local.SendBroadCastNotifyTransaction
import com.heytap.smarthome.scan.api.scan.pref.PrefUtil
import com.heytap.smarthome.scan.api.scan.presenter.HeythingsWifiListUtils
import com.heytap.smarthome.scan.util.HMacUtil
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPOutputStream

/**
 * The HeyThings plug-in as the host loads it (constructor (plug-in context, host context), onLoad) and drives it:
 * BLE scans it is handed and the Wi-Fi scan it is asked for end in a card or notice to the smart-home app. The
 * discovery server is one on this machine (the release server setting points there).
 */
@RunWith(RobolectricTestRunner::class)
class HeythingsDiscoveryPluginTest {
    private val host = RuntimeEnvironment.getApplication()
    private val address = "EF:10:16:63:9D:25"
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
    private val requests = mutableListOf<String>()
    private val submitted = mutableListOf<Class<*>>()
    @Volatile
    private var known = """{"type":2,"name":"Lebooo-O1","mac":"$address","modelName":"LBD-1"}"""
    private val release = UrlConfig.URL_RELEASE
    private val secret = HMacUtil.SECRET_KEY
    private val storedConfig: String? = ConfigUtil.getConfig(host)
    private val ended: Map<Class<*>, CountDownLatch> = listOf<Class<*>>(GetOpenDeviceDiscoveryTransaction::class.java, QuickAppConfigLocalTransaction::class.java, DiveceDiscoveryBLETransaction::class.java,
        ScanDeviceInsertTransaction::class.java, SendBroadCastNotifyTransaction::class.java, DiveceDiscoveryLanTransaction::class.java).associateWith { CountDownLatch(1) }

    /** The scan SDK's singletons as at the program's start: the Wi-Fi scan remembers its last notice, the sender its last send. */
    private fun freshScanState() {
        IoTWifiScanApi::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        SendBroadCastNotifyTransaction::class.java.getDeclaredField("mLastSendTime").apply { isAccessible = true }.set(null, 0L)
    }

    @Before
    fun setUp() {
        freshScanState()
        HMacUtil.SECRET_KEY = "0123456789abcdef"
        UrlConfig.URL_RELEASE = "http://127.0.0.1:${server.address.port}"
        shadowOf(host.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.heytap.smarthome"; versionCode = 11800
            applicationInfo = ApplicationInfo().apply { packageName = "com.heytap.smarthome" }
        })
        server.createContext("/v2/c2s/deviceDiscovery/discovery") { ex ->
            synchronized(requests) { requests += ex.requestBody.readBytes().decodeToString() }
            val reply = """{"code":0,"deviceDiscoveryBos":[$known]}""".toByteArray()
            ex.sendResponseHeaders(200, reply.size.toLong())
            ex.responseBody.use { it.write(reply) }
        }
        TransactionManager.getInstance().setIntercepter(object : ITransactionIntercepter {
            override fun onSubmit(transaction: BaseTransaction<*>?, delayTime: Long) { transaction?.let { synchronized(submitted) { submitted += it.javaClass } } }
            override fun onStart(transaction: BaseTransaction<*>?) {}
            override fun onEnd(transaction: BaseTransaction<*>?) { transaction?.let { ended[it.javaClass]?.countDown() } }
        })
    }

    @After
    fun restore() {
        server.stop(0)
        TransactionManager.getInstance().setIntercepter(null)
        UrlConfig.URL_RELEASE = release
        UrlConfig.setServerDebug(false)
        HMacUtil.SECRET_KEY = secret
        HeythingsWifiListUtils.destory()
        MainDiscoveryDataManager.getInstance().clearCache()
        // the scan SDK's database outlives a test
        listOf(address, "AB34.3c0a").forEach { DbScanDeviceUtil.deleteScanDevice(host, it) }
        IotDbHelper.getSQLiteDatabase(host).delete(IotTables.TABLE_SCAN_DEVICE, null, null)
        IotDbHelper.getSQLiteDatabase(host).delete(IotTables.TABLE_CONFIG, null, null)
        storedConfig?.let { ConfigUtil.setConfig(host, it) }
        freshScanState()
    }

    private fun scan(name: String?, rssi: Int): ScanResult {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
        shadowOf(device).setName(name)
        val localName = (name ?: "").toByteArray()
        return ScanResult(device, ScanRecord.parseFromBytes(byteArrayOf(2, 1, 6, (localName.size + 1).toByte(), 9) + localName), rssi, 0L)
    }

    private fun loaded() = HeythingsDiscoveryPlugin(host, host).apply { onLoad() }

    private fun await(transaction: Class<*>) = assertTrue(transaction.simpleName, ended[transaction]!!.await(20, TimeUnit.SECONDS))

    /** What the smart-home app is sent; broadcasts are spaced a second apart on the main thread. */
    private fun sentToSmartHome(): List<Intent> {
        await(SendBroadCastNotifyTransaction::class.java)
        repeat(30) {
            val sent = shadowOf(host).broadcastIntents.filter { it.action == "com.heytap.smarthome.discovery_notify" }
            if (sent.isNotEmpty()) return sent
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        return emptyList()
    }

    @Test
    fun aNearDeviceTheServerKnowsIsOfferedToTheSmartHomeAppAsACard() {
        Settings.System.putInt(host.contentResolver, "smarthome_discovery_dialog_new", 1)
        val plugin = loaded()
        val near = scan("Lebooo-O1", -60)

        assertTrue(plugin.bleScanFilters.any { it.matches(near) })
        assertTrue(plugin.shouldParseProtocol(near))
        val sent = sentToSmartHome()
        await(ScanDeviceInsertTransaction::class.java)
        plugin.onUnload()

        assertEquals(1, requests.size)
        assertTrue(requests[0], requests[0].contains("\"mac\":\"$address\""))
        assertEquals(listOf("com.heytap.smarthome" to 1), sent.map { it.`package` to it.getIntExtra("show_type", 0) })
        assertTrue(sent[0].getStringExtra("scanlist")!!, sent[0].getStringExtra("scanlist")!!.contains("\"modelName\":\"LBD-1\""))
    }

    @Test
    fun aDeviceTooFarIsKeptWithTheServersAnswerAndOfferedOnceNearWithoutAskingAgain() {
        Settings.System.putInt(host.contentResolver, "smarthome_discovery_dialog_new", 1)
        known = """{"type":2,"name":"HeyThings.AB34.3c0a","mac":"AB34.3c0a","modelName":"N1",
            "scoreRules":{"scoringTable":[{"rssi":-30,"score":"200"}],"bleScoringTable":[{"rssi":-65,"score":"200"},{"rssi":-100,"score":"-200"}]}}"""
        val plugin = loaded()
        // a HeyThings advertisement: vendor marker 9A 07 AF 00, address flag, code "AB34", address 3c0a
        val record = byteArrayOf(2, 1, 6, 0x0F, 0xFF.toByte(), 0x9A.toByte(), 0x07, 0xAF.toByte(), 0, 0, 0, 0, 1, 0x34, 0x33, 0x42, 0x41, 0x0A, 0x3C)
        val heyThings = { rssi: Int -> ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).also { shadowOf(it).setName("ht") },
            ScanRecord.parseFromBytes(record), rssi, 0L) }

        assertTrue(plugin.shouldParseProtocol(heyThings(-90)))
        await(DiveceDiscoveryBLETransaction::class.java)
        // scored on the server's BLE table: -200 far, +200 for each near reading, offered at 100
        assertTrue(plugin.shouldParseProtocol(heyThings(-60)))
        assertTrue(plugin.shouldParseProtocol(heyThings(-60)))
        val sent = sentToSmartHome()
        await(ScanDeviceInsertTransaction::class.java)
        plugin.onUnload()

        assertEquals(1, requests.size)
        assertEquals(listOf(1), sent.map { it.getIntExtra("show_type", 0) })
        assertTrue(sent[0].getStringExtra("scanlist")!!, sent[0].getStringExtra("scanlist")!!.contains("\"name\":\"HeyThings.AB34.3c0a\""))
    }

    @Test
    fun unknownDevicesAreLeftAndWithTheDiscoverySwitchOffTheHostIsToldToStopScanning() {
        val plugin = loaded()
        val cancelled = CountDownLatch(1)
        plugin.setDiscoveryCallback { cancelled.countDown() }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)

        assertFalse(plugin.shouldParseProtocol(scan(null, -60)))
        assertFalse(plugin.shouldParseProtocol(scan("Speaker", -60)))
        assertFalse(plugin.shouldParseProtocol(Bundle().apply { putParcelable("plugin_scan_result", scan("Lebooo-O1", -60)) }))
        // the device is claimed, but with the switch off no server is asked
        assertTrue(plugin.shouldParseProtocol(scan("Lebooo-O1", -60)))
        await(GetOpenDeviceDiscoveryTransaction::class.java)
        assertTrue(cancelled.await(20, TimeUnit.SECONDS))
        plugin.onUnload()
        assertEquals(0, requests.size)
    }

    @Test
    fun enteringANetworkSetupStopsTheScanAndTellsTheHostToStopItsBluetoothScan() {
        Settings.System.putInt(host.contentResolver, "smarthome_discovery_dialog_new", 1)
        val plugin = loaded()
        var cancels = 0
        plugin.setDiscoveryCallback { cancels++ }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)

        host.sendBroadcast(Intent("com.heytap.oaf.enter.deviceconfig"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, cancels)
        // a known device found afterwards is claimed, but nothing is looked up for it
        assertTrue(plugin.shouldParseProtocol(scan("Lebooo-O1", -60)))
        plugin.onUnload()
        assertFalse(synchronized(submitted) { submitted.toList() }.toString(), GetOpenDeviceDiscoveryTransaction::class.java in submitted)
    }

    @Test
    fun aWifiScanTellsTheSmartHomeAppOfAQuickAppDevicesAccessPoint() {
        Settings.System.putInt(host.contentResolver, "smarthome_discovery_dialog_new", 1)
        val wifi = host.getSystemService(WifiManager::class.java)
        wifi.setWifiEnabled(true)
        shadowOf(wifi).setScanResults(listOf(android.net.wifi.ScanResult().apply { SSID = "plug-ab12"; BSSID = "00:11:22:33:44:55"; informationElements = arrayOf() }))
        // the stored scan rules, as the server sends them (gzipped JSON, URL-safe Base64), fetched this month
        val rules = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write("""{"{\"startWith\":\"plug-\"}":{"quickAppPackageName":"com.plug.quickapp"}}""".toByteArray()) } }
        ConfigUtil.setConfig(host, """{"code":0,"networkRule":"${Base64.encodeToString(rules.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)}"}""")
        PrefUtil.setLastConfigTime(host, System.currentTimeMillis())
        val plugin = loaded()

        plugin.startWifiScan()
        await(QuickAppConfigLocalTransaction::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val sent = sentToSmartHome()
        plugin.stopWifiScan()
        plugin.onUnload()

        assertEquals(listOf("com.heytap.smarthome" to 2), sent.map { it.`package` to it.getIntExtra("show_type", 0) })
        val notice = sent[0].getStringExtra("scanlist")!!
        assertTrue(notice, notice.contains("\"ssid\":\"plug-ab12\"") && notice.contains("com.plug.quickapp"))
        assertEquals(0, requests.size)
    }

    /** An unbound HeyThings device on the LAN, answering the scan's UDP request on this machine (the scan's host setting points at loopback). */
    private fun lanDevice(): DatagramSocket {
        System.setProperty("heythings.udp.host", "127.0.0.1")
        val device = DatagramSocket(null).apply { reuseAddress = true; soTimeout = 10_000; bind(InetSocketAddress(InetAddress.getLoopbackAddress(), 5683)) }
        // pid "abcd" travels as an int, low byte first
        val reply = byteArrayOf(0x00, 0x01) + DiscoveryDeviceResp.newBuilder().setPid(0x64636261).setDevId("dev1")
            .setBindStatus(DiscoveryDeviceResp.BindStatus.NO_BIND).build().toByteArray()
        Thread {
            runCatching {
                repeat(3) {
                    val packet = DatagramPacket(ByteArray(1024), 1024)
                    device.receive(packet)
                    device.send(DatagramPacket(reply, reply.size, packet.socketAddress))
                }
            }
        }.start()
        return device
    }

    @Test
    fun aLanScanOffersAnUnboundDeviceTheServerKnowsToTheSmartHomeApp() {
        Settings.System.putInt(host.contentResolver, "smarthome_discovery_dialog_new", 1)
        host.getSystemService(WifiManager::class.java).setWifiEnabled(true)
        // stored scan rules with none for the LAN: an unbound HeyThings device needs none
        ConfigUtil.setConfig(host, """{"code":0}""")
        PrefUtil.setLastConfigTime(host, System.currentTimeMillis())
        PrefUtil.setLastScanStopTime(host, 0L)
        PrefUtil.setDialogLimitTimes(host, 0)
        known = """{"type":8,"name":"HeyThings.abcd.dev1","ssdpDeviceId":"dev1","modelName":"P1"}"""
        val device = lanDevice()
        try {
            val plugin = loaded()
            plugin.startLanScan()
            // the scan's rules and its finds come back on the main thread
            val asked = ended[DiveceDiscoveryLanTransaction::class.java]!!
            val deadline = System.currentTimeMillis() + 20_000
            while (!asked.await(50, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < deadline) shadowOf(Looper.getMainLooper()).idle()
            val sent = sentToSmartHome()
            plugin.stopLanScan()
            plugin.onUnload()

            assertEquals(1, requests.size)
            assertTrue(requests[0], requests[0].contains("\"type\":8") && requests[0].contains("\"ssdpDeviceId\":\"dev1\""))
            assertEquals(listOf("com.heytap.smarthome" to 1), sent.map { it.`package` to it.getIntExtra("show_type", 0) })
            val card = sent[0].getStringExtra("scanlist")!!
            assertTrue(card, card.contains("\"modelName\":\"P1\"") && card.contains("\"name\":\"HeyThings.abcd.dev1\""))
        } finally {
            device.close()
        }
    }
}
