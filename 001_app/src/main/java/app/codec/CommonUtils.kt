package app.codec

import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Process
import android.util.Log
import android.view.View
import android.view.animation.PathInterpolator
import com.oplus.os.OplusBuild
import android.animation.ObjectAnimator
import encoding.ParsingUtils
import nfc.strategy.RelayProtocol
import java.lang.reflect.Method
import com.google.gson.Gson
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive

/**
 * Shared helpers that files of every part call as `CommonUtils.x`: lazy holders, collections,
 * byte and hex codecs, JSON, coroutine state and a few platform look-ups. Members that need the
 * program's own types are extensions beside this file, so that this object builds on its own.
 */
object CommonUtils {
    private val gson = Gson()

    /** The application context, set once the application has its context (read from Java). */
    lateinit var appContext: Context

    /** Logging switch of the wifi tunnel observers. */
    @JvmField
    var loggable: Boolean = false

    /** State of the device connect dialog, written by the dialog activity. */
    @JvmField
    var isDialogShowing: Boolean = false

    @JvmField
    var isDialogHidden: Boolean = false

    /** Cleared once a fresh RSA key has been fetched after the server reported it expired. */
    @JvmField
    var rsaKeyExpired: Boolean = false

    /** The fusion service configuration of the last BLE discovery service created (nothing reads it yet). */
    @JvmField
    var config: Any? = null

    /** The server's RSA public key (hex) that Code222Interceptor stored; empty before the first. */
    @JvmStatic
    fun getRsaPublicKey(context: Context): String? =
        AcPreferences.getInstance(context).sharedPreferences.getString("key_rsa_pubkey", "")

    /**
     * Whether [signedData] is the capability server's signature (SHA256withECDSA under
     * [publicKey], Base64 X.509) of an auth code for [packageName] as signed by one of its signing
     * certificates [signatures]: over the flag byte, the version, the package name, the
     * certificate digest, the realm code and, for a multi-signed code, its expiration time.
     */
    @JvmStatic
    fun verifySignatures(
        context: Context, packageName: String?, multiSigned: Boolean, packageBytes: ByteArray,
        version: ByteArray, realmCode: ByteArray, expirationTime: ByteArray, signedData: ByteArray,
        signatures: Array<String>, publicKey: String
    ): Boolean {
        val key = java.security.KeyFactory.getInstance("EC")
            .generatePublic(java.security.spec.X509EncodedKeySpec(android.util.Base64.decode(publicKey, android.util.Base64.DEFAULT)))
        return signatures.any { certificateDigest ->
            val verifier = java.security.Signature.getInstance("SHA256withECDSA")
            verifier.initVerify(key)
            verifier.update(packageBytes)
            verifier.update(version)
            verifier.update(packageName.orEmpty().toByteArray(Charsets.UTF_8))
            verifier.update(certificateDigest.toByteArray(Charsets.UTF_8))
            verifier.update(realmCode)
            if (multiSigned) {
                verifier.update(expirationTime)
            }
            try {
                verifier.verify(signedData)
            } catch (e: java.security.SignatureException) {
                false
            }
        }
    }

    // ---- lazy holders: every form builds its value once, on first read ----

    @JvmStatic
    fun <T> lazyInit(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)

    @JvmStatic
    fun <T> lazy(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)

    @JvmStatic
    fun <T> lazyOf(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)

    @JvmStatic
    fun <T> lazyProvider(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)

    @JvmStatic
    fun <T> lazySynchronized(initializer: () -> T): Lazy<T> =
        kotlin.lazy(LazyThreadSafetyMode.SYNCHRONIZED, initializer)

    // ---- collections ----

    @JvmStatic
    fun <T> setOf(vararg elements: T): Set<T> = linkedSetOf(*elements)

    @JvmStatic
    fun <T> listOf(vararg elements: T): List<T> = elements.toList()

    @JvmStatic
    fun <T> arrayListOf(vararg elements: T): ArrayList<T> = ArrayList(elements.asList())

    @JvmStatic
    fun <T> newArrayList(vararg elements: T): ArrayList<T> = ArrayList(elements.asList())

    @JvmStatic
    fun <E : Enum<E>> createEnumEntries(entries: Array<E>): List<E> = entries.toList()

    // ---- JSON ----

    /** The object as JSON, or null when it is null or cannot be written. */
    @JvmStatic
    fun toJsonOrNull(value: Any?): String? =
        if (value == null) null else try { gson.toJson(value) } catch (e: Exception) { null }

    @JvmStatic
    fun <T> fromJsonString(type: java.lang.reflect.Type, json: String?): T? =
        if (json.isNullOrEmpty()) null else try { gson.fromJson<T>(json, type) } catch (e: Exception) { null }

