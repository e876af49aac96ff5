package com.heytap.httpdns

import android.content.Context
import android.util.Base64
import com.heytap.common.LogLevel
import com.heytap.common.Logger
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.iinterface.IDevice
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.manager.ApkInfo
import com.heytap.common.manager.DeviceInfo
import com.heytap.httpdns.allnetHttpDns.AllnetDnsConfig
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.okhttp.extension.request.OKHttpRequestHandler
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.util.concurrent.Executors

/** Resolving a white-listed host through HttpDnsCore from an HTTP DNS server on this machine. */
@RunWith(RobolectricTestRunner::class)
class HttpDnsCoreTest {
    private val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
    private val executor = Executors.newSingleThreadExecutor()
    private val queries = mutableListOf<String>()
    private val context = RuntimeEnvironment.getApplication()
    private val dao = HttpDnsDao.getDataBase(context)

    /** A signed answer of the HTTP DNS server. */
    private fun serve(path: String, answer: (com.sun.net.httpserver.HttpExchange) -> String) = server.createContext(path) { ex ->
        val body = answer(ex).toByteArray()
        val sign = Signature.getInstance("SHA256withECDSA").run { initSign(keys.private); update(body); sign() }
        ex.responseHeaders.add("httpdns-signature", Base64.encodeToString(sign, Base64.NO_WRAP))
        ex.sendResponseHeaders(200, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    private fun core(): HttpDnsCore {
        System.setProperty("testenv.tapHttpDnsHostTest", "http://127.0.0.1:${server.address.port}")
        System.setProperty("testenv.taphttpPublicKey", keys.public.encoded.joinToString("") { "%02x".format(it) })
        serve("/v2/d") { ex -> queries.add(ex.requestURI.query); "set1\n1.2.3.4,600,3,0,0\n" }
        val logger = Logger(LogLevel.LEVEL_VERBOSE)
        HeyCenter.addService(IRequestHandler::class.java, OKHttpRequestHandler())
        HeyCenter.addService(IApkInfo::class.java, ApkInfo(context, logger))
        val heyCenter = HeyCenter(context, logger).apply { regComponent(IDevice::class.java, DeviceInfo(context, logger)) }
        return HttpDnsCore(heyCenter, EnvironmentVariant(ApiEnv.TEST, "CN"),
            HttpDnsConfig(innerWhiteList = listOf("a.test"), isEnableDnUnitSet = true), AllnetDnsConfig(false),
            dao, context.getSharedPreferences("httpdns_core_test", Context.MODE_PRIVATE), null, executor)
    }

    @After
    fun tearDown() {
        executor.submit {}.get()
        dao.writableDatabase.run { listOf("ip_info", "domain_unit", "dn_list").forEach { delete(it, null, null) } }
        server.stop(0)
        executor.shutdown()
    }

    @Test
    fun resolvesWhiteListedHostAndRefreshesWhenItsOnlyAddressFails() {
        val core = core()
        executor.submit {}.get()
        assertTrue(core.inWhiteList("a.test"))

        assertTrue(core.updateDnsList("a.test", true))
        assertTrue(queries.single().contains("dn=a.test&region=CN"))
        assertEquals("set1", core.getDnUnitSet("a.test"))
        assertEquals(listOf("1.2.3.4"), core.dnsCombineLogic!!.lookup("a.test", 443).map { it.inetAddress!!.hostAddress })
        assertEquals("set1", core.makeSpecialHeaders("https://a.test/x")["TAP-SET"])

        core.markResponseResult("a.test", 443, "1.2.3.4", false, "refused")
        // No usable address was left, so the list was pulled again (a task queued by a task), with
        // the stored unit set.
        repeat(2) { executor.submit {}.get() }
        assertTrue(queries.last().contains("set=set1"))
        assertEquals(listOf("1.2.3.4"), core.dnsCombineLogic!!.lookup("a.test", 443).map { it.ip })
    }

    private val url = "https://a.test/x"

    private fun HttpDnsCore.respond(gslb: String) {
        handleResponseHeader(url) { if (it == "TAP-GSLB") gslb else null }
        executor.submit {}.get()
    }

    @Test
    fun gslbCommandsOfAResponseSwitchAHostToLocalDnsAndBackInVersionOrder() {
        val core = core()
        executor.submit {}.get()
        val respond = { gslb: String -> core.respond(gslb) }

        // "code,version" pairs are applied by version: resume (5), then force local DNS (7).
        respond("2,7;6,5")
        var headers = core.makeSpecialHeaders(url)
        assertEquals("1", headers["LOCAL-DNS"])
        assertEquals("7,0", headers["TAP-GSLB"])
        assertEquals(null, headers["TAP-SET"])

        respond("6,7")
        assertEquals("1", core.makeSpecialHeaders(url)["LOCAL-DNS"])
        respond("6,8")
        headers = core.makeSpecialHeaders(url)
        assertEquals(null, headers["LOCAL-DNS"])
        assertEquals("8,0", headers["TAP-GSLB"])
        assertTrue(headers.containsKey("TAP-SET"))
    }

    @Test
    fun gslbCommandsSetAHostsUnitDirectlyFetchItsAddressesAgainAndRefetchTheWhiteList() {
        var pulls = 0
        serve("/getDNList") { pulls++; "b.test,c.test" }
        val core = core()
        executor.submit {}.get()

        // "4,version,unit,..." stores the unit set it carries and fetches the host's addresses with it
        core.respond("4,3,set9,x,y")
        assertTrue(queries.single(), queries.single().contains("set=set9"))
        assertEquals("3,0", core.makeSpecialHeaders(url)["TAP-GSLB"])
        // "3": the address list again; an old version is ignored
        core.respond("3,2")
        core.respond("3,4")
        assertEquals(2, queries.size)
        // "5": the global command pulls the white list again and keeps its own version
        assertEquals(0, pulls)
        core.respond("5,1")
        assertEquals(1, pulls)
        assertTrue(core.inWhiteList("b.test"))
        assertEquals("4,1", core.makeSpecialHeaders(url)["TAP-GSLB"])
    }
}
