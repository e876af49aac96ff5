package app.net.interceptor

import app.net.config.ConfigMap
import com.platform.account.net.AppContext
import com.platform.account.net.app.AppConfig
import network.NetworkModule
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The account network client sends each request to the server that the host's dynamic config names
 * for the app's region (else its "default" entry), keeping the path and query; with HTTPS off in the
 * app's config the scheme becomes http. The request is caught after the client's own interceptors.
 */
@RunWith(RobolectricTestRunner::class)
class CloudReplaceHostInterceptorTest {
    private val savedConfig = AppContext.appConfig
    private val host = "https://old.example.com/"

    @After
    fun restore() {
        AppContext.appConfig = savedConfig
        AppContext.hostConfigs.remove(host)
    }

    /** The URL the request leaves the program's interceptors with. */
    private fun sentUrl(): String {
        var sent: Request? = null
        val client = (NetworkModule(NetworkModule.Builder(host)).createRetrofit().callFactory() as OkHttpClient)
            .newBuilder().addInterceptor { chain ->
                sent = chain.request()
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body("{}".toResponseBody()).build()
            }.build()
        client.newCall(Request.Builder().url("https://old.example.com/v1/devices?page=2").build()).execute().close()
        return sent!!.url.toString()
    }

    @Test
    fun theRequestGoesToTheConfiguredServerOfTheRegion() {
        // Loaded just now, valid 60 minutes: the config interceptor fetches nothing.
        AppContext.hostConfigs[host] = ConfigMap(
            mapOf("default" to "https://cn.example.com", "SG" to "https://sg.example.com"), 60, System.currentTimeMillis()
        )

        AppContext.appConfig = AppConfig.Builder().setRegion("sg").setHttps(true).build()
        assertEquals("https://sg.example.com/v1/devices?page=2", sentUrl())

        AppContext.appConfig = AppConfig.Builder().setRegion("").setHttps(false).build()
        assertEquals("http://cn.example.com/v1/devices?page=2", sentUrl())
    }
}
