package com.oplus.account.netrequest.intercepter

import android.content.Context
import app.account.request.HostConfigStore
import app.codec.AcPreferences
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The account client's host configuration (HostConfigInterceptor, then HostRedirectInterceptor, in
 * RetrofitFactory's order): a configuration fetched within its refresh interval is read back from
 * the preferences, and the request goes to the host of the user's region without asking the server.
 */
@RunWith(RobolectricTestRunner::class)
class HostConfigInterceptorTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val store = HostConfigStore.Holder.INSTANCE
    private val sent = mutableListOf<String>()

    private val client = OkHttpClient.Builder()
        .addInterceptor(HostConfigInterceptor().also { it.context = context })
        .addInterceptor(HostRedirectInterceptor())
        .addInterceptor(Interceptor { chain ->
            sent.add(chain.request().url.toString())
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("{\"code\":200}".toResponseBody()).build()
        }).build()

    private fun resetStore() {
        AcPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        context.getSharedPreferences("ac_net_request", Context.MODE_PRIVATE).edit().clear().commit()
        store.hostConfigs.clear()
        store.region = null
        store.cachedHost = null
        HostConfigInterceptor.hostConfigRequesting.set(false)
        HostConfigInterceptor.hostConfigSuccess.set(false)
        HostConfigInterceptor.refreshListeners.clear()
    }

    @Before fun setUp() = resetStore()
    @After fun tearDown() = resetStore()

    @Test
    fun aConfigWithinItsRefreshIntervalIsReadFromThePreferences() {
        AcPreferences.getInstance(context).editor
            .putLong("key_last_fetch_config_time", System.currentTimeMillis() - 1_000)
            .putLong("key_refresh_config_interval", 3_600_000)
            .putString("key_host_confighttpsaccount.test", "{\"sg\":\"https://sg.account.test:8443\",\"default\":\"https://www.account.test\"}")
            .putString("key_user_region", "SG")
            .commit()

        client.newCall(Request.Builder().url("https://account.test/login").build()).execute().close()

        assertEquals(listOf("https://sg.account.test:8443/login"), sent)
        assertEquals("SG", store.region)
        assertEquals("https://www.account.test", store.hostConfigs.getValue("httpsaccount.test").hostUrls["default"])
        assertTrue(HostConfigInterceptor.hostConfigSuccess.get())
    }
}
