package com.heytap.httpdns.serverHost

import android.content.Context
import android.util.Base64
import com.heytap.common.LogLevel
import com.heytap.common.Logger
import com.heytap.common.iinterface.IApkInfo
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.manager.ApkInfo
import com.heytap.common.manager.DeviceInfo
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.allnetHttpDns.AllnetDnsSub
import com.heytap.httpdns.whilteList.DomainWhiteLogic
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.okhttp.extension.request.OKHttpRequestHandler
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.util.concurrent.Executors

/**
 * Resolving through the HTTP DNS servers from servers on this machine: the test env's host and
 * public key settings point at the domain server here and at a key made here; the domain server's
 * debug port header points the server hosts it lists at a second server.
 */
@RunWith(RobolectricTestRunner::class)
class HttpDnsServerTest {
    private val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
    private val domain = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
    private val serverHost = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
    private val executor = Executors.newSingleThreadExecutor()
    private val env = EnvironmentVariant(ApiEnv.TEST, "CN")
    private val requests = mutableListOf<String>()
    private lateinit var resource: DeviceResource

    private fun HttpServer.serve(path: String, body: String, code: Int = 200, signed: Boolean = true) {
        createContext(path) { ex ->
            requests.add("$path ${ex.requestURI.query} ${ex.requestHeaders.getFirst("Host")} ${ex.requestHeaders.getFirst("Accept-Security")}")
            val bytes = body.toByteArray()
            val sign = Signature.getInstance("SHA256withECDSA").run {
                initSign(keys.private); update(if (signed) bytes else "other".toByteArray()); sign()
            }
            ex.responseHeaders.add("httpdns-signature", Base64.encodeToString(sign, Base64.NO_WRAP))
            ex.responseHeaders.add("httpdns_debug_port", serverHost.address.port.toString())
            ex.sendResponseHeaders(code, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
    }

    private fun manager(): ServerHostManager {
        System.setProperty("testenv.tapHttpDnsHostTest", "http://127.0.0.1:${domain.address.port}")
        System.setProperty("testenv.taphttpPublicKey", keys.public.encoded.joinToString("") { "%02x".format(it) })
        val context = RuntimeEnvironment.getApplication()
        val logger = Logger(LogLevel.LEVEL_VERBOSE)
        HeyCenter.addService(IRequestHandler::class.java, OKHttpRequestHandler())
        HeyCenter.addService(IApkInfo::class.java, ApkInfo(context, logger))
        val sp = context.getSharedPreferences("httpdns_test", Context.MODE_PRIVATE)
        resource = DeviceResource(context, logger, sp, DeviceInfo(context, logger), executor)
        return ServerHostManager(env, HttpDnsConfig(), resource, HttpDnsDao.getDataBase(context), null)
    }

    /** The first lookup fetches in the background; the next one answers from what was stored. */
    private fun ServerHostManager.resolve(host: String): List<ServerHostInfo>? {
        assertNull(getServerHostList(host))
        executor.submit {}.get()
        return getServerHostList(host)
    }

    private fun client(manager: ServerHostManager): DnsServerClient {
        manager.resolve(ServerConstants.httpDnsHost(env))
        return DnsServerClient(env, Logger(), null, DnsServerHostGet.dnsServerHost(env, manager))
    }

    private fun lookUp(manager: ServerHostManager, host: String): String? {
        return client(manager).call(DnsServerRequest<String?>("/resolve").apply {
            param["host"] = host
            parseAction = { response -> response?.bodyText?.takeIf { response.success } }
            checkAction = { !it.isNullOrEmpty() }
        })
    }

    @After
    fun tearDown() {
        HttpDnsDao.getDataBase(RuntimeEnvironment.getApplication()).writableDatabase.run {
            delete(ServerHostInfo.TABLE_NAME, null, null)
            delete("dn_list", null, null)
            delete("ip_info", null, null)
        }
        domain.stop(0)
        serverHost.stop(0)
        executor.shutdown()
    }

    @Test
    fun resolvesServerHostsOfPresetHost() {
        domain.serve("/getHttpDnsServerList", "10.0.0.1,600,0\n10.0.0.2,600,1\nbad,0,1\nshort,5\n")

        val list = manager().resolve("http://dns.test")!!

        assertEquals(listOf("/getHttpDnsServerList region=CN 127.0.0.1:${domain.address.port} v2"), requests)
        val port = serverHost.address.port
        assertEquals(listOf("http://10.0.0.1:$port", "https://10.0.0.2:$port"), list.map { "${it.scheme}://${it.host}:${it.port}" })
        assertEquals(2, HttpDnsDao.getDataBase(RuntimeEnvironment.getApplication()).queryServerListByHost("http://dns.test")!!.size)
    }

    @Test
    fun answerWithBadSignatureIsNotUsed() {
        domain.serve("/getHttpDnsServerList", "10.0.0.1,600,0\n", signed = false)

        assertNull(manager().resolve("http://dns.test"))
        assertTrue(HttpDnsDao.getDataBase(RuntimeEnvironment.getApplication()).queryServerHostList()!!.isEmpty())
    }

    @Test
    fun specialIpMeansNoServerHost() {
        domain.serve("/getHttpDnsServerList", "-,600,0\n")

        assertNull(manager().resolve("http://dns.test"))
        assertEquals(listOf("-"), HttpDnsDao.getDataBase(RuntimeEnvironment.getApplication()).queryServerHostList()!!.map { it.host })
    }

    @Test
    fun resolvesHostThroughServerHost() {
        domain.serve("/getHttpDnsServerList", "127.0.0.1,600,0\n")
        serverHost.serve("/resolve", "1.2.3.4")

        assertEquals("1.2.3.4", lookUp(manager(), "a.test"))
        assertEquals("/resolve host=a.test 127.0.0.1:${domain.address.port} v2", requests.last())
    }

    @Test
    fun fallsBackToDomainWhenServerHostFails() {
        domain.serve("/getHttpDnsServerList", "127.0.0.1,600,0\n")
        serverHost.serve("/resolve", "", code = 500)
        domain.serve("/resolve", "5.6.7.8")

        assertEquals("5.6.7.8", lookUp(manager(), "a.test"))
        assertEquals(listOf("/resolve", "/resolve"), requests.drop(1).map { it.substringBefore(' ') })
    }

    @Test
    fun whiteListIsPulledFromDnsServer() {
        domain.serve("/getHttpDnsServerList", "127.0.0.1,600,0\n")
        serverHost.serve("/getDNList", "a.test, b.test,,")
        val manager = manager()
        val logic = DomainWhiteLogic(env, HttpDnsConfig(), resource, HttpDnsDao.getDataBase(RuntimeEnvironment.getApplication()), client(manager), null)
        assertTrue(logic.isWhiteDomainDataExpire())

        assertFalse(logic.inDnList("b.test"))
        executor.submit {}.get()

        assertTrue(logic.inDnList("b.test"))
        assertFalse(logic.inDnList("c.test"))
        assertFalse(logic.isWhiteDomainDataExpire())
    }

    /** The all-net DNS server answers only a request signed with the app's credentials. */
    private fun serveAllnet(secret: String) {
        System.setProperty("testenv.tapHttpExtDnsHost", "http://127.0.0.1:${domain.address.port}")
        domain.createContext("/httpdns/get") { ex ->
            val q = ex.requestURI.query.split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
            requests.add("${q["dn"]} ${q["uri"]}")
            val sign = MessageDigest.getInstance("MD5").digest("appId=${q["appId"]}&appSecret=$secret&dn=${q["dn"]}&ts=${q["ts"]}".toByteArray())
                .joinToString("") { "%02x".format(it) }
            val body = if (sign == q["sign"]) """{"ret":200,"version":1,"result":{"ttl":60,"ip":"1.2.3.4,5.6.7.8"}}"""
                else """{"ret":403,"version":1,"errmsg":"bad sign"}"""
            ex.sendResponseHeaders(200, body.length.toLong())
            ex.responseBody.use { it.write(body.toByteArray()) }
        }
    }

    @Test
    fun resolvesHostThroughAllnetDns() {
        serveAllnet("secret")
        manager()
        val sub = AllnetDnsSub("a.test", env, resource, HttpDnsDao.getDataBase(RuntimeEnvironment.getApplication()))

        assertEquals(listOf("1.2.3.4", "5.6.7.8"), sub.getDnsListLocked("https://a.test:8443/x", false, "id", "secret")!!.map { it.ip })
        assertEquals(listOf("1.2.3.4", "5.6.7.8"), sub.getDnsListLocked("https://a.test:8443/x", true, "id", "secret")!!.map { it.ip })
        assertEquals(listOf("a.test https://a.test:8443"), requests)
    }

    @Test
    fun refusedAllnetAnswerGivesNoAddressAndNoRetryWithinAMinute() {
        serveAllnet("other")
        manager()
        val sub = AllnetDnsSub("a.test", env, resource, HttpDnsDao.getDataBase(RuntimeEnvironment.getApplication()))

        assertNull(sub.getDnsListLocked("https://a.test/x", false, "id", "secret"))
        assertNull(sub.getDnsListLocked("https://a.test/x", false, "id", "secret"))
        assertEquals(1, requests.size)
    }
}
