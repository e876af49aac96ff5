package app.mapping

import android.content.Context
import android.util.Base64
import android.util.Log
import okhttp3.Request
import retrofit2.Invocation
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType
import java.util.UUID

/**
 * Shared helpers: the application context and start flag, the reflection helpers of the service
 * interfaces (types, method and parameter errors, request annotations) and exception logging.
 */
object AppUtils {

    /**
     * The app secret that signs the remote-desktop cloud's requests: the one that CloudWebSocket signs with for the
     * same app key ("YOUR_APP_KEY", which DomainNameConnection sends too).
     */
    @Volatile
    @JvmStatic
    var appSecret: String? = "YOUR_APP_SECRET"

    /**
     * The lowercase hex HMAC-SHA256, keyed with [appSecret], of the cloud's signed string, as CloudWebSocket's
     * cloudSignature forms it: app key, timestamp, nonce, path, query (none), body and app secret, joined by '&'.
     * Fails while no app secret is set.
     */
    fun hmacSha256Sign(timestamp: String, nonce: String, uri: String, body: String): Result<String> = runCatching {
        val secret = appSecret ?: throw IllegalStateException("no app secret to sign with")
        val mac = javax.crypto.Mac.getInstance("HmacSHA256")
        mac.init(javax.crypto.spec.SecretKeySpec(secret.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        mac.doFinal(listOf("YOUR_APP_KEY", timestamp, nonce, uri, "", body, secret).joinToString("&").toByteArray(Charsets.UTF_8))
            .joinToString("") { String.format("%02x", it) }
    }

    /** The application context, set once by whoever starts first. */
    @JvmField
    var appContext: Context? = null

    /** Set once the feature that gates contract scanning has started. */
    @JvmField
    var initialized: Boolean = false

    /** The unsigned big-endian number in length bytes of data from offset (an EC point coordinate). */
    @JvmStatic
    fun unsignedBigIntegerFromRange(offset: Int, length: Int, data: ByteArray): java.math.BigInteger =
        java.math.BigInteger(1, data.copyOfRange(offset, offset + length))

    /** The class a type stands for: the raw type of a parameterized type, the array class of an array. */
    @JvmStatic
    fun getRawClass(type: Type): Class<*> = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as Class<*>
        is GenericArrayType -> java.lang.reflect.Array.newInstance(getRawClass(type.genericComponentType), 0).javaClass
        is TypeVariable<*> -> Any::class.java
        is WildcardType -> getRawClass(type.upperBounds[0])
        else -> throw IllegalArgumentException("Unexpected type: $type (${type.javaClass.name})")
    }

    /** The first type argument: String of Call<String>; a wildcard gives its upper bound. */
    @JvmStatic
    fun getFirstTypeArgument(type: Type): Type {
        val argument = (type as ParameterizedType).actualTypeArguments[0]
        return if (argument is WildcardType) argument.upperBounds[0] else argument
    }

    /** Whether a type variable or wildcard appears anywhere in the type. */
    @JvmStatic
    fun containsTypeVariable(type: Type?): Boolean = when (type) {
        is Class<*> -> false
        is ParameterizedType -> type.actualTypeArguments.any { containsTypeVariable(it) }
        is GenericArrayType -> containsTypeVariable(type.genericComponentType)
        is TypeVariable<*>, is WildcardType -> true
        else -> false
    }

    /** An error about the method: the message (with its %-arguments) and the method it is about. */
    @JvmStatic
    fun buildMethodError(method: Method, cause: Throwable?, message: String, args: Array<Any>): RuntimeException =
        IllegalArgumentException(
            String.format(message, *args) + "\n    for method " + method.declaringClass.simpleName + "." + method.name,
            cause
        )

    /** An error about one parameter of the method; the index counts from 0, the text from 1. */
    @JvmStatic
    fun buildParameterError(method: Method, index: Int, message: String): RuntimeException =
        buildMethodError(method, null, "$message (parameter #${index + 1})", arrayOf())

    /** The outcome of an account network call for the trace chain: its code, the host and the message. */
    @JvmStatic
    fun buildErrorMap(code: Int, host: String?, msg: String?): Map<String, String?> =
        mapOf("code" to code.toString(), "host" to host, "msg" to msg)

    /** The annotation of the service method that made the request, or null. */
    @JvmStatic
    fun <A : Annotation> findRequestAnnotation(request: Request, annotationClass: Class<A>): A? =
        request.tag(Invocation::class.java)?.method()?.getAnnotation(annotationClass)

    /** The bytes of a Base64 key text, as a key spec takes them. */
    @JvmStatic
    fun decodeKey(key: String): ByteArray = Base64.decode(key, Base64.DEFAULT)

    /** A fresh random id for tracing one request: 32 hex digits. */
    @JvmStatic
    fun generateRandomId(): String = UUID.randomUUID().toString().replace("-", "")

    /** Whether a transport type takes the Wi-Fi socket link: WLAN (8), or P2P (1), which the socket parameters treat alike. */
    @JvmStatic
    fun isTargetCode(transportType: Int): Boolean = transportType == 8 || transportType == 1

    @JvmStatic
    fun logException(e: Throwable?) {
        Log.w("AppUtils", Log.getStackTraceString(e))
    }

}
