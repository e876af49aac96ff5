/*
 * Encrypts POST bodies and decrypts the "data" field of responses for the rule server. Each
 * request body is encrypted with AES-CTR under a per-instance key. That key is itself encrypted
 * with a Tink hybrid keyset built from OkHttpClientManager.PUBLIC_KEY, and both are sent as an
 * EncryptEntry JSON object. The response's "data" string is then decrypted with the same key and
 * put back into the JSON as an object or array. mPassword is never reassigned here, so one
 * interceptor instance uses one key for all its requests and responses.
 */
package com.oplus.norvono.rule.http

import android.annotation.SuppressLint
import android.util.Base64
import android.util.Log
import androidx.annotation.Keep
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite
import com.google.gson.JsonParser
import com.oplus.norvono.util.toJson
import com.google.crypto.tink.CleartextKeysetHandle
import com.google.crypto.tink.HybridEncrypt as HybridEncrypter
import com.google.crypto.tink.hybrid.HybridConfig as CryptoConfigRegistry
import com.google.crypto.tink.proto.Keyset as KeysetProto
import java.io.ByteArrayInputStream
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject

@SuppressLint("LintError")
class RuleEncryptInterceptor : Interceptor {
    companion object {
        private const val KEY_DATA = "data"
        private const val TAG = "RuleEncryptInterceptor"
    }

    private val AES = "AES"
    private val AES_MODE = "AES/CTR/NoPadding"
    private val MIN_KEY_SIZE = 256
    private val TINK_ECIES = "tink_ecies"
    /**
     * Joins the Base64 ciphertext and Base64 IV into one string, as "cipher%IV1%iv". The Base64
     * alphabet has no '%', so splitting on it is unambiguous.
     */
    private val IV_CONNECT = "%IV1%"

    private val mMediaTypeJson = "application/json; charset=utf-8"
    /**
     * A Base64 256-bit AES key created once per interceptor and used both to encrypt requests and
     * to decrypt responses.
     */
    private var mPassword = generateKey()