    /** Unescapes the `\"` that JSONObject.toString leaves around nested JSON strings. */
    @JvmStatic
    fun normalizeJsonQuotes(json: String): String =
        json.replace("\\\"", "\"").replace("\"{", "{").replace("}\"", "}")

    // ---- errors and coroutines ----

    @JvmStatic
    fun stackTraceToString(throwable: Throwable?): String {
        if (throwable == null) return ""
        val writer = StringWriter()
        PrintWriter(writer).use { throwable.printStackTrace(it) }
        return writer.toString()
    }

    @JvmStatic
    fun getStackTraceString(throwable: Throwable?): String = Log.getStackTraceString(throwable)

    @JvmStatic
    fun newCancellation(message: String, cause: Throwable?): CancellationException =
        CancellationException(message, cause)

    @JvmStatic
    fun isActive(context: CoroutineContext): Boolean = context.isActive

    @JvmStatic
    fun isContextActive(context: CoroutineContext): Boolean = context.isActive

    @JvmStatic
    fun isCoroutineActive(context: CoroutineContext): Boolean = context.isActive

    @JvmStatic
    suspend fun joinSuspend(job: Job) = job.join()

    // ---- bytes and hex ----

    /** Joins the parts with ':' into one cache key. */
    @JvmStatic
    fun joinKey(vararg parts: Any?): String = parts.joinToString(":")

    @JvmStatic
    fun toBigEndianBytes(value: Int): ByteArray = intToBytes(value)

    @JvmStatic
    fun intToBytes(value: Int): ByteArray = byteArrayOf(
        (value ushr 24).toByte(), (value ushr 16).toByte(), (value ushr 8).toByte(), value.toByte()
    )

    /** The low two bytes of the value, high byte first (a length field). */
    @JvmStatic
    fun toTwoBytes(value: Int): ByteArray = byteArrayOf((value ushr 8).toByte(), value.toByte())

    @JvmStatic
    fun concatBytes(vararg parts: ByteArray): ByteArray {
        val out = ByteArray(parts.sumOf { it.size })
        var offset = 0
        for (part in parts) {
            part.copyInto(out, offset)
            offset += part.size
        }
        return out
    }

    @JvmStatic
    fun concatBytes(first: Byte, rest: ByteArray): ByteArray = concatBytes(byteArrayOf(first), rest)

    @JvmStatic
    fun concatByteArrays(vararg parts: ByteArray): ByteArray = concatBytes(*parts)

    /** The bits of value under mask, shifted down to bit 0. */
    @JvmStatic
    fun getBitField(value: Int, mask: Int): Int = (value and mask) ushr Integer.numberOfTrailingZeros(mask)

    @JvmStatic
    fun bytesToHex(bytes: ByteArray?): String =
        bytes?.joinToString("") { String.format("%02x", it.toInt() and 0xFF) } ?: ""

    @JvmStatic
    fun toHexString(value: Int): String = Integer.toHexString(value)

    @JvmStatic
    fun hexStringToBytes(hex: String): ByteArray {
        val clean = if (hex.length % 2 == 0) hex else "0$hex"
        return ByteArray(clean.length / 2) { clean.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
    }

    @JvmStatic
    fun hexToBytes(hex: String): ByteArray = hexStringToBytes(hex)

    /** "aa:bb:cc:dd:ee:ff" as its six bytes; a null or malformed address gives an empty array. */
    @JvmStatic
    fun parseAddress(address: String?): ByteArray = try {
        address?.split(':')?.map { it.toInt(16).toByte() }?.toByteArray() ?: ByteArray(0)
    } catch (e: NumberFormatException) {
        ByteArray(0)
    }

    @JvmStatic
    fun toByteArray(text: String?): ByteArray = text?.toByteArray(Charsets.UTF_8) ?: ByteArray(0)

    @JvmStatic
    fun md5Hex(text: String?): String =
        bytesToHex(MessageDigest.getInstance("MD5").digest((text ?: "").toByteArray(Charsets.UTF_8)))

    /** The "version" of a JSON config read from the stream, or null when it has none or is not JSON. */
    @JvmStatic
    fun parseVersionFromStream(input: java.io.InputStream): Int? = try {
        val json = org.json.JSONObject(input.bufferedReader(Charsets.UTF_8).readText())
        if (json.has("version")) json.getInt("version") else null
    } catch (e: Exception) { null }

    /** The "version" of the JSON config file at path, or null when it is missing, unreadable or has none. */
    @JvmStatic
    fun parseVersionFromFile(path: String): Int? = try {
        File(path).inputStream().use { parseVersionFromStream(it) }
    } catch (e: Exception) { null }

    @JvmStatic
    fun readAllBytes(file: File): ByteArray = try { file.readBytes() } catch (e: Exception) { ByteArray(0) }

    @JvmStatic
    fun aesGcmDecrypt(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
        return cipher.doFinal(data)
    }

    // ---- addresses ----

    @JvmStatic
    fun isIpv4(ip: String?): Boolean = ip != null && IPV4.matches(ip)

    @JvmStatic
    fun isIpv6(ip: String?): Boolean = ip != null && ip.contains(':') && try {
        InetAddress.getByName(ip) is Inet6Address
    } catch (e: Exception) {
        false
    }

    @JvmStatic
    fun isIp(host: String?): Boolean = isIpv4(host) || isIpv6(host)

    @JvmStatic
    fun ipToBytes(ip: String): ByteArray = when {
        isIpv4(ip) -> ip.split('.').map { it.toInt().toByte() }.toByteArray()
        isIpv6(ip) -> (InetAddress.getByName(ip) as Inet6Address).address
        else -> ByteArray(0)
    }

    private val IPV4 = Regex("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)")

    /** An empty array for a null or empty address, else the address bytes. */
    @JvmStatic
    fun emptyBytes(ip: String?): ByteArray = if (ip.isNullOrEmpty()) ByteArray(0) else ipToBytes(ip)

    /** A WifiInfo IPv4 address as the four bytes the WLAN pairing peer reads back big-endian. */
    @JvmStatic
    fun emptyBytes(ip: Int): ByteArray = intToBytes(ip)

    @JvmStatic
    fun maskLeadingHalf(value: String): String = ParsingUtils.maskLeadingHalf(value)

    /**
     * Stands where the code un-hides its own hidden strings: by the house rules no decoder is
     * written, so the text is handed back as given.
     */
    @JvmStatic
    fun xorTransform(text: String?): String? = text

    /** The reverse of utils.CommonUtils.fadeIn: alpha 1 to 0 over 340 ms on the same curve. */
    @JvmStatic
    fun fadeOut(view: View) {
        val animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f)
        animator.duration = 340
        animator.interpolator = PathInterpolator(0.4f, 0.0f, 0.6f, 1.0f)
        animator.start()
    }

