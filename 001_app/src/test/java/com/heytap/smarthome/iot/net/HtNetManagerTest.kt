package com.heytap.smarthome.iot.net

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.heytap.smarthome.iot.SdkConfig
import com.heytap.smarthome.iot.util.AppUtil
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The device-card presenter fetches a card file through HtNetManager.queryCloudGet: the body comes to
 * the callback as text on the main thread, then completion; a failed fetch completes and then reports
 * the network error code.
 */
@RunWith(RobolectricTestRunner::class)
class HtNetManagerTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/card.json") { ex -> val body = "{\"card\":1}".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) } }
        start()
    }
    private val seen = mutableListOf<String>()
    private val done = CountDownLatch(1)
    private val callback = object : HtNetCallback<String> {
        override fun onStart() {}
        override fun onComplete() { seen += "complete"; if (seen.size > 1) done.countDown() }
        override fun onError(code: Int, error: String) { seen += "error $code"; done.countDown() }
        override fun onSuccess(response: String) { seen += "success $response" }
    }
    private var appKey: String? = null

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        appKey = SdkConfig.getAppKey()
        AppUtil.setAppContext(context)
        SdkConfig.setAppKey("app-key")
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        // The manager is process-wide; start from a fresh one built on this test's context.
        if (HtNetManager.isInstanceNonull()) HtNetManager.getInstance().release()
    }

    @After
    fun tearDown() {
        if (HtNetManager.isInstanceNonull()) HtNetManager.getInstance().release()
        SdkConfig.setAppKey(appKey)
        server.stop(0)
    }

    private fun fetch(path: String) {
        HtNetManager.getInstance().queryCloudGet("http://127.0.0.1:${server.address.port}$path", null, callback)
        val deadline = System.currentTimeMillis() + 20_000
        while (!done.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aCardFileComesBackAsText() {
        fetch("/card.json")
        assertEquals(listOf("success {\"card\":1}", "complete"), seen)
    }

    @Test
    fun aFailedFetchCompletesThenReportsTheNetworkError() {
        fetch("/missing.json")
        assertEquals(listOf("complete", "error ${NetConstant.ERROR_NET_ERROR_CODE}"), seen)
        assertTrue(done.count == 0L)
    }
}
