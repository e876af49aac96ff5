package com.heytap.smarthome.scan.api.scan.net

import android.os.Looper
import android.util.Base64
import com.heytap.smarthome.api.autoscan.entity.BlueEntity
import com.heytap.smarthome.api.autoscan.entity.BlueScanEntity
import com.heytap.smarthome.api.autoscan.entity.QuickAppConfigWrapper
import com.heytap.smarthome.api.transaction.TransactionListener
import com.heytap.smarthome.scan.api.scan.entity.DiscoveryWrapper
import com.heytap.smarthome.scan.api.scan.listener.RequestConfigListener
import com.heytap.smarthome.scan.api.scan.presenter.ConfigUpdatePresenter
import com.heytap.smarthome.scan.api.scan.presenter.QuickAppConfigLocalPresenter
import com.heytap.smarthome.scan.util.HMacUtil
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.lang.ref.Reference
import java.net.InetSocketAddress
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPOutputStream
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * The smart-home scan's server requests (which scanned devices the server knows; the quick-app
 * rules), against a server on this machine (the debug server setting points there) that answers
 * only signed requests.
 */
@RunWith(RobolectricTestRunner::class)
class ScanServerRequestsTest {
    private val key = "0123456789abcdef"
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
    private val seen = mutableListOf<String>()
    private val dates = mutableListOf<String>()
    private val results = LinkedBlockingQueue<Any>()
    private val listener = object : TransactionListener<DiscoveryWrapper> {
        override fun onTransactionSucess(type: Int, id: Int, code: Int, t: DiscoveryWrapper) { results.add(t) }
        override fun onTransactionFailed(type: Int, id: Int, code: Int, reason: Any?) { results.add("failed $code $reason") }
    }

    @Before
    fun pointAtThisMachine() {
        System.setProperty("heythings.secret_key", key)
        HMacUtil.SECRET_KEY = key // read once as the class loads, maybe before this test
        UrlConfig.URL_DEV = "http://127.0.0.1:${server.address.port}"
        UrlConfig.setServerDebug(true)
    }

    @After
    fun stop() {
        server.stop(0)
        UrlConfig.setServerDebug(false)
    }

    /** The server's check: HMAC-SHA256 of the signed headers and query sorted by name, then the body. */
    private fun signed(h: com.sun.net.httpserver.Headers, body: String, query: String? = null): Boolean {
        val fields = listOf("appid", "imei", "nonce", "timestamp").map { "$it=${h.getFirst(it)}" } + (query?.split("&") ?: emptyList())
        val text = fields.sortedBy { it.substringBefore("=") }.joinToString("&") + body.replace(" ", "")
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA256")) }.doFinal(text.toByteArray())
        return Base64.encodeToString(mac, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) == h.getFirst("signature")
    }

    private fun serve(vararg answers: String, path: String = "/v2/c2s/deviceDiscovery/discovery") {
        var n = 0
        server.createContext(path) { ex ->
            val body = ex.requestBody.readBytes().decodeToString()
            val ok = signed(ex.requestHeaders, body, ex.requestURI.rawQuery)
            seen.add("$ok ${ex.requestHeaders.getFirst("timestamp")} $body")
            val reply = (if (ok) answers[n++] else """{"code":401}""").toByteArray()
            ex.sendResponseHeaders(200, reply.size.toLong())
            dates.add(ex.responseHeaders.getFirst("Date"))
            ex.responseBody.use { it.write(reply) }
        }
    }

    private fun discover(vararg names: String): Any {
        val scanned = names.map { BlueScanEntity().apply { blueEntity = BlueEntity().apply { blueName = it; blueAddress = "mac-$it" } } }
        NetHelper.getInstance().deviceDiscoveryBle(RuntimeEnvironment.getApplication(), scanned, listener)
        return results.poll(20, TimeUnit.SECONDS)!!
    }

