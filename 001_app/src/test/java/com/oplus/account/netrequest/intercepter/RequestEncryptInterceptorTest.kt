package com.oplus.account.netrequest.intercepter

import android.content.Context
import android.util.Base64
import app.codec.AcPreferences
import com.oplus.account.netrequest.annotation.AcNeedEncrypt
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST
import java.security.KeyPair
import java.security.KeyPairGenerator
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * An account request marked for encryption goes out as "RSA(key).RSA(iv).AES(body)" under the server's
 * stored public key, and the server's AES-encrypted answer comes back to the caller as plain JSON.
 */
@RunWith(RobolectricTestRunner::class)
class RequestEncryptInterceptorTest {
    interface AccountApi {
        @AcNeedEncrypt @POST("login") fun login(@Body body: RequestBody): Call<ResponseBody>
    }

    private val context: Context = RuntimeEnvironment.getApplication()
    private val serverKeys: KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
    private val received = mutableListOf<String>()
    private val sealed = mutableListOf<String>()

    private fun resetPreferences() =
        AcPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    @Before
    fun storeServerKey() {
        resetPreferences()
        val hex = serverKeys.public.encoded.joinToString("") { "%02x".format(it) }
        AcPreferences.getInstance(context).editor.putString("key_rsa_pubkey", hex).commit()
    }

    @After fun tearDown() = resetPreferences()

    private fun aes(mode: Int, key: ByteArray, iv: ByteArray, data: ByteArray) =
        Cipher.getInstance("AES/CTR/NoPadding").apply { init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv)) }.doFinal(data)

    /** The account server: opens the sealed body with its private key and answers under the client's AES key. */
    private val server = Interceptor { chain ->
        val body = Buffer().also { chain.request().body!!.writeTo(it) }.readUtf8()
        val (sealedKey, sealedIv, data) = body.split(".")
        val rsa = Cipher.getInstance("RSA/ECB/OAEPPadding").apply { init(Cipher.DECRYPT_MODE, serverKeys.private) }
        val key = rsa.doFinal(Base64.decode(sealedKey, Base64.NO_WRAP))
        val iv = rsa.doFinal(Base64.decode(sealedIv, Base64.NO_WRAP))
        sealed.add(Base64.encodeToString(key + iv, Base64.NO_WRAP))
        received.add(String(aes(Cipher.DECRYPT_MODE, key, iv, Base64.decode(data, Base64.NO_WRAP))))
        val answer = Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, key, iv, "{\"code\":200}".toByteArray()), Base64.NO_WRAP)
        Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .body(answer.toResponseBody()).build()
    }

    private fun api(): AccountApi {
        val client = OkHttpClient.Builder()
            .addInterceptor(RequestEncryptInterceptor().also { it.context = context })
            .addInterceptor(ResponseDecryptInterceptor())
            .addInterceptor(server).build()
        return Retrofit.Builder().baseUrl("https://account.test/").client(client).build().create(AccountApi::class.java)
    }

    @Test
    fun theBodyIsSealedForTheServerAndTheAnswerOpenedForTheCaller() {
        val answer = api().login("{\"user\":\"u1\"}".toRequestBody("application/json".toMediaType())).execute().body()!!.string()

        assertEquals(listOf("{\"user\":\"u1\"}"), received)
        assertEquals("{\"code\":200}", answer)
    }

    /** AES/CTR under one key and counter for two bodies would give away their XOR. */
    @Test
    fun eachRequestIsSealedUnderItsOwnKeyAndCounterAndItsAnswerOpened() {
        val api = api()
        val answers = listOf("{\"user\":\"u1\"}", "{\"user\":\"u2\"}").map {
            api.login(it.toRequestBody("application/json".toMediaType())).execute().body()!!.string()
        }

        assertEquals(2, sealed.distinct().size)
        assertEquals(listOf("{\"code\":200}", "{\"code\":200}"), answers)
    }
}
