package net.jalvovia

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.codec.CommonUtils
import app.di2.TapHttpBuilder
import app.di2.TapHttpProvider
import app.di3.ServiceContainer
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * The program's HTTP client as its module builds it (the delegate loaded by name), asking a
 * server on this machine: a JSON POST read into the reply class, a GET's bytes, and no request
 * at all without a network.
 */
@RunWith(RobolectricTestRunner::class)
class TapHttpTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
    private val base = "http://127.0.0.1:${server.address.port}"
    private val posted = mutableListOf<String>()

    class Reply {
        var code: Int = 0
        var name: String? = null
    }

    @After
    fun stop() = server.stop(0)

    private fun serve(path: String, body: String) = server.createContext(path) { ex ->
        if (ex.requestMethod == "POST") posted += ex.requestBody.readBytes().decodeToString() + "|" + ex.requestHeaders.getFirst("X-Token")
        val bytes = body.toByteArray()
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    @Test
    fun postsJsonReadsTheReplyAndGetsBytesOnlyWithANetwork() = runBlocking {
        val context: Context = RuntimeEnvironment.getApplication()
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            factory<TapHttp>(definition = TapHttpProvider)
            single<TapHttpDelegate>(definition = TapHttpBuilder(this))
        }))
        val http = ServiceContainer.registry.resolve(TapHttp::class.java)
        serve("/api/query", "{\"code\":200,\"name\":\"pad\"}")
        serve("/files/logo", "logo-bytes")
        serve("/api/broken", "<html>")

        val reply = http.requestPost("$base/api/query", "{\"id\":1}", mapOf("X-Token" to "t1"), Reply::class.java).getOrThrow()
        assertEquals(200, reply.code)
        assertEquals("pad", reply.name)
        assertEquals(listOf("{\"id\":1}|t1"), posted)
        assertArrayEquals("logo-bytes".toByteArray(), http.requestGet("$base/files/logo").getOrThrow())
        assertTrue(http.requestPost("$base/api/broken", "{}", emptyMap(), Reply::class.java).isFailure)

        shadowOf(cm).setActiveNetworkInfo(null)
        assertTrue(http.requestGet("$base/files/logo").isFailure)
        assertTrue(http.requestPost("$base/api/query", "{}", emptyMap(), Reply::class.java).isFailure)
        assertEquals(2, posted.size)
    }

    /** The client as its module builds it, on a Wi-Fi network. */
    private fun http(): TapHttp {
        val context: Context = RuntimeEnvironment.getApplication()
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            factory<TapHttp>(definition = TapHttpProvider)
            single<TapHttpDelegate>(definition = TapHttpBuilder(this))
        }))
        return ServiceContainer.registry.resolve(TapHttp::class.java)
    }

    /** A server on this machine that reads one request, writes [reply] for its head and drops the connection. */
    private fun once(reply: (List<String>) -> String): Int {
        val listener = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))
        thread {
            listener.use { it.accept().use { socket ->
                val input = socket.getInputStream().bufferedReader()
                val head = generateSequence { input.readLine() }.takeWhile { it.isNotEmpty() }.toList()
                val length = head.firstOrNull { it.startsWith("Content-Length:", true) }?.substringAfter(':')?.trim()?.toInt() ?: 0
                input.read(CharArray(length))
                socket.getOutputStream().apply { write(reply(head).toByteArray()); flush() }
            } }
        }
        return listener.localPort
    }

    /** A cloud web socket whose connection drops after it opened: its listener is told it closed. */
    @Test
    fun aWebSocketDroppedAfterItOpenedTellsItsListener() = runBlocking {
        val port = once { head ->
            val key = head.first { it.startsWith("Sec-WebSocket-Key:", true) }.substringAfter(':').trim()
            val accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
            "HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n"
        }
        val closed = LinkedBlockingQueue<Int>()
        val opened = http().createWebSocket("ws://127.0.0.1:$port/", hashMapOf(), object : SocketCallback {
            override fun onMessage(text: String) {}
            override fun onClosed(code: Int, reason: String) { closed.put(code) }
        })
        assertTrue(opened.isSuccess)
        assertNotNull(closed.poll(10, TimeUnit.SECONDS))
    }

    /** A reply whose connection drops inside its body: the request fails instead of waiting for ever. */
    @Test
    fun aReplyCutOffInItsBodyFails() = runBlocking {
        val http = http()
        val cut = { _: List<String> -> "HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: 100\r\n\r\n{\"code\":" }
        withTimeout(30_000) {
            assertTrue(http.requestGet("http://127.0.0.1:${once(cut)}/files/logo").isFailure)
            assertTrue(http.requestPost("http://127.0.0.1:${once(cut)}/api/query", "{}", emptyMap(), Reply::class.java).isFailure)
        }
    }
}