    @Test
    fun theServersKnownDevicesAreMatchedToTheScanAfterATimeResync() {
        serve("""{"code":412,"msg":"time"}""",
            """{"code":0,"deviceDiscoveryBos":[{"name":"lamp","mac":"mac-lamp","modelName":"L1"},{"name":"fan","mac":"mac-x"}]}""")

        val found = discover("lamp", "fan") as DiscoveryWrapper

        assertEquals(listOf("lamp L1"), found.listDevices.map { "${it.blueScanEntity.blueEntity.blueName} ${it.discoveryBo.modelName}" })
        assertEquals(2, seen.size)
        assertTrue(seen.toString(), seen.all { it.startsWith("true ") })
        // the retry is stamped with the time of the server's 412 answer (this clock stands still)
        val serverTime = ZonedDateTime.parse(dates[0], DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli()
        assertTrue(seen[1], seen[1].startsWith("true $serverTime "))
        assertTrue(seen[1], seen[1].contains(""""type":2,"name":"lamp","mac":"mac-lamp""""))
    }

    @Test
    fun aRefusalIsReportedWithTheServersCode() {
        serve("""{"code":1003,"msg":"unknown"}""")

        assertEquals("failed 1003 unknown", discover("lamp"))
    }

    /** One rule as the server sends it: gzipped JSON, URL-safe Base64 without padding. */
    private fun packed(json: String) = Base64.encodeToString(ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(json.toByteArray()) } }
        .toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

    /** The presenter is held until it answers: a transaction keeps its listener only weakly, as the program's callers know. */
    private fun rules(request: (RequestConfigListener) -> Any): String {
        val got = LinkedBlockingQueue<String>()
        val presenter = request(object : RequestConfigListener {
            override fun configSuccess(config: QuickAppConfigWrapper) {
                got.add(config.blueRuleMap.entries.joinToString { "${it.key.contains} ${it.value.manufactureCode}" })
            }
            override fun configFail() { got.add("failed") }
        })
        try {
            repeat(200) { shadowOf(Looper.getMainLooper()).idle(); got.poll(100, TimeUnit.MILLISECONDS)?.let { return it } }
            throw AssertionError("no answer")
        } finally {
            Reference.reachabilityFence(presenter)
        }
    }

    @Test
    fun quickAppRulesFetchedFromTheServerAreKeptForTheNextScan() {
        val blue = packed("""{"{\"contains\":[\"HeyThings\"]}":{"manufactureCode":"m1"}}""")
        serve("""{"code":0,"bluetoothRule":"$blue"}""", path = "/v1/c2s/configuration/networkConfiguration")
        val context = RuntimeEnvironment.getApplication()

        assertEquals("[HeyThings] m1", rules { ConfigUpdatePresenter().apply { init(it); requestData(context) } })
        assertTrue(seen.toString(), seen.single().startsWith("true "))
        server.removeContext("/v1/c2s/configuration/networkConfiguration")
        assertEquals("[HeyThings] m1", rules { QuickAppConfigLocalPresenter().apply { init(it); requestData(context) } })
    }

    @Test
    fun quickAppRulesComeAfterATimeResyncWithoutTheRulesThatDoNotParseAndARefusalKeepsTheStoredOnes() {
        val blue = packed("""{"{\"contains\":[\"HeyThings\"]}":{"manufactureCode":"m3"},"no rule":{"manufactureCode":"m2"}}""")
        serve("""{"code":412,"msg":"time"}""", """{"code":0,"bluetoothRule":"$blue"}""", """{"code":1003,"msg":"unknown"}""",
            path = "/v1/c2s/configuration/networkConfiguration")
        val context = RuntimeEnvironment.getApplication()

        assertEquals("[HeyThings] m3", rules { ConfigUpdatePresenter().apply { init(it); requestData(context) } })
        assertEquals(2, seen.size)
        val serverTime = ZonedDateTime.parse(dates[0], DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli()
        assertTrue(seen[1], seen[1].startsWith("true $serverTime "))

        assertEquals("failed", rules { ConfigUpdatePresenter().apply { init(it); requestData(context) } })
        assertEquals("[HeyThings] m3", rules { QuickAppConfigLocalPresenter().apply { init(it); requestData(context) } })
    }
}
