package com.oplus.account.netrequest.intercepter

import android.content.Context
import android.util.Base64
import org.robolectric.RuntimeEnvironment
import app.codec.AcPreferences
import app.codec.CommonUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** HTTP 222 from the account server hands out a fresh RSA public key: it is stored as hex and the request is sent again. */
@RunWith(RobolectricTestRunner::class)
class Code222InterceptorTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val sent = mutableListOf<Request>()

    private fun resetPreferences() =
        AcPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    @Before fun setUp() = resetPreferences()

    @After
    fun tearDown() {
        resetPreferences()
        CommonUtils.rsaKeyExpired = false
    }

    /** A client with the interceptor before a server stand-in that answers the given codes in turn. */
    private fun client(vararg replies: Pair<Int, String>) = OkHttpClient.Builder()
        .addInterceptor(Code222Interceptor().also { it.context = context })
        .addInterceptor(Interceptor { chain ->
            val (code, body) = replies[sent.size]
            sent.add(chain.request())
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("m")
                .body(body.toResponseBody()).build()
        }).build()

    private fun call(client: OkHttpClient) =
        client.newCall(Request.Builder().url("https://account.test/api").build()).execute().use { it.code to it.body!!.string() }

    private fun storedKey() = AcPreferences.getInstance(context).sharedPreferences.getString("key_rsa_pubkey", null)

    @Test
    fun code222StoresTheKeyAsHexAndResendsTheRequest() {
        CommonUtils.rsaKeyExpired = true
        val key = Base64.encodeToString(byteArrayOf(0x01, 0x7f, 0xab.toByte()), Base64.NO_WRAP)

        assertEquals(200 to "ok", call(client(222 to key, 200 to "ok")))

        assertEquals(2, sent.size)
        assertEquals(sent[0].url, sent[1].url)
        assertEquals("017fab", storedKey())
        assertFalse(CommonUtils.rsaKeyExpired)
    }

    @Test
    fun otherCodesAndAnEmptyKeyPassWithoutResending() {
        assertEquals(200 to "ok", call(client(200 to "ok")))
        assertEquals(1, sent.size)

        sent.clear()
        val request = Request.Builder().url("https://account.test/api").build()
        assertEquals(222, client(222 to "").newCall(request).execute().use { it.code })
        assertEquals(1, sent.size)
        assertNull(storedKey())
    }
}
