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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * An account server's 301 answer names the user's region and its hosts: the request is sent again, the
 * hosts are kept, and later requests go to the region's host (the interceptors in RetrofitFactory's order).
 */
@RunWith(RobolectricTestRunner::class)
class AcCode301InterceptorTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val store = HostConfigStore.Holder.INSTANCE
    private val sent = mutableListOf<String>()
    private val replies = ArrayDeque<String>()

    private val client = OkHttpClient.Builder()
        .addInterceptor(HostRedirectInterceptor())
        .addInterceptor(AcCode301Interceptor().also { it.context = context })
        .addInterceptor(Interceptor { chain ->
            sent.add(chain.request().url.toString())
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(replies.removeFirst().toResponseBody()).build()
        }).build()

    private fun resetStore() {
        AcPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        store.hostConfigs.clear()
        store.region = null
        store.cachedHost = null
    }

    @Before fun setUp() = resetStore()
    @After fun tearDown() = resetStore()

    private fun call(path: String) =
        client.newCall(Request.Builder().url("https://account.test/$path").build()).execute().use { it.body!!.string() }

    @Test
    fun a301AnswerSwitchesLaterRequestsToTheRegionsHost() {
        replies.add("{\"code\":200}")
        call("plain")
        replies.addAll(listOf(
            "{\"code\":301,\"envelope\":{\"data\":{\"region\":\"EU\",\"hostUrlMap\":{\"eu\":\"https://eu.account.test:8443\",\"default\":\"https://www.account.test\"}}}}",
            "{\"code\":200,\"data\":\"again\"}",
        ))
        assertEquals("{\"code\":200,\"data\":\"again\"}", call("login"))
        replies.add("{\"code\":200}")
        call("next")

        assertEquals(listOf(
            "https://account.test/plain", "https://account.test/login", "https://account.test/login",
            "https://eu.account.test:8443/next",
        ), sent)
        assertEquals("EU", store.region)
        val prefs = AcPreferences.getInstance(context).sharedPreferences
        assertEquals("EU", prefs.getString("key_user_region", null))
        assertEquals("https://eu.account.test:8443", store.hostConfigs.getValue("httpsaccount.test").hostUrls["eu"])
    }
}