    private fun decrypt(key: String, data: String): String {
        return try {
            // The input must look like "ciphertext%IV1%iv". Text without the separator makes
            // result[1] throw, which lands in the catch.
            val result = data.split(IV_CONNECT)
            val first = result[0]
            val last = result[1]
            val ciphertext = Base64.decode(first, Base64.NO_WRAP)
            val iv = Base64.decode(last, Base64.NO_WRAP)
            val secretKey = SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), AES)
            val cipher = Cipher.getInstance(AES_MODE).apply {
                init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(iv))
            }
            String(cipher.doFinal(ciphertext), StandardCharsets.UTF_8)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            // On any failure the key text is returned instead of plaintext. Base64 text never
            // starts with '{' or '[' and is not "null", so decryptObject then leaves "data" as it
            // was.
            key
        }
    }

    private fun decryptObject(response: String): String {
        return try {
            // Reads "data" as a string with Gson. If the field is missing or is not a primitive,
            // this throws and the method returns an empty string.
            val jsonDataField = JsonParser()
                .parse(response).asJsonObject[KEY_DATA]
                .asString

            val decryptData = decrypt(mPassword, jsonDataField)

            // Rebuilds the full response with org.json, replacing "data" with parsed JSON. For
            // example, decrypted text {"id":1} becomes an object, "[...]" becomes an array and
            // "null" becomes an empty object. Any other text leaves the encrypted string in place.
            JSONObject(response).apply {
                when {
                    decryptData.startsWith("{") -> {
                        val json = JSONObject(decryptData)
                        put(KEY_DATA, json)
                    }
                    decryptData.startsWith("[") -> {
                        val json = JSONArray(decryptData)
                        put(KEY_DATA, json)
                    }
                    decryptData == "null" -> {
                        val json = JSONObject()
                        put(KEY_DATA, json)
                    }
                }
            }.toString()
        } catch (e: Exception) {
            Log.e(TAG, "decrypt object err,  $e")
            ""
        }
    }

    /**
     * Transform the request body to encryptJson request body.
     */
    private fun encrypt(plain: String): String {
        try {
            // Registers the Tink hybrid key types so that getPrimitive can build a HybridEncrypt.
            // A failure is only logged, and the encryption below still runs.
            CryptoConfigRegistry.register()
        } catch (e: Exception) {
            Log.e(TAG, "tink init error $e")
        }
        // The same key is used twice: as the AES key for the body, and, wrapped by processDataRSA,
        // as encryptKey.
        val data = encrypt(plain, mPassword)
        return EncryptEntry(
            processDataRSA(mPassword),
            data
        ).toJson()
    }

    private fun generateKey(): String {
        val keyGen = KeyGenerator.getInstance(AES)
        keyGen.init(MIN_KEY_SIZE, SecureRandom())
        return Base64.encodeToString(keyGen.generateKey().encoded, Base64.DEFAULT)
    }

    /**
     * Decodes the Base64 Tink keyset in PUBLIC_KEY, builds a HybridEncrypt from it and encrypts
     * the input with "tink_ecies" as context info. Returns Base64 without line breaks, or "" on
     * any error.
     */
    private fun processDataRSA(input: String): String {
        try {
            val publicKeyBytes: ByteArray = Base64.decode(OkHttpClientManager.PUBLIC_KEY, Base64.NO_WRAP)
            ByteArrayInputStream(publicKeyBytes).use { inputStream ->
                val publicKeyHandle = KeysetProto.parseFrom(inputStream, ExtensionRegistryLite.getEmptyRegistry())
                // An empty keyset is rejected before a primitive is requested from it.
                if (publicKeyHandle.getKeyCount() <= 0) {
                    throw GeneralSecurityException("empty keyset")
                }
                val hybridEncrypt = CleartextKeysetHandle.fromKeyset(publicKeyHandle).getPrimitive(HybridEncrypter::class.java)
                return Base64.encodeToString(hybridEncrypt.encrypt(input.toByteArray(), TINK_ECIES.toByteArray()), Base64.NO_WRAP)
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
        }
        return ""
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        //Get the original requests
        var request = chain.request()

        val mediaType = mMediaTypeJson.toMediaTypeOrNull()

        // Only POST bodies are encrypted. Other methods go out unchanged, but their responses
        // still pass through decryptObject.
        if (request.method == "POST") {
            val requestBody = request.body
            val buffer = Buffer()
            // A POST without a body writes nothing, so an empty string is encrypted and sent.
            requestBody?.writeTo(buffer)

            val body = buffer.readUtf8()
            buffer.close()
            val data = encrypt(body)
            val newRequestBody = data.toRequestBody(mediaType)
            request = request.newBuilder()
                .method(request.method, newRequestBody)
                .build()
        }
        val response = chain.proceed(request)
        val responseBody = response.body!!
        // string() consumes the body, so from here on only this copy of the text is available for
        // rebuilding the response.
        val data = responseBody.string()
        return try {
            val newBodyData = decryptObject(data)
            responseBody.close()
            val newResponseBody = newBodyData.toResponseBody(mediaType)
            // The rebuilt response keeps the original status and headers; only the body is swapped
            // for the decrypted JSON.
            response.newBuilder().body(newResponseBody).build().also {
                it.close()
            }
        } catch (e: Exception) {
            Log.e(TAG, "intercept error, $e")
            response
        }
    }

    /**
     * No IV is passed, so the cipher generates a random one, read back through cipher.iv. The
     * output is "Base64(ciphertext)%IV1%Base64(iv)", or "" on error.
     */
    private fun encrypt(plain: String, key: String): String {
        return try {
            val secrete = SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), AES)
            val cipher = Cipher.getInstance(AES_MODE).apply {
                init(Cipher.ENCRYPT_MODE, secrete)
            }

            val iv = Base64.encodeToString(cipher.iv, Base64.NO_WRAP)
            Base64.encodeToString(cipher.doFinal(plain.toByteArray()), Base64.NO_WRAP) +
                    IV_CONNECT + iv
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            ""
        }
    }

    /**
     * Serialized by toJson as the request body, with the keys encryptKey and encryptData.
     */
    @Keep
    data class EncryptEntry(
            val encryptKey: String?,
            val encryptData: String?)
}
