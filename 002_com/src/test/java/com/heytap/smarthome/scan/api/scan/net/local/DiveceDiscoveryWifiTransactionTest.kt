package com.heytap.smarthome.scan.api.scan.net.local

import com.google.gson.JsonParser
import com.heytap.smarthome.api.autoscan.entity.WifiEntity
import com.heytap.smarthome.api.autoscan.entity.WifiScanEntity
import com.heytap.smarthome.api.autoscan.entity.WifiVendorEntity
import com.heytap.smarthome.api.transaction.TransactionListener
import com.heytap.smarthome.scan.api.scan.entity.DiscoveryWrapper
import com.heytap.smarthome.scan.api.scan.net.NetHelper
import com.heytap.smarthome.scan.api.scan.net.UrlConfig
import com.heytap.smarthome.scan.api.scan.presenter.HeythingsWifiListUtils
import com.heytap.smarthome.scan.util.HMacUtil
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The Wi-Fi access points that the HeyThings plug-in's vendor element scan finds are asked of the discovery
 * server (the debug server setting points at one on this machine) and matched back to the scan.
 */
@RunWith(RobolectricTestRunner::class)
class DiveceDiscoveryWifiTransactionTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
    private val bodies = LinkedBlockingQueue<String>()
    private val results = LinkedBlockingQueue<Any>()
    // a field: the transaction holds its listener weakly
    private val listener = object : TransactionListener<DiscoveryWrapper> {
        override fun onTransactionSucess(type: Int, id: Int, code: Int, t: DiscoveryWrapper) { results.add(t) }
        override fun onTransactionFailed(type: Int, id: Int, code: Int, reason: Any?) { results.add("failed $code $reason") }
    }
    private val secret = HMacUtil.SECRET_KEY
    private val dev = UrlConfig.URL_DEV

    @After
    fun restore() {
        server.stop(0)
        UrlConfig.setServerDebug(false)
        UrlConfig.URL_DEV = dev
        HMacUtil.SECRET_KEY = secret
        HeythingsWifiListUtils.destory()
    }

    private fun ap(ssid: String, bssid: String, frequency: Int, pid: String) = WifiScanEntity().apply {
        wifiEntity = WifiEntity().apply {
            this.ssid = ssid; this.bssid = bssid; this.frequency = frequency
            wifiVendorEntity = WifiVendorEntity().apply { vendorPid = pid.toByteArray() }
        }
    }

    @Test
    fun accessPointsGoWithTheirVendorSeriesAndOnlyThoseMatchingNameAndAddressComeBackFastestBandFirst() {
        HMacUtil.SECRET_KEY = "0123456789abcdef"
        UrlConfig.URL_DEV = "http://127.0.0.1:${server.address.port}"
        UrlConfig.setServerDebug(true)
        server.createContext("/v2/c2s/deviceDiscovery/discovery") { ex ->
            bodies.add(ex.requestBody.readBytes().decodeToString())
            val reply = """{"code":0,"deviceDiscoveryBos":[{"name":"lamp","mac":"aa"},{"name":"fan","mac":"bb"},{"name":"tv","mac":"zz"}]}""".toByteArray()
            ex.sendResponseHeaders(200, reply.size.toLong())
            ex.responseBody.use { it.write(reply) }
        }
        val scanned = listOf(ap("lamp", "aa", 2412, "x&AB12&CD34"), ap("fan", "bb", 5745, "x&0000&"), ap("tv", "cc", 5180, "x&TV01&0000"))

        NetHelper.getInstance().deviceDiscoveryWifi(RuntimeEnvironment.getApplication(), scanned, listener)

        val found = results.poll(20, TimeUnit.SECONDS) as DiscoveryWrapper
        assertEquals(listOf("fan bb", "lamp aa"), found.listDevices.map { "${it.wifiScanEntity.wifiEntity.ssid} ${it.discoveryBo.mac}" })
        val asked = JsonParser.parseString(bodies.poll(1, TimeUnit.SECONDS)!!).asJsonObject["devices"].asJsonArray.map { d ->
            d.asJsonObject.let { o -> listOf("type", "name", "mac", "series", "attach").joinToString(" ") { o[it]?.asString ?: "-" } }
        }
        // "0000" and a missing field carry no series or attach
        assertEquals(listOf("1 lamp aa AB12 CD34", "1 fan bb - -", "1 tv cc TV01 -"), asked)
        // each access point asked about is not asked about again by the plug-in
        assertTrue(listOf("aa", "bb", "cc").all { HeythingsWifiListUtils.checkDiscoveryAlreadyRequest("wifi_$it") })
        assertFalse(HeythingsWifiListUtils.checkDiscoveryAlreadyRequest("lan_aa"))
    }
}
