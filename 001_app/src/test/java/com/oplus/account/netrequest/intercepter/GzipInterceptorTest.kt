package com.oplus.account.netrequest.intercepter

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import okio.GzipSource
import okio.buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Account request bodies go out gzip-compressed and marked so; a body already encoded passes as it is. */
@RunWith(RobolectricTestRunner::class)
class GzipInterceptorTest {
    private val sent = mutableListOf<Pair<Request, ByteArray>>()

    private val client = OkHttpClient.Builder()
        .addInterceptor(GzipInterceptor())
        .addInterceptor(Interceptor { chain ->
            val buffer = Buffer()
            chain.request().body?.writeTo(buffer)
            sent.add(chain.request() to buffer.readByteArray())
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("".toResponseBody()).build()
        }).build()

    private fun post(request: Request.Builder) = client.newCall(
        request.url("https://account.test/api").post("{\"a\":1}".toRequestBody("application/json".toMediaType())).build()
    ).execute().close()

    @Test
    fun bodiesAreGzippedUnlessAlreadyEncoded() {
        post(Request.Builder())
        val (zipped, bytes) = sent.single()
        assertEquals("gzip", zipped.header("Content-Encoding"))
        assertEquals("application/json; charset=utf-8", zipped.body!!.contentType().toString())
        assertEquals("{\"a\":1}", GzipSource(Buffer().write(bytes)).buffer().readUtf8())

        sent.clear()
        post(Request.Builder().header("Content-Encoding", "identity"))
        assertEquals("identity", sent.single().first.header("Content-Encoding"))
        assertEquals("{\"a\":1}", String(sent.single().second))

        sent.clear()
        client.newCall(Request.Builder().url("https://account.test/api").build()).execute().close()
        assertNull(sent.single().first.header("Content-Encoding"))
    }
}
