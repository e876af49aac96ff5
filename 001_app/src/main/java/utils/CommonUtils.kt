/*
 * Gathers unrelated helpers in one singleton: view animations, stack inspection, guarded device
 * and network lookups, string masking and validation, buffer-pool management, IPv4 and TLV
 * parsing, and byte-level crypto helpers. It also acts as a GattServerListener with empty
 * callbacks, a TimeSource on elapsed realtime, and a Checker for Wi-Fi connectivity. Shared state
 * is the amplitude cache fields, the assetManager that asset reads need set first, the
 * debugEnabled log gate, and the global BufferPool, which must be initialized before
 * obtainBufferChecked, recycleBuffer or wrapBuffer succeed. Many lookups catch every Exception and
 * Error and return a default.
 */
package utils

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.animation.PathInterpolator

import androidx.core.content.ContextCompat

import app.contract.ErrorCode2 as ConnectErrorCode
import app.contract.ModelId
import app.contract.ServiceException
import app.request.ContractKind

import fusion.discovery.cache.PublishServiceEvent

import com.garberex.appcompat.textview.COUITextView
import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.gson.Gson
import com.heytap.accessory.nfc.sdk.ipc.data.NfcActionParcelize
import com.heytap.mcssdk.PushService
import com.heytap.msp.push.mode.MessageStat
import com.heytap.nearx.track.NearxTrackHelper
import com.heytap.statistics.NearMeStatistics
import com.oplus.ndsf.common.NDSFLogger
import com.oplus.nearx.track.TrackApi
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.breenoservice.CyraraLogger
import com.oplus.peldato.breenoservice.CyraraVoiceThresholdRecord
import com.oplus.peldato.cpkit.USBStateCallback
import com.oplus.pantaconnect.discovery.core.model.CommonDeviceState
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo

import ancs.AncsUuids as QueryIds
import ancs.QueryPayload

import pairing.AccountKeyPairingImpl
import pairing.KscPairingImpl as KscPairing
import pairing.KeyBasedImpl as KeyBasedPairer
import pairing.PairAuthentication
import pairing.PairConnectingImpl
import pairing.PairInitializationImpl
import pairing.PairResultPersistenceImpl

import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.ECPoint
import java.security.spec.EllipticCurve
import java.security.spec.X509EncodedKeySpec
import java.util.LinkedList
import java.util.NoSuchElementException
import java.util.StringTokenizer
import java.util.UUID
import java.util.regex.Pattern

import torvelin.ConnectServiceResolver
import torvelin.ConnectServiceResolver as DeviceServiceResolver

import deviceaccess.AppServiceProvider

import app.wifi.observer.ContextLookup
import settings2.ContextResolver as WlanContextLookup

import app.dialog3.NfcUtil

import app.nsd.advertise.TimeSource

import app.filter2.ConfigLookup as SecondaryConfigLookup

import app.advertise4.Checker

import app.resource.ContextProvider

import pair2.PairHandler

import buffer.BufferPool
import error.CardPayload
import app.log5.DiscLog as BufferLog

import tlv.TlvCodec
import tlv.TlvType

import bluetooth3.BluetoothDeviceWrapper
import bluetooth3.CharacteristicWriteRequest
import bluetooth3.DescriptorWriteRequest

import app.ble3.GattCharacteristicWrapper
import app.ble3.GattDescriptorWrapper
import app.ble3.GattServerListener
import app.ble3.GattServiceWrapper

import app.model.CipherPayload
import app.hex.ByteArrayExtKt2 as HexUtils
import logging.Logger2 as CryptoLog
import mcs.McsLogger
import app.wifi.WifiBridgeResolverH as WifiFactoryLookup
import app.logging.ServiceLogger
import logging.Logger2 as ReflectLog
import app.log5.DiscLog as FileLog
import nfc.settings.NearInteractionSettings
import nfc.strategy.ActionInfo
import nfc.strategy.ActionType
import encoding.ByteCodec
import encoding.DiscoveryLog
import encoding.ParsingUtils
import log2.AppCoreLog
import patterns.AddressPatterns
import deviceaccess.ToggleHolderProvider as OafSwitchLookup
import push.PushCapability

object CommonUtils: GattServerListener, TimeSource,Checker {
    /**
     * The two cache fields act as overrides for the amplitude getters. While they hold their
     * sentinels, 32767 and -32768 (Short.MAX_VALUE and Short.MIN_VALUE), the getters read the
     * stored record instead; any other value is returned as is.
     */
    var maxAmplitudeCache: Short = 32767
    var minAmplitudeCache: Short = -32768
    var maxAmplitudeLimit: Short = 32767
    var minAmplitudeLimit: Short = -32768

    /**
     * Must be assigned before openAssetStream or readAssetText is called; while it is null,
     * openAssetStream throws a RuntimeException.
     */
    var assetManager: AssetManager? = null
    var usbStateCallback: USBStateCallback? = null

    /**
     * Gates logSauDebug and logSauInfo only; logSauWarn always writes.
     */
    var debugEnabled: Boolean = false


