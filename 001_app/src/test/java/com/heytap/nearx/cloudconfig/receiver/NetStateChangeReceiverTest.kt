package com.heytap.nearx.cloudconfig.receiver

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigResponse
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem
import com.heytap.nearx.cloudconfig.bean.gzip
import com.heytap.nearx.cloudconfig.device.ApkBuildInfo
import com.heytap.nearx.net.INetworkCallback
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * A Wi-Fi-only config that could not be fetched on a mobile network is checked again once the
 * device has stayed on Wi-Fi for 10 s (the config server is on this machine, as in
 * CloudConfigCtrlTest).
 */
@RunWith(RobolectricTestRunner::class)
class NetStateChangeReceiverTest {
    private val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
    private val base = "http://127.0.0.1:${server.address.port}"
    private val context: Context = RuntimeEnvironment.getApplication()
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)!!

    init {
        System.setProperty("testenv.cloudConfigSignatureKey", keys.public.encoded.joinToString("") { "%02x".format(it) })
    }

    @After
    fun stop() = server.stop(0)

    private fun serve(path: String, body: () -> ByteArray) = server.createContext(path) { exchange ->
        exchange.requestBody.readBytes()
        val bytes = body()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun pack(configId: String, version: Int, content: String): ByteArray {
        val body = content.toByteArray().gzip()
        val sign = Signature.getInstance("SHA256withECDSA").run { initSign(keys.private); update(body); sign() }
        return Buffer().writeShort(1).writeShort(1).writeInt(2 + configId.length + 4 + 1 + sign.size)
            .writeShort(configId.length).writeUtf8(configId).writeInt(version).writeByte(2).write(sign).write(body).readByteArray()
    }

    private fun network(transport: Int) = shadowOf(connectivity).setNetworkCapabilities(
        connectivity.activeNetwork,
        ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(transport) })

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue(condition())
    }

    @Test
    fun aWifiOnlyConfigIsFetchedAfterTheNetworkStaysOnWifi() {
        val checks = AtomicInteger()
        serve("/v2/checkUpdate") {
            checks.incrementAndGet()
            CheckUpdateConfigResponse.ADAPTER.encode(CheckUpdateConfigResponse(200,
                listOf(UpdateConfigItem("rules", 3, 2, "$base/files/rules", 1)), "wifi-product", 5))
        }
        serve("/files/rules") { pack("rules", 3, "{\"rule\":1}") }
        network(NetworkCapabilities.TRANSPORT_CELLULAR)
        // Offline while the client starts, so that only the check below goes out.
        val online = AtomicBoolean(false)
        val ctrl = CloudConfigCtrl.Builder()
            .productId("wifi-product")
            .apiEnv(Env.TEST)
            .configUpdateUrl("$base/v2/checkUpdate")
            .setBuildInfo(ApkBuildInfo("channel", "build1", "CN"))
            .networkCallback(object : INetworkCallback { override fun isNetworkAvailable() = online.get() })
            .setNetWorkChangeUpdate()
            .build(context)
        waitFor { ctrl.isInitialized() }
        val loaded = CountDownLatch(1)
        ctrl.fileService().observeFile("rules") { _, _ -> loaded.countDown() }
        online.set(true)

        assertTrue(ctrl.checkUpdate())
        waitFor { ctrl.trace("rules").currStep == -12 }

        // A short switch to Wi-Fi and back is not acted on; 10 s on Wi-Fi is.
        val change = Intent(ConnectivityManager.CONNECTIVITY_ACTION)
        network(NetworkCapabilities.TRANSPORT_WIFI)
        context.sendBroadcast(change, "android.permission.CHANGE_NETWORK_STATE")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        network(NetworkCapabilities.TRANSPORT_CELLULAR)
        context.sendBroadcast(change, "android.permission.CHANGE_NETWORK_STATE")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals(1, checks.get())

        network(NetworkCapabilities.TRANSPORT_WIFI)
        context.sendBroadcast(change, "android.permission.CHANGE_NETWORK_STATE")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertTrue(loaded.await(10, TimeUnit.SECONDS))
        assertEquals(2, checks.get())
        assertEquals(3, ctrl.trace("rules").configVersion)
    }
}
