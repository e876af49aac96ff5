package com.oplus.norvono.rule.http

import android.util.Base64
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The rule server's client: a POSTed body leaves encrypted under the client's session key, and a
 * reply whose "data" is encrypted under that key reaches the caller as plain JSON.
 */
@RunWith(RobolectricTestRunner::class)
class RuleEncryptInterceptorTest {

    private var received = ""

    // Stands in for the rule server: it answers with the encrypted data it was sent, so the reply
    // carries data under the client's own session key.
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/rule") { exchange ->
            received = exchange.requestBody.readBytes().decodeToString()
            val reply = JSONObject().put("code", 0).put("data", JSONObject(received).getString("encryptData"))
                .toString().toByteArray()
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    private fun post(plain: String): String {
        val request = Request.Builder().url("http://127.0.0.1:${server.address.port}/rule")
            .post(plain.toRequestBody("application/json".toMediaType())).build()
        return OkHttpClientManager.mClient.newCall(request).execute().use { it.body!!.string() }
    }

    @Test
    fun aPostedRuleRequestLeavesEncryptedAndItsReplyIsDecrypted() {
        val plain = """{"deviceType":"phone","version":3}"""
        val answer = post(plain)

        val sent = JSONObject(received)
        assertFalse(sent.getString("encryptData").contains("deviceType"))
        assertEquals(0, JSONObject(answer).getInt("code"))
        val data = JSONObject(answer).getJSONObject("data")
        assertEquals("phone", data.getString("deviceType"))
        assertEquals(3, data.getInt("version"))
    }

    // No public keyset is set here, so the session key cannot be wrapped; it must not go out in
    // its place, where it would open the data sent beside it.
    @Test
    fun theSessionKeyDoesNotLeaveInClearWhenItCannotBeWrapped() {
        val plain = """{"deviceType":"watch"}"""
        post(plain)

        val sent = JSONObject(received)
        val (data, iv) = sent.getString("encryptData").split("%IV1%")
        val opened = runCatching {
            val key = SecretKeySpec(Base64.decode(sent.getString("encryptKey"), Base64.DEFAULT), "AES")
            Cipher.getInstance("AES/CTR/NoPadding")
                .apply { init(Cipher.DECRYPT_MODE, key, IvParameterSpec(Base64.decode(iv, Base64.NO_WRAP))) }
                .doFinal(Base64.decode(data, Base64.NO_WRAP)).decodeToString()
        }.getOrNull()
        assertNotEquals(plain, opened)
    }
}