    /**
     * Always starts from fully transparent, whatever the view's current alpha, and reaches opaque
     * over 340 ms on an ease-in-out cubic curve through control points (0.4, 0) and (0.6, 1).
     */
    fun fadeIn(view: View) {
        val objectAnimator: ObjectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f)
        objectAnimator.setDuration(340)
        objectAnimator.setInterpolator(PathInterpolator(0.4f, 0.0f, 0.6f, 1.0f))
        objectAnimator.start()

    }

    // Class and method name of the outermost frame in the first run of android.* frames
    fun getCallerClassAndMethod(): Array<String> {
        // Frames run innermost first. Example: [CommonUtils.getCallerClassAndMethod,
        // app.Foo.onClick, android.view.View.performClick, android.view.View$PerformClick.run,
        // app.Main.loop] sets the flag at index 2, returns at index 4, and reports frame 3, giving
        // View$PerformClick and run. An empty array comes back if no frame starts with "android",
        // or if android frames continue to the bottom of the stack. The prefix test also matches
        // androidx classes.
        val stackTrace = Throwable().stackTrace
        var androidFrame = false // Flag to indicate if any frame belongs to Android's classes
        for (i in stackTrace.indices) {
            val className = stackTrace[i].className
            if (className.startsWith("android")) {
                androidFrame = true
            }
            if (!className.startsWith("android") && androidFrame) {
                val callerElement = stackTrace[i - 1]
                return arrayOf(callerElement.className, callerElement.methodName)
            }
        }
        return emptyArray<String>()
    }

    fun getOsVersion(): String {
        return try {
            // lazy() builds a new Lazy on every call and reads it at once, so the resolver is
            // invoked each time and nothing is cached. A missing spec, any Exception or any Error
            // all yield an empty string.
            lazy(DeviceServiceResolver).value.device.spec?.osVersion ?: ""
        } catch (e: Exception) {
            ""
        } catch (e: Error) {
            ""
        }
    }

    @JvmStatic
    fun getMaxAmplitudeThresh(): Short {
        // The record value is trimmed of every character up to and including space before parsing.
        // A non-numeric or out-of-range string makes toShort throw NumberFormatException, which is
        // not caught. An absent record instance, or a value that trims to empty, falls back to
        // -3800. Parsed values are logged but not stored in maxAmplitudeCache.
        if (maxAmplitudeCache != 32767.toShort()) {
            return maxAmplitudeCache
        } else {
            val prefs = CyraraVoiceThresholdRecord.instance
            if (prefs != null) {
                val strValue = prefs.getString("maxAmplitudeThresh", "-3800").trim { it <= ' ' }
                if (!TextUtils.isEmpty(strValue)) {
                    val threshold = strValue.toShort()
                    CyraraLogger.logVerbose("get maxAmplitudeThresh value from db : $threshold")
                    return threshold
                }
            }
            return (-3800).toShort()
        }
    }

    fun getDeviceName(): String {
        return try {
            // Follows the same pattern as getOsVersion: a fresh Lazy per call, and an empty string
            // on a missing spec or any thrown Exception or Error. ConnectServiceResolver and
            // DeviceServiceResolver name the same type.
            lazy(ConnectServiceResolver).value.device.spec?.deviceName ?: ""
        } catch (e: Exception) {
            ""
        } catch (e: Error) {
            ""
        }
    }

    fun getLastElement(iterable: Iterable<*>): Any? {
        // Lists take an index-based path, and an empty list throws NoSuchElementException
        // explicitly. For other iterables the loop walks to the end and keeps the last element
        // seen; an empty one throws NoSuchElementException from the first next() call.
        if (iterable is List<*>) {
            if (iterable.isEmpty()) {
                throw NoSuchElementException()
            }
            return androidx.constraintlayout.motion.widget.LogHelpers.elementFromEnd(iterable, 1)
        }
        val iterator = iterable.iterator()
        var element: Any?
        do {
            element = iterator.next()
        } while (iterator.hasNext())
        return element
    }

    fun getSingleElement(collection: Set<*>): Any? {
        val iterator = collection.iterator()
        // An empty set throws NoSuchElementException here. A set with several elements throws
        // IllegalArgumentException whose message lists at most five of them. For example, seven
        // elements a to g give "expected one element but was: <a, b, c, d, e, ...>".
        val first = iterator.next()
        if (!iterator.hasNext()) {
            return first
        }
        val builder = StringBuilder("expected one element but was: <")
        builder.append(first)
        var count = 0
        while (count < 4 && iterator.hasNext()) {
            builder.append(", ")
            builder.append(iterator.next())
            count++
        }
        if (iterator.hasNext()) {
            builder.append(", ...")
        }
        builder.append('>')
        throw IllegalArgumentException(builder.toString())
    }

    @JvmStatic
    fun getMinAmplitudeThresh(): Short {
        // Mirrors getMaxAmplitudeThresh, using the -32768 sentinel and a default of -6700. The
        // same trimming, parsing and NumberFormatException behavior applies.
        if (minAmplitudeCache != (-32768).toShort()) {
            return minAmplitudeCache
        } else {
            val prefs = CyraraVoiceThresholdRecord.instance
            if (prefs != null) {
                val strValue = prefs.getString("minAmplitudeThresh", "-6700").trim { it <= ' ' }
                if (!TextUtils.isEmpty(strValue)) {
                    val threshold = strValue.toShort()
                    CyraraLogger.logVerbose("get minAmplitudeThresh value from db : $threshold")
                    return threshold
                }
            }
            return (-6700).toShort()
        }
    }

    fun getPairStateName(stateImpl: PairHandler?): String {
        // The handler is classified by runtime type in the listed order. Null and any other
        // PairHandler give "unknown". Only the first matching branch counts, so a type that
        // matches two branches reports the earlier name.
        return when (stateImpl) {
            is PairInitializationImpl -> "PairInitialization"
            is KeyBasedPairer -> "KeyBased"
            is PairAuthentication -> "PairAuthentication"
            is PairConnectingImpl -> "PairConnecting"
            is AccountKeyPairingImpl -> "AccountKeyPairing"
            is KscPairing -> "KscPairing"
            is PairResultPersistenceImpl -> "PairResultPersistence"
            else -> "unknown"
        }
    }


    fun tokenize(text: String?, delim: String?): ArrayList<String> {
        val list = ArrayList<String>();
        // StringTokenizer treats each character of delim as a separator and skips runs of them.
        // For example, "a,,b" with "," yields [a, b] with no empty tokens.
        val tokenizer: StringTokenizer = StringTokenizer(text, delim)
        while (tokenizer.hasMoreTokens()) {
            list.add(tokenizer.nextToken());
        }
        return list
    }


    @JvmStatic
    fun buildSceneUri(uri: String, `is`: Boolean): Uri {

        // With the flag set, the path is used as is. Otherwise a notify=false query parameter is
        // appended, so "x" becomes ".../x?notify=false".
        return if (`is`) Uri.parse("content://com.oplus.sceneservice.scenesprovider/$uri") else Uri.parse(
            "content://com.oplus.sceneservice.scenesprovider/" + uri + "?notify=false"
        )


    }


    fun isStatisticSwitchOn(context: Context?): Boolean {
        var switchOn = false
        // Any Throwable, including linkage errors when the statistics library is absent, is
        // swallowed and reported as off.
        try {
            switchOn = NearMeStatistics.isSwitchOn(context)
        } catch (th: Throwable) {
        }
        return switchOn
    }

    val isTrackInitialized: Boolean
        get() {
            var initialized = false
            // Reads the helper's init flag; any Throwable while reading it counts as not
            // initialized.
            try {
                initialized = NearxTrackHelper.hasInit
            } catch (th: Throwable) {
            }
            return initialized
        }


    val isTrackAvailable: Boolean
        get() {
            // Availability means only that obtaining the app instance did not throw; the instance
            // itself is discarded.
            return try {
                TrackApi.getInstanceForApp()
                true
            } catch (th: Throwable) {
                false
            }
        }


    fun maskString(
        maxDisplays: Int,
        target: String
    ): String {
        // Strings of length 0 or 1 are returned unmasked. Up to 8 characters, the first len -
        // len/2 become stars and the last len/2 stay visible, so "abcdefg" (7) gives "****efg".
        // Longer strings become "*(n)" plus their last four characters, where n = len -
        // min(maxDisplays, 8). A 20-character string with maxDisplays 4 gives "*(16)" and its last
        // four characters.
        if (target.isEmpty()) {
            return target
        }
        val len = target.length
        if (len == 1) {
            return target
        }
        val builder = StringBuilder()
        if (len <= 8) {
            val numMask = len / 2
            for (i in 0 until len) {
                if (i < len - numMask) {
                    builder.append("*")
                } else {
                    builder.append(target[i])
                }
            }
            return builder.toString()
        }
        var startIndex = maxDisplays
        if (maxDisplays > 8) {
            startIndex = 8
        }
        builder.append("*(" + (len - startIndex) + ")")
        for (i in len - 4 until len) {
            builder.append(target[i])
        }
        return builder.toString()
    }

    fun logProxyDebug(tag: String, message: String) {
        // Prefixes the tag with "Proxy." before handing it to the logger.
        NDSFLogger.debug("Proxy.$tag", message)
    }

    fun initTrackApi() {
        // Builds the tracker config from the id and secret strings, then initializes the instance
        // looked up by 20214. Nothing here catches exceptions from the library.
        val config: TrackApi.Config = TrackApi.Config.Builder("YOUR_APP_ID", "YOUR_APP_SECRET").build()
        TrackApi.getInstance(20214).init(config)
    }



    fun openAssetStream(
        fileName: String
    ): InputStream {
        // The caller owns the returned stream and must close it. An IOException from the asset
        // manager is rethrown as a RuntimeException that carries its text.
        val am = assetManager ?: throw RuntimeException("FileUtil have not init.")
        try {
            return am.open(fileName)
        } catch (e: IOException) {
            throw RuntimeException("Error reading internal file: $e")
        }
    }

    /**
     * 带有retVal的方法反射调用
     */
    fun invokeMethod(
        method: Method,
        retVal: Any?
    ): Any? {
        try {
            // retVal is the receiver, and the method is called with no arguments. Null is returned
            // both when one of the three caught exceptions occurs and when the method itself
            // returns null, so callers cannot tell the two apart. Other exceptions propagate.
            return method.invoke(retVal)
        } catch (e: IllegalAccessException) {
            ReflectLog.logError("invoke", "invoke error, e:$e")
        } catch (e: IllegalArgumentException) {
            ReflectLog.logError("invoke", "invoke error, e:$e")
        } catch (e: InvocationTargetException) {
            ReflectLog.logError("invoke", "invoke error, e:$e")
        }
        return null
    }


    /**
     * 无返回的方法反射调用
     */
    fun invokeQuietly(method: Method, obj: Any?, vararg args: Any?) {
        try {
            // Arguments are spread into Method.invoke. Failures from access, argument mismatch or
            // the target throwing are logged and dropped; other exceptions propagate.
            method.invoke(obj, *args)
        } catch (e: IllegalAccessException) {
            ReflectLog.logError("invoke", "invoke error, e:$e")
        } catch (e: IllegalArgumentException) {
            ReflectLog.logError("invoke", "invoke error, e:$e")
        } catch (e: InvocationTargetException) {
            ReflectLog.logError("invoke", "invoke error, e:$e")
        }
    }

    /**
     * 检查热点是否开启
     */
    fun isApAvailable(): Boolean {
        try {
            // isWifiApEnabled is not in the public WifiManager API, so it is looked up by name and
            // made accessible. A missing method, a denied call or a non-Boolean result all land in
            // the catch blocks and give false.
            val appContext: Context = lazy(ContextLookup).value.applicationContext
            val wifiManager: WifiManager = appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val method: Method = wifiManager.javaClass.getDeclaredMethod("isWifiApEnabled")
            method.setAccessible(true)
            return method.invoke(wifiManager) as Boolean
        } catch (e: Exception) {
            androidx.constraintlayout.motion.widget.LogHelpers.logFailure(
                e,
                StringBuilder("isApAvailable failed. message="),
                "WifiConnectivityObserver"
            )
        } catch (e2: Error) {
            androidx.constraintlayout.motion.widget.LogHelpers.logFailure(
                e2,
                StringBuilder("isApAvailable failed. message="),
                "WifiConnectivityObserver"
            )
        }
        return false
    }


    fun isDeviceOnline(): Boolean {
        var isDeviceOnline = false
        try {
            // Returns the delegate's isEncrypted() value. A null delegate, or any Exception or
            // Error, leaves the result false.
            lazy(SecondaryConfigLookup).value.delegate?.let {
                isDeviceOnline = it.isEncrypted()
            }
        } catch (e: Exception) {
        } catch (e: Error) {
        }
        return isDeviceOnline
    }

    fun isEndingInOne(value: Int): Boolean {
        // Kotlin's % keeps the sign of the dividend, so 21 gives true, while -11 gives -1 and
        // therefore false.
        return value % 10 == 1
    }

    val SUCCESS_MIN_CODE = 200

    fun isSuccessCode(rspCode: Int): Boolean {
        // Any code from 200 upward passes: 200 and 201 are true, while 199 is false.
        return rspCode >= SUCCESS_MIN_CODE
    }


    fun isWhitespaceStripMatch(cpString: String?): Boolean {
        if (cpString == null) {
            return false
        }
        // All whitespace (\s) is removed first, and the remainder must then match
        // NON_WHITESPACE_PATTERN in full. For example, " a b " is tested as "ab". A new Pattern is
        // compiled on each call.
        return AddressPatterns.NON_WHITESPACE_PATTERN.matcher(
            Pattern.compile("\\s").matcher(cpString).replaceAll("")
        ).matches()
    }


    val REDIRECT_MIN_CODE = 101
    val REDIRECT_MAX_CODE = 199

    fun isRedirectCode(rspCode: Int): Boolean {
        // The range is inclusive, so 101 and 199 count as redirects, while 100 and 200 do not.
        return (rspCode in REDIRECT_MIN_CODE..REDIRECT_MAX_CODE)
    }


    fun isResultSuccess(): Boolean {
        return try {
            // A failed result from isSystemUserEnabled maps to false through getOrDefault, and so
            // does any thrown Exception or Error.
            lazy(AppServiceProvider).value.isSystemUserEnabled().getOrDefault(false)
        } catch (e: Exception) {
            false
        } catch (e: Error) {
            false
        }
    }


    fun isValidAddress(cpString: String?): Boolean {
        // True if either check accepts the string; null fails both and gives false.
        return isWhitespaceStripMatch(cpString) || isPatternMatch(cpString)
    }

    fun isPatternMatch(cpString: String?): Boolean {
        if (cpString == null) {
            return false
        }
        // The whole string must match URN_PATTERN, and no whitespace is stripped here.
        return AddressPatterns.URN_PATTERN.matcher(cpString).matches()
    }


    /**
     * 检查WLAN是否可用
     */
    fun isWlanAvailable(): Boolean {
        try {
            // Uses the per-type NetworkInfo lookup for Wi-Fi. A null result, like any Exception or
            // Error, gives false. isAvailable reports whether a connection is possible, not that
            // one is up.
            val appContext: Context =
                lazy(WlanContextLookup).value.applicationContext
            val networkInfo: NetworkInfo? =
                (appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI
                )
            if (networkInfo != null) {
                return networkInfo.isAvailable
            }
        } catch (e: Exception) {
            androidx.constraintlayout.motion.widget.LogHelpers.logFailure(
                e,
                StringBuilder("isWlanAvailable failed. message="),
                "WifiConnectivityObserver"
            )
        } catch (e2: Error) {
            androidx.constraintlayout.motion.widget.LogHelpers.logFailure(
                e2,
                StringBuilder("isWlanAvailable failed. message="),
                "WifiConnectivityObserver"
            )
        }
        return false
    }


    fun toShareRequest(parcelize: NfcActionParcelize): ActionInfo {
        // Only action 1 maps to SHARE_FILE; every other value, including 0, becomes SCREEN_CAST.
        val actionType =
            if (parcelize.action == 1) ActionType.SHARE_FILE else ActionType.SCREEN_CAST
        return ActionInfo(
            parcelize.packageName,
            actionType,
            parcelize.localDeviceId,
            parcelize.remoteDeviceId
        );
    }


    @JvmStatic
    fun obtainBuffer(
        size: Int,
        empty: Boolean
    ): CardPayload? {
        // When empty is true, the request is enlarged by 24 bytes before allocation. Unlike
        // obtainBufferChecked, this path does not check that the pool was initialized.
        return if (empty) {
            BufferPool.allocate(size + 24)
        } else BufferPool.allocate(size)
    }


    fun obtainBufferChecked(size: Int): CardPayload? {
        // Fails fast with a RuntimeException if the pool was not initialized. Otherwise the
        // request goes to obtain with true as the second argument.
        if (!BufferPool.isInitialized()) {
            throw RuntimeException("Bufferpool not initialised!")
        }
        return BufferPool.obtain(size, true)
    }


    @JvmStatic
    fun setOafSwitchState(context: Context) {
        // Acts only when the feature check returns false. When isForeignRegion is false, the
        // toggle holder is enabled and 1 is logged; otherwise the secure setting oaf_scan_disabled
        // is written as 0 and 0 is logged. Writing Settings.Secure needs the WRITE_SECURE_SETTINGS
        // permission, and a SecurityException would propagate.
        if (!NearInteractionSettings.isFeatureEnabled()) {
            val value: Int
            if (!NfcUtil.isForeignRegion()) {
                lazy(OafSwitchLookup).value.setEnabled(true)
                value = 1
            } else {
                Settings.Secure.putInt(context.getContentResolver(), "oaf_scan_disabled", 0)
                value = 0
            }
            ServiceLogger.logInfo(
                "DependSettingValueProxy",
                "setOafSwitchState = $value , IS_INTERNAL = ${!NfcUtil.isForeignRegion()}"
            )
        }
    }


    /**
     * Holds 62 characters: upper-case letters, lower-case letters and digits.
     */
    private const val RANDOM_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

    fun randomAlphanumeric(length: Int): String {
        // Each character is drawn independently and uniformly from the alphabet using
        // SecureRandom. A length of 0 or less yields an empty string, because 1..length is then
        // empty.
        val random = SecureRandom()
        return (1..length).map { RANDOM_ALPHABET[random.nextInt(RANDOM_ALPHABET.length)] }
            .joinToString("")
    }


    /**
     * 读取Asset资源文件
     */

    fun readAssetText(
        fileName: String
    ): String {
        // Every line, including the last, is followed by "\n", so "a\nb" comes back as "a\nb\n".
        // The reader's use block closes the asset stream. A RuntimeException from openAssetStream
        // is not caught here. Because toList reads every line before any is appended, a read error
        // that is caught leaves the returned string empty.
        val stringBuilder = StringBuilder()
        try {
            val inputStream = openAssetStream(fileName)
            BufferedReader(
                InputStreamReader(
                    inputStream,
                    Charsets.UTF_8
                )
            ).use { reader ->
                for (line in reader.lineSequence().toList()) {
                    stringBuilder.append(line).append("\n")
                }
            }
        } catch (e: IOException) {
            FileLog.logErrorWithTag("FileUtil", "internal: ")
        } catch (e: Resources.NotFoundException) {
            FileLog.logErrorWithTag("FileUtil", "Asset not found: $fileName,error:$e")
        }
        return stringBuilder.toString()
    }


    fun logSauDebug(msg: String) {
        // Writes only when debugEnabled is true.
        if (debugEnabled) {
            Log.d("SauAar", "SauUpdateAgent: $msg")
        }
    }


    @JvmStatic
    fun recycleBuffer(buffer: ByteArray?): Boolean {
        // Three cases are rejected: pool not initialized, null buffer, or a buffer larger than
        // maxChunkSize. Each logs and returns false without touching the pool.
        if (!BufferPool.isInitialized()) {
            BufferLog.logError("c", "Failed to recycle buffer - Bufferpool not initialised!")
            return false
        }
        if (buffer == null) {
            BufferLog.logWarning("c", "Cannot recycle null buffer!")
            return false
        }
        val bufferSize: Int = buffer.size
        synchronized(BufferPool.lock) {
            if (bufferSize > BufferPool.maxChunkSize) {
                BufferLog.logWarning("c", "Cannot recycle buffer '$bufferSize', Non-matcing size!")
                return false
            }
        }
        // Picks the largest registered chunk size not above the buffer size, or the buffer's own
        // size if none exists. For example, chunk sizes 1024 and 4096 with a 3000-byte buffer pick
        // 1024.
        val floorKey: Int? = BufferPool.chunks.floorKey(bufferSize)
        val chunkSize: Int = floorKey ?: bufferSize
        var matched = false
        synchronized(BufferPool.lock) {
            // Chunk lookup, the cacheLimit check and the totalSize update all happen under
            // BufferPool.lock, so another recycle cannot interleave between the check and the
            // update. The chunk's list is created lazily under the chunk's own lock.
            val chunkRef: BufferPool.Chunk? = BufferPool.getChunk(chunkSize)

            if (chunkRef != null) {
                val exists = synchronized(chunkRef) {
                    if (chunkRef.buffers == null) {
                        chunkRef.buffers = LinkedList<ByteArray>()
                    }
                    chunkRef.buffers!!
                }
                if (chunkRef.isAvailable()) {
                    // When adding would pass the cache limit, the buffer is refused if the chunk
                    // already holds capacity / chunkSize buffers; capacity 8192 with chunk size
                    // 1024 allows 8. Otherwise trim() runs and the limit is checked again before
                    // giving up.
                    if (BufferPool.totalSize + bufferSize > BufferPool.cacheLimit) {
                        val maxCount = chunkRef.getCapacity().toInt() / chunkSize
                        if (exists.size >= maxCount) {
                            BufferLog.logWarning(
                                "c",
                                "Cannot recycle buffer '$chunkSize', Buffer chunk count(" + exists.size + ") exceeded the limit" + maxCount + "!"
                            )
                            return false
                        }
                        BufferPool.trim()

                        if (BufferPool.totalSize + bufferSize > BufferPool.cacheLimit) {
                            BufferLog.logWarning(
                                "c",
                                "Cannot recycle buffer '$chunkSize', Buffer cache limit exceeded!!!"
                            )
                            return false
                        }
                    }
                    // Buffers of exactly the chunk size go to the tail, and larger ones go to the
                    // head. totalSize grows by the real buffer length, not by the chunk size. A
                    // chunk that is missing or not available leaves the result false.
                    if (chunkSize == bufferSize) {
                        exists.addLast(buffer)
                    } else {
                        exists.addFirst(buffer)
                    }
                    BufferPool.totalSize += bufferSize
                    matched = true
                }
            }
        }
        return matched
    }


    fun describeServiceUuid(uuid: UUID): String {
        // Compares against the three UUIDs in QueryIds; anything else is returned as UNKNOWN with
        // the UUID text.
        return when (uuid) {
            QueryIds.notificationSourceUuid -> "NOTIFICATION_SOURCE"
            QueryIds.dataSourceUuid -> "DATA_SOURCE"
            QueryIds.controlPointUuid -> "CONTROL_POINT"
            else -> "UNKNOWN($uuid)"
        }
    }


    fun getModelDirectory(modelId: ModelId): String {
        val stringBuilder = StringBuilder()
        val contextLazy = lazy(ContextProvider)
        // Prefers device-protected storage, so the path is usable before the user first unlocks.
        // ContextCompat returns null on API levels without it, and the normal context's files
        // directory is used instead. The result is <filesDir>/modelId/<modelId.text>.
        val deviceProtectedStorageContext: Context? =
            ContextCompat.createDeviceProtectedStorageContext(contextLazy.value)
        stringBuilder.append((deviceProtectedStorageContext ?: contextLazy.value).filesDir.absolutePath)
        stringBuilder.append(File.separator).append("modelId").append(File.separator)
            .append(modelId.text)
        return stringBuilder.toString()
    }


    fun describeDescriptorUuid(uuid: UUID): String {
        // Only the client configuration UUID is named; any other descriptor reads as
        // UNKNOWN(uuid).
        return if (uuid == QueryIds.clientConfigUuid) {
            "CONFIG_DESCRIPTOR"
        } else {
            "UNKNOWN($uuid)"
        }
    }

    fun shakeView(view: COUITextView) {
        // The keyframes swing right to 25, then settle through smaller offsets back to 0 over 230
        // ms, so the view ends where it started.
        val translateX = ObjectAnimator.ofFloat(
            view,
            "translationX",
            0f,
            25f,
            24f,
            -7f,
            4f,
            -4f,
            3f,
            0f
        )
        translateX.setDuration(230)
        translateX.setRepeatMode(ValueAnimator.REVERSE)
        translateX.start()

    }

    fun createStrategyEntity(type: StrategyType?): PublishServiceEvent {
        // Combines a fresh default device state with a ServiceInfo built from an empty string and
        // an empty byte array. The strategy type is passed through and may be null.
        val deviceState = CommonDeviceState()
        val service = ServiceInfo("", byteArrayOf())
        return PublishServiceEvent(
            deviceState,
            service,
            strategyType = type
        )
    }



    fun reportStatisticsViaMcs(context: Context, messageStats: List<MessageStat>): Boolean {
        // The stats are copied into a new list, so later changes to the caller's list do not
        // change what is sent.
        val list: LinkedList<MessageStat> = LinkedList<MessageStat>()
        list.addAll(messageStats)

        var isStatisticTrack: Boolean
        val mcsPackage = PushService.d(context)
        // The capability check is evaluated twice, once for this log line and again for the send
        // condition. Both require the push service package to be supported and to report version
        // code 1017 or higher.
        McsLogger.logMcsDebug(
            "isSupportStatisticByMcs:" + (PushCapability.isSupported(
                context,
                mcsPackage
            ) && PushCapability.getVersionCode(
                context,
                mcsPackage
            ) >= 1017) + ",list size:" + list.size
        )
        // An empty list, or a push service that is unsupported or older, returns false without
        // sending anything.
        if (list.size > 0 && PushService.d(context).let { checkedPackage ->
                PushCapability.isSupported(
                    context,
                    checkedPackage
                ) && PushCapability.getVersionCode(
                    context,
                    checkedPackage
                ) >= 1017
            }
        ) {
            try {
                // Each stat is serialized to a JSON string and sent as a string-list extra. The
                // explicit intent to the push service package also carries the caller's package,
                // type code 12291 and the count. Any Exception, such as startService being
                // refused, is logged and reported as false.
                val intent = Intent()
                intent.setAction(PushService.g(context))
                intent.setPackage(PushService.d(context))
                intent.putExtra("appPackage", context.getPackageName())
                intent.putExtra("type", 12291)
                intent.putExtra("count", list.size)
                val jsonList: ArrayList<String> = ArrayList<String>()
                for (stat in list) {
                    jsonList.add(stat.toJsonObject())
                }
                intent.putStringArrayListExtra("list", jsonList)
                context.startService(intent)
                isStatisticTrack = true
            } catch (e: Exception) {
                isStatisticTrack = false
                McsLogger.logMcsError("statisticMessage--Exception" + e.message)
            }
        } else {
            isStatisticTrack = false
        }
        //返回结果
        return isStatisticTrack
    }


    /**
     * source[0] is the lowest byte, so [0x01, 0x02, 0x00, 0x00] gives 0x0201 = 513 and [0xFF,
     * 0xFF, 0xFF, 0xFF] gives -1. Arrays shorter than 4 bytes throw
     * ArrayIndexOutOfBoundsException, and bytes past index 3 are ignored.
     */
    fun readLittleEndianInt(source: ByteArray): Int =
    (source[0].toInt() and 255) or (source[1].toInt() and 255 shl 8) or (source[2].toInt() and 255 shl 16) or (source[3].toInt() and 255 shl 24)


    fun parseIpv4Address(src: String): ByteArray? {
        var intValue = src.length
        // Accepts the dotted forms a, a.b, a.b.c and a.b.c.d. Each part before a dot fills one
        // byte, and the final part fills all remaining bytes. Empty strings, strings longer than
        // 15 characters, a fourth dot, a dotted part above 255 and any non-decimal character give
        // null. The 15-character cap keeps the accumulator well inside a Long.
        if (intValue != 0 && intValue <= 15) {
            val binOctets = ByteArray(4)
            var acc = 0L
            var pos = 0
            var dtIp = 0
            while (pos < intValue) {
                val ch = src[pos]
                if (ch == '.') {
                    if (acc < 0 || acc > 255 || dtIp == 3) {
                        return null
                    }
                    binOctets[dtIp++] = (acc and 255).toByte()
                    acc = 0L
                } else {
                    val digit = Character.digit(ch, 10)
                    if (digit < 0) {
                        return null
                    }
                    // Only decimal digits are accepted. An empty part, such as the middle of
                    // "1..2", counts as 0.
                    acc = (acc * 10) + digit
                }
                pos++
            }
            if (acc < 0 || acc >= 1L shl 8 * (4 - dtIp)) {
                return null
            }
            when (dtIp) {
                0 -> {
                    binOctets[0] = (acc shr 24 and 255).toByte()
                    binOctets[1] = (acc shr 16 and 255).toByte()
                    binOctets[2] = (acc shr 8 and 255).toByte()
                    binOctets[3] = (acc shr 0 and 255).toByte()
                }

                1 -> {
                    binOctets[1] = (acc shr 16 and 255).toByte()
                    binOctets[2] = (acc shr 8 and 255).toByte()
                    binOctets[3] = (acc shr 0 and 255).toByte()
                }

                2 -> {
                    binOctets[2] = (acc shr 8 and 255).toByte()
                    binOctets[3] = (acc shr 0 and 255).toByte()
                }

                3 -> binOctets[3] = (acc shr 0 and 255).toByte()
            }
            return binOctets
        }
        return null
    }


    fun logSauInfo(msg: String) {
        // Uses the same gate as logSauDebug, at info level.
        if (debugEnabled) {
            Log.i("SauAar", "SauUpdateAgent: $msg")
        }
    }

    fun parseTaldeniaContractType(type: String?): ContractKind {
        // Uses exact, case-sensitive matches against three strings; null or anything else gives
        // UNKNOWN.
        if (!"beacon_link".equals(type)) {
            return if ("taldenia_contract_query".equals(type)) {
                ContractKind.BLR_QUERY_TALDENIA_CONTRACT
            } else if ("taldenia_contract_reply".equals(type)) {
                ContractKind.BLR_REPLY_TALDENIA_CONTRACT
            } else {
                ContractKind.UNKNOWN
            }
        } else {
            return ContractKind.BR_EDR_TALDENIA_CONTRACT
        }
    }


    fun toCollection(collection: Collection<*>): Collection<*> {
        // Returns the argument itself; no copy is made.
        return if (collection is Collection<*>) collection else {
            val iterator = collection.iterator()
            val list = ArrayList<Any?>()
            while (iterator.hasNext()) {
                list.add(iterator.next())
            }
            list
        }
    }

    fun toSafeString(s: String?): String {
        // Null becomes the four-character text "null"; any other string is handed to
        // maskLeadingHalf.
        return s?.let { s ->
            ParsingUtils.maskLeadingHalf(s)
        } ?: "null"
    }


    /**
     * Closeable close
     */
    fun closeQuietly(closeable: Reader) {
        try {
            // Only IOException is caught and logged; other exceptions from close propagate.
            closeable.close()
        } catch (e: IOException) {
            AppCoreLog.logErrorTagged("RusUpdater", "Closeable close error, ex= $e")
        }
    }

    fun toJsonString(bean: Any?): String? {
        // A null bean returns null without calling Gson. A serialization failure is logged and
        // also yields null, so null alone does not tell the two cases apart. A new Gson instance
        // is made per call.
        if (bean == null) return null
        return bean.runCatching {
            Gson().toJson(this)
        }.onFailure {
            DiscoveryLog.logErrorTagged("JsonUtils", "to json error! ${it.message}")
        }.getOrNull()
    }

    // Doubles a 16-byte block (left shift by one bit, reduce with 0x87 on carry-out)
    fun shiftLeftBlock(value: ByteArray): ByteArray {
        // Only 16-byte blocks are accepted; any other size fails require with
        // IllegalArgumentException.
        require(value.size == 16) { "value must be a block." }
        val ret = ByteArray(16)
        for (i in ret.indices) {
            // Each output byte takes its own byte shifted left plus the top bit of the next byte,
            // so the whole block shifts left by one bit across byte boundaries.
            ret[i] = ((value[i].toInt() shl 1) and 0xfe).toByte()
            if (i < 15) {
                ret[i] =
                    (ret[i].toInt() or ((value[i + 1].toInt() shr 7) and 0x01)).toByte()
            }
        }
        // toInt sign-extends value[0], so shr 7 gives -1 (all ones) when its top bit is set and 0
        // otherwise. Masking with 0x87 turns that into 0x87 or 0 for the final XOR. Example: a
        // block with first byte 0x80 and all other bytes zero shifts to all zeros, then ends with
        // 0x87 in the last byte.
        ret[15] =
            (ret[15].toInt() xor ((value[0].toInt() shr 7) and 0x87)).toByte()
        return ret
    }


    @Throws(ServiceException::class)
    fun parseQueryingPayload(serviceId: ByteArray): QueryPayload {
        // The outer TLV element must be constructed and have tag number 0x200. Anything else
        // throws ServiceException with CONN_CSDP_UNPACK_ERROR, naming the tag and class found.
        val data = TlvCodec.parse(0,serviceId)
        if (data.tagNumber != 0x200 || data.tagClass != TlvType.CONSTRUCTED) {
            throw ServiceException(
                ConnectErrorCode.CONN_CSDP_UNPACK_ERROR,
                "toQueryingPayload tag=${data.tagNumber}, type=${data.tagClass}"
            )
        }
        // Children are indexed by tag number, and with duplicate tags associateBy keeps the last
        // one. The 0x201 child is required. Its value is turned into text by ByteCodec.encodeUtf8,
        // then wrapped in a QueryPayload with 1 as the second argument.
        val tlv = data.children.associateBy { it.tagNumber }
        val vl = tlv[0x201] ?: throw ServiceException(
            ConnectErrorCode.CONN_CSDP_UNPACK_ERROR,
            "toQueryingPayload no tlvServiceId"
        )
        val querySid = ByteCodec.encodeUtf8(vl.value)

        val queryPayload = QueryPayload(querySid,1)
        return queryPayload
    }

    fun describeGukCipherData(cipherData: CipherPayload): String {
        // The four hex fields and the two text fields pass through maskString with 4, so values
        // over 8 characters show only "*(n)" and their last four characters. The length and label
        // are printed unmasked.
        return buildString {
            append("GukCipherData={")
            append("cipher=${maskString(4, HexUtils.toHexString(cipherData.iv))}, ")
            append("iv=${maskString(4, HexUtils.toHexString(cipherData.salt))}, ")
            append("info=${maskString(4, HexUtils.toHexString(cipherData.tag))}, ")
            append("salt=${maskString(4, HexUtils.toHexString(cipherData.hash))}, ")
            append("keyLabel=${maskString(4, cipherData.text)}, ")
            append("keyVersion=${maskString(4, cipherData.key)}, ")
            append("keyLen=${cipherData.length}, ")
            append("hash=${cipherData.label}")
            append('}')
        }
    }


    fun wrapBuffer(
        offset: Int,
        len: Int,
        rawBuffer: ByteArray,
        headroom: Int,
        tailroom: Int,
        empty: Boolean
    ): CardPayload? {

        // Returns a CardPayload over the same array, moving the data in place so it has headroom
        // before it and tailroom after it where the array allows. When empty is true, the tailroom
        // first grows by 24.
        var offset = offset
        var tailroom = tailroom
        if (empty) {
            tailroom += 24
        }
        if (!BufferPool.isInitialized()) {
            throw RuntimeException("Bufferpool not initialised!")
        }
        if (offset < headroom) {
            // Data that starts inside the headroom is moved right by headroom - offset, if the
            // array holds headroom + len bytes. The copy runs backwards so overlapping bytes are
            // read before being overwritten. Example: size 100, offset 2, len 50 and headroom 10
            // move the data by 8 and set offset to 10.
            if (rawBuffer.size >= offset + len + (headroom - offset)) {
                BufferLog.logDebug(
                    "c",
                    "shifting data '" + (headroom - offset) + "' positions to wrap in place..."
                )
                for (i in offset + len - 1 downTo offset) {
                    rawBuffer[i + (headroom - offset)] = rawBuffer[i]
                }
                offset = headroom
            }
        } else if (rawBuffer.size < offset + len + tailroom) {
            // Data without room for the tailroom is moved left to end tailroom bytes before the
            // array end, provided headroom is still left in front; a forward copy is safe for a
            // left move. Example: size 100, offset 40, len 50, tailroom 20 and headroom 10 give
            // finalOffset 30. If neither move fits, the offset stays as given.
            val finalOffset: Int = offset - (offset + len + tailroom - rawBuffer.size)
            if (finalOffset >= 0 && finalOffset >= headroom) {
                for (i in finalOffset until finalOffset + len) {
                    rawBuffer[i] = rawBuffer[i + (offset - finalOffset)]
                }
                offset = finalOffset
            }
        }

        // The payload's declared size is headroom + len + tailroom, independent of the array
        // length. Offset and length are set after construction.
        val payload: CardPayload = CardPayload(rawBuffer, headroom + len + tailroom)
        payload.setOffset(offset)
        payload.setLength(len)
        return payload
    }


    fun verifyRsaSignature(str_sign: String, signedData: String): Boolean {
        var flag = false

        try {
            // The verifying key is an X.509-encoded public key embedded as Base64. The check is
            // SHA-1 with RSA over the UTF-8 bytes of str_sign, and signedData must be the Base64
            // signature. Malformed Base64, a bad key or a verify error is logged and gives false.
            val factory = KeyFactory.getInstance("RSA")
            val key_sign =
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDpgSW5VkZ6/xvh+wMXezrOokNdiupuvuMj4RVJy44byWDupl4H37z907A26RVdFzMeyLUQB4rsDIaXdxCODlljWW+/K96uF5MsDtOFUBw7VlOclIjcYTv/YDQEul8JoXoOuy1Yf3b5sbTpTuVTcl97tAuLJ8PoGe2K7N3B1eUQqQIDAQAB"
            val publicKey: PublicKey =
                factory.generatePublic(X509EncodedKeySpec(Base64.decode(key_sign, Base64.NO_WRAP)))
            val instance = Signature.getInstance("SHA1WithRSA")
            instance.initVerify(publicKey)
            instance.update(str_sign.toByteArray(StandardCharsets.UTF_8))
            return instance.verify(Base64.decode(signedData, Base64.NO_WRAP))
        } catch (e: Exception) {
            CryptoLog.logError("RsaCoder", e.toString())
        }

        return flag
    }

    fun logSauWarn(msg: String) {
        // Unlike logSauDebug and logSauInfo, this writes regardless of debugEnabled.
        Log.w("SauAar", "SauUpdateAgent: $msg")
    }

    fun logProxyError(tag: String, message: String) {
        // Writes through android.util.Log under the tag "NDSF.Proxy.<tag>" when Error ranks at or
        // above Debug in the logger's Level ordering.
        val fullTag = "Proxy.$tag"
        if (NDSFLogger.Level.Error.compareTo(NDSFLogger.Level.Debug) >= 0) {
            Log.e("NDSF.$fullTag", message)
        }
    }



    @JvmStatic
    fun encodeEcPointCompressed(curve: EllipticCurve, point: ECPoint): ByteArray {
        // Uses the standard compressed form: a prefix byte of 0x02 for even y or 0x03 for odd y,
        // then x as a fixed-length big-endian field element. The point at infinity becomes a
        // single zero byte.
        if (point === ECPoint.POINT_INFINITY) {
            return ByteArray(1) // Single 0x00 byte
        }

        // Get the x and y coordinates
        val size = (curve.getField().getFieldSize() + 7) / 8
        // The byte size rounds the field bit size up: a 256-bit field gives 32 bytes and a 521-bit
        // field gives 66, so the output is size + 1 bytes.
        val x = point.affineX
        val y = point.affineY

        val buffer = ByteArray(size + 1)

        // Write compression type prefix, depending on whether y is odd
        if (y.testBit(0)) {
            buffer[0] = 0x03
        } else {
            buffer[0] = 0x02
        }

        // Write x-coordinate
        val bytes = x.toByteArray()
        // BigInteger.toByteArray can return one byte more than size because of a leading sign
        // byte, which the source offset skips. A shorter array is right-aligned, leaving leading
        // zero bytes. Example: a 31-byte x in a 32-byte field is copied to positions 2 to 32.
        System.arraycopy(
            bytes,
            if (bytes.size > size) (bytes.size - size) else 0,
            buffer,
            1 + (if (bytes.size < size) (size - bytes.size) else 0),
            Math.min(bytes.size, size)
        )

        return buffer
    }

    fun equalsSafe(first: Any?, second: Any?): Boolean {
        // Identity is checked first, so two nulls are equal. Otherwise the first value's equals
        // decides, and a null first with a non-null second gives false.
        return first === second || (first != null && first == second)
    }

    fun escapeBytes(input: ByteString): String {
        // Produces an ASCII string with C-style escapes, treating bytes as raw values rather than
        // decoding them as text.
        val builder = StringBuilder(input.size())
        for (i in 0..<input.size()) {
            val b: Byte = input.byteAt(i)
            when (b.toInt()) {
                '\\'.code -> builder.append("\\\\")
                '\''.code -> builder.append("\\\'")
                '\"'.code -> builder.append("\\\"")
                '\n'.code -> builder.append("\\n")
                '\r'.code -> builder.append("\\r")
                '\t'.code -> builder.append("\\t")
                // Kotlin character literals have no \v or \f escape, so vertical tab and form feed
                // are matched by their codes.
                0xB -> builder.append("\\v")
                '\b'.code -> builder.append("\\b")
                0xC -> builder.append("\\f")
                '\u0007'.code -> builder.append("\\a")
                else ->                     // Only ASCII characters between 0x20 (space) and 0x7e (tilda) are
                    // printable.  Other byte values must be escaped.
                    if (b.toInt() >= 0x20 && b.toInt() <= 0x7e) {
                        builder.append(b.toInt().toChar())
                    } else {
                        // A non-printable byte becomes a backslash and three octal digits taken
                        // from its low eight bits. toInt sign-extends, and the masks discard the
                        // upper bits. Example: 0xFF is -1 as an Int and gives \377, while 0x01
                        // gives \001.
                        builder.append('\\')
                        builder.append(
                            ('0'.code + ((b.toInt() ushr 6) and 0x3)).toChar()
                        )
                        builder.append(
                            ('0'.code + ((b.toInt() ushr 3) and 0x7)).toChar()
                        )
                        builder.append(
                            ('0'.code + (b.toInt() and 0x7)).toChar()
                        )
                    }
            }
        }
        return builder.toString()
    }


    override fun onDescriptorWriteRequest(request: DescriptorWriteRequest) {

    }

    override fun onCharacteristicWriteRequest(request: CharacteristicWriteRequest) {
    }

    override fun onConnectionStateChange(device: BluetoothDeviceWrapper?, status: Int, newState: Int) {

    }

    override fun onNotificationSent(status: Int, device: BluetoothDeviceWrapper?) {
    }

    override fun onServiceAdded(p0: Int, p1: GattServiceWrapper?) {

    }

    override fun onCharacteristicReadRequest(
        device: BluetoothDeviceWrapper,
        requestId: Int,
        offset: Int,
        characteristic: GattCharacteristicWrapper
    ) {
    }

    override fun onDescriptorReadRequest(
        device: BluetoothDeviceWrapper,
        requestId: Int,
        offset: Int,
        descriptor: GattDescriptorWrapper
    ) {
    }

    override fun onMtuChanged(p0: Int, p1: BluetoothDeviceWrapper?) {

    }

    override fun check(): Boolean {
        // Reports false only when a manager is created and says it is not connected. A null
        // result, or any Exception or Error, counts as true.
        return try {
            lazy(WifiFactoryLookup.INSTANCE).value
                .createManager()?.isConnected
                ?: true
        } catch (e: Exception) {
            true
        } catch (e: Error) {
            true
        }
    }

    override fun now(): Long {
        // Returns milliseconds since boot, including deep sleep; the value is monotonic and
        // unaffected by wall-clock changes.
        return SystemClock.elapsedRealtime()
    }
}