    /** Invokes the method on target with the arguments; null for a null return or a reflection error. */
    @JvmStatic
    fun invokeMethodWithArgs(method: Method, target: Any?, vararg args: Any?): Any? = try {
        method.invoke(target, *args)
    } catch (e: ReflectiveOperationException) {
        null
    } catch (e: IllegalArgumentException) {
        null
    }

    // ---- platform ----

    @JvmStatic
    fun getCurrentProcessName(context: Context): String {
        val pid = Process.myPid()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        return am?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
            ?: Application.getProcessName()
    }

    /**
     * The revision code of this app's installed split [splitName], or 0 when it is not installed.
     */
    @JvmStatic
    fun getSplitInstallVersion(context: Context, splitName: String): Int {
        val info = try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: android.content.pm.PackageManager.NameNotFoundException) {
            return 0
        }
        val index = info.splitNames?.indexOf(splitName) ?: -1
        return if (index >= 0) info.splitRevisionCodes?.getOrNull(index) ?: 0 else 0
    }

    @JvmStatic
    fun getTopActivityComponent(): ComponentName? = try {
        val am = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        @Suppress("DEPRECATION")
        am.getRunningTasks(1)?.firstOrNull()?.topActivity
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * The type of the active network as ConnectivityManager numbers it (TYPE_MOBILE, TYPE_WIFI, ...),
     * or -1 when there is none or the application context is not set yet.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getNetworkType(): Int {
        if (!this::appContext.isInitialized) return -1
        val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return -1
        return cm.activeNetworkInfo?.type ?: -1
    }

    /** The OS's own SDK version code (OplusBuild's), or -1 where the ROM lacks that class. */
    @JvmStatic
    fun readSdkVersion(): Int = try {
        OplusBuild.getOplusOSVERSION()
    } catch (e: NoClassDefFoundError) {
        -1
    }

    /** android.os.SystemProperties found by reflection, or null where the class is missing. */
    @JvmStatic
    val systemProperties: Class<*>?
        get() = try { Class.forName("android.os.SystemProperties") } catch (e: Throwable) { null }

    /**
     * The broadcast that hands a relay to the synergy app [synergyPackage]: the same intent as
     * InterConnectProxy's own, with the relay's type, package and activity in place of 0 and "".
     */
    @JvmStatic
    fun buildSynergyIntent(relay: RelayProtocol, synergyPackage: String, remoteDeviceId: String?, section: Int): Intent {
        val intent = Intent()
        intent.setPackage(synergyPackage)
        intent.action = "com.oplus.synergy.action.synergy_4oaf"
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        intent.putExtra("relay_type", relay.relayType)
        intent.putExtra("pkg", relay.packageName)
        intent.putExtra("activity", relay.activityName)
        intent.putExtra("remoteDeviceId", remoteDeviceId)
        intent.putExtra("sceneType", 1)
        intent.putExtra("nfc_section", section)
        return intent
    }
}
