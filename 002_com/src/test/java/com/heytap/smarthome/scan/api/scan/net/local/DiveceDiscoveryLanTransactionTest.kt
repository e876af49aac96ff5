package com.heytap.smarthome.scan.api.scan.net.local

import com.google.gson.JsonParser
import com.heytap.smarthome.api.autoscan.ssdp.SSDPEntity
import com.heytap.smarthome.api.autoscan.ssdp.SSDPScanEntity
import com.heytap.smarthome.api.transaction.TransactionListener
import com.heytap.smarthome.scan.api.scan.entity.DiscoveryWrapper
import com.heytap.smarthome.scan.api.scan.net.NetHelper
import com.heytap.smarthome.scan.api.scan.net.UrlConfig
import com.heytap.smarthome.scan.api.scan.presenter.HeythingsWifiListUtils
import com.heytap.smarthome.scan.util.DiscoveryBoWrapperUtil
import com.heytap.smarthome.scan.util.HMacUtil
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The LAN devices that the HeyThings plug-in's LAN scan finds are asked of the discovery server (the debug
 * server setting points at one on this machine) and matched back to the scan by their device id.
 */
@RunWith(RobolectricTestRunner::class)
class DiveceDiscoveryLanTransactionTest {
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

    private fun lan(name: String, uuid: String) = SSDPScanEntity().apply {
        entity = SSDPEntity().apply { this.name = name; this.uuid = uuid; category = "light" }
        deviceAccessType = 1
    }

    @Test
    fun lanDevicesAreAskedAboutByTheirIdAndTheServersAnswerIsMatchedByThatId() {
        HMacUtil.SECRET_KEY = "0123456789abcdef"
        UrlConfig.URL_DEV = "http://127.0.0.1:${server.address.port}"
        UrlConfig.setServerDebug(true)
        server.createContext("/v2/c2s/deviceDiscovery/discovery") { ex ->
            bodies.add(ex.requestBody.readBytes().decodeToString())
            val reply = """{"code":0,"deviceDiscoveryBos":[{"name":"Lamp","ssdpDeviceId":"id-2","modelName":"L2"},{"name":"x","ssdpDeviceId":"id-9"}]}""".toByteArray()
            ex.sendResponseHeaders(200, reply.size.toLong())
            ex.responseBody.use { it.write(reply) }
        }

        val scanned = listOf(lan("plug", "id-1"), lan("lamp", "id-2"))
        NetHelper.getInstance().deviceDiscoveryLan(RuntimeEnvironment.getApplication(), scanned, listener)

        val found = results.poll(20, TimeUnit.SECONDS) as DiscoveryWrapper
        assertEquals(listOf("lamp L2"), found.listDevices.map { "${it.ssdpScanEntity.entity.name} ${it.discoveryBo.modelName}" })
        val asked = JsonParser.parseString(bodies.poll(1, TimeUnit.SECONDS)!!).asJsonObject["devices"].asJsonArray.map { d ->
            d.asJsonObject.let { o -> listOf("type", "name", "series", "category", "ssdpDeviceId", "deviceAccessType").joinToString(" ") { o[it]?.asString ?: "-" } }
        }
        assertEquals(listOf("8 plug plug light id-1 1", "8 lamp lamp light id-2 1"), asked)
        // each device asked about is not asked about again by the plug-in
        assertTrue(scanned.all { HeythingsWifiListUtils.checkDiscoveryAlreadyRequest("lan_" + DiscoveryBoWrapperUtil.getSsdpScanEntityKey(it)) })
    }
}
