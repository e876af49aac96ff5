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
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.InetSocketAddress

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
}
