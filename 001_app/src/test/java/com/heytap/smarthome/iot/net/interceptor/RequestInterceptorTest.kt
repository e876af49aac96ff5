package com.heytap.smarthome.iot.net.interceptor

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Base64
import com.heytap.smarthome.iot.SdkConfig
import com.heytap.smarthome.iot.util.AppUtil
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Each request of the IoT client, signed by its interceptor, as a server on this machine receives it. */
@RunWith(RobolectricTestRunner::class)
class RequestInterceptorTest {
    private val received = LinkedBlockingQueue<Headers>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            received += exchange.requestHeaders
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        start()
    }
    private val client = OkHttpClient.Builder().addInterceptor(RequestInterceptor()).build()
    private val context = RuntimeEnvironment.getApplication()
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)!!

    @Before
    fun setUp() {
        AppUtil.setAppContext(context)
        AppUtil.setDuid("duid-1")
        SdkConfig.setAppKey("app-key")
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
    }

    @After
    fun stop() = server.stop(0)

    private fun get(query: String) = client.newCall(Request.Builder()
        .url("http://127.0.0.1:${server.address.port}/devices?$query")
        .header("token", "tk")
        .header("baseurl", "other")
        .build()).execute().close()

    @Test
    fun aRequestIsSignedOverItsHeadersAndQueryAndLosesItsRoutingHeader() {
        get("b=2&a=1")
        val headers = received.poll()!!

        assertNull(headers.getFirst("baseurl"))
        assertEquals("tk", headers.getFirst("token"))
        assertTrue(headers.getFirst("Cache-Control")!!.contains("no-store"))
        // The signature is an HMAC-SHA256 of the sorted name=value pairs, keyed by the app key.
        val signed = sortedMapOf("a" to "1", "b" to "2", "appid" to headers.getFirst("appid"), "imei" to "duid-1",
            "nonce" to headers.getFirst("nonce"), "timestamp" to headers.getFirst("timestamp"), "token" to "tk")
            .entries.joinToString("&") { "${it.key}=${it.value}" }
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec("app-key".toByteArray(), "HmacSHA256")) }
        val expected = Base64.encodeToString(mac.doFinal(signed.toByteArray()), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        assertEquals(expected, headers.getFirst("signature"))
    }
}
