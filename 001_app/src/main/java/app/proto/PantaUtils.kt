/*
 * Gathers many unrelated helpers on one class. The instance methods answer the Wi-Fi, app-info,
 * entry-ordering and network-probe interfaces, and the companion object holds static helpers:
 * logging, salted SHA-256 Bloom filters, 6-byte resolvable device names, AES-GCM decryption, ECDSA
 * verification, enum mapping, push-intent dispatch and content-provider calls. Many helpers get a
 * reader or service through `lazy(...).value` and then cast it to the expected type, so a wrong
 * binding fails with ClassCastException when the helper is called. Two companion fields start
 * negative to mean "not computed yet", and the first call that reads them stores a cached answer.
 * buildBloomFilter and matchBloomFilter, and buildResolvableDeviceName and
 * matchResolvableDeviceName, are pairs whose hashing must stay in step.
 */
package app.proto

import account.env.AppInfoProvider
import account.util.PackageVersionUtil
import app.request.TxPowerLevel as AdvertisePower
import advertising.IntervalType
import advertising.TxPowerLevel
import advertising.params.AdvertiseInterval
import ancs.datasource.EventCategory
import ancs.datasource.EventFlag
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.opengl.GLES20
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import bluetooth3.BluetoothAddressWithType
import app.connection.error.ConnectionFailureException
import app.contract.DeviceType2
import app.contract.DiscoveryClient
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.header.ServiceSmartNetworking
import app.hex.ByteArrayParser
import app.hex.bytesToHex
import hex.concatBytes
import app.logging2.ConnectionLog as LinkLog
import app.logging.ServiceLogger
import app.logging2.ConnectionLog
import utils.CommonUtils as MaskUtils
import app.model.CipherPayloadCopy
import app.network.NetworkCheck
import nfc.share.NfcShareCache
import util.AddressFormatter as AddressMasker
import scan.ConnectionProbe
import connection.scp.ScpUtils
import app.stream.ByteSource
import app.common.AppUtils as CryptoUtil
import app.security.CryptoUtil2 as RandomUtils
import app.support.WifiStateChecker
import applog.AppLog as EirLog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.heytap.mcssdk.PushService
import com.heytap.msp.push.callback.IDataMessageCallBackService
import com.heytap.msp.push.mode.BaseMode
import com.oplus.pantaconnect.agents.InternalAgentClient
import timesync.DeviceInfoServiceResolver as DeviceInfoInitializer
import com.oplus.peldato.breenoservice.DeviceScoreRecord
import com.oplus.peldato.connection.ConnectionCoordinator
import com.oplus.peldato.connection.ConnectionCoordinatorImpl
import com.oplus.peldato.net.wifi.WifiFactory
import com.oplus.pantanal.seedling.util.Logger
import com.platform.account.net.AppContext
import com.platform.usercenter.common.util.AcLogUtil
import connection.AgentClient
import connection.AgentConnection
import connection.ConnectionOptions2 as ConnectionOptions
import connection.scp.ConnectionResolver as CoordinatorInitializer
import app.resource.DeviceFeatureReaderProvider as PadFeatureInitializer
import datatrans.logging.DatatransLog
import device2.RetryMode
import app.devicemgr.DeviceMgrWrapper as DeviceInfoService
import app.store.PrefsStore as ContextProvider
import discovery.usecase.DiscoveryQuery
import discovery.usecase.DeviceDiscoveryFinder
import app.discovery3.DiscoveredDeviceRecord
import app.listener2.DiscResultId
import app.advertise.DeviceAccountKeyProvider as DiscoveryQueryInitializer
import app.toggle.ToggleHolder as FeatureStateProvider
import deviceaccess.ToggleHolderProvider as FeatureStateInitializer
import applog.AppLog as GlLog
import interconnect.share.DeviceStateChecker
import kotlin.math.abs
import kotlin.math.min
import kotlinx.coroutines.Job
import quickconnect2.ConfigProvider as SupportedLinkInitializer
import nfc.strategy.RelayProtocol
import app.resource.ContextProvider as ContextInitializer
import okio.ByteString
import ordering.EntryArranger
import app.share.support.OrderComparator as EntryOrder
import org.json.JSONObject
import pairing.packets.TextPacket
import peldato.config.DeviceFeatureReader
import peldato.config.SupportedLinkReader
import peldato.config.SystemSettingsReader
import protocol.message.Frame
import protocol.message.FrameReader
import protocol.message.MessageParseException
import mcs.McsLogger as MessageParser
import push.parser.PushMessageParser
import push.processor.PushMessageProcessor
import registry.DeviceRegistry
import app.di4.RegistryResolver as RelaySwitchInitializer
import service.entry.ServiceEntry
import service.key.ServiceHubInitializer
import service.key.ServiceKey
import service.registry.ServiceHub
import app.resource.SystemSettingsReaderProvider as ServiceStateInitializer
import app.resource.SystemSettingsReaderProvider as GameModeInitializer
import share.ios.IosShareOption
import applog.AppLog as SplitLog
import splitinfo.SplitInfo
import split.report.SplitReporterManager
import app.lifecycle2.AcProcessForegroundMonitor as ProcessForegroundMonitor
import app.wifi.WifiBridgeResolverH as WifiFactoryInitializer
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.ServerSocket
import java.net.Socket
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Arrays
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.logging.Level
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class PantaUtils() : WifiStateChecker, AppInfoProvider, EntryArranger, NetworkCheck, ConnectionProbe, app.ble3.ScanRecord2 {

    constructor(flag: Int) : this()

    override fun isWifiEnabled(): Boolean {
        // Any Exception or Error while reaching the Wi-Fi manager leaves the answer true, and a
        // null manager also reports enabled. The wrapper's isConnected is the member that reads the
        // Wi-Fi switch (WifiManager.isWifiEnabled).
        var enabled = true
        try {
            val manager = (lazy(WifiFactoryInitializer).value as WifiFactory).createManager()
            if (manager != null) {
                enabled = manager.isConnected
            }
        } catch (e: Exception) {
        } catch (e: Error) {
        }
        return enabled
    }

    /** The Wi-Fi switch probe: a connection can be made while Wi-Fi is on. */
    override fun isAvailable(): Boolean {
        return isWifiEnabled()
    }

    override fun arrange(list: CopyOnWriteArrayList<*>): List<*> {
        // sortedWith returns a new list and leaves the CopyOnWriteArrayList unchanged. The sort is
        // stable, so entries that EntryOrder ranks equal keep their original order. Iterating a
        // CopyOnWriteArrayList reads a snapshot, so a concurrent writer does not make this throw.
        return list.sortedWith(EntryOrder())
    }

    override fun extApp(): String {
        val context = AppContext.appContext
        // The result has the form "/<versionCode>/<packageName>" for the application held in
        // AppContext.appContext.
        return "/${PackageVersionUtil.getVersionCode(context, context.packageName)}/${AppContext.appContext.packageName}"
    }

    override fun fromPkg(context: Context): String {
        return context.packageName
    }

    override fun fromPkgVersion(context: Context, pkg: String): Int {
        return PackageVersionUtil.getVersionCode(context, pkg)
    }

    override fun instantVerson(): String {
        return ""
    }

    override fun pushId(): String? {
        return null
    }

    override fun userDeviceID(): String? {
        return null
    }

    fun handleCode(code: Int, message: String) {
        throw NullPointerException()
    }

    fun handleResult(code: Int, message: String) {
        throw NullPointerException()
    }

    fun handleStatus(name: String, value: Int) {
        throw NullPointerException()
    }

    companion object {

        /** This device's id as hex text (from NfcShareCache), which ApkInfoHelper sends to the account service. */
        val deviceId: String
            get() = NfcShareCache.getLocalDeviceIdStr()

        @Volatile
        @JvmField
        var executor: ExecutorService? = null

        @Volatile
        @JvmField
        var cachedText: String? = null

        /**
         * Cached versionCode of the transport package, read by compareServiceVersion. -1 means it
         * has not been read yet. A failed lookup stores 0, so after the first call the value is
         * never read again.
         */
        @JvmField
        var serviceVersionCode = -1

        /**
         * Result cached by isEqualsOnetPackage. It only has meaning once equalsCheckState has
         * become non-negative.
         */
        @JvmField
        var equalsOnetPackage = false

        /**
         * Stays negative until isEqualsOnetPackage first compares the context's package name, then
         * becomes 1. From then on the comparison is not repeated for the life of the process.
         */
        @JvmField
        var equalsCheckState = -1

        @JvmField
        var enabledFlag = false

        @JvmField
        var activeFlag = false

        @JvmField
        var readyFlag = false

        @JvmField
        var statusText = ""

        @JvmField
        var statusCount = 0

        /** Starts counting the process's started activities, so the account code can ask whether it is in front. */
        @JvmStatic
        fun registerForegroundMonitor(context: Context) {
            (context.applicationContext as Application).registerActivityLifecycleCallbacks(
                app.lifecycle2.AcProcessForegroundMonitor.InstanceHolder.INSTANCE.callbacks
            )
        }

        @JvmStatic
        fun loadShader(type: Int, source: String): Int {
            // glCreateShader returns 0 when it cannot create a shader, for example when no GL
            // context is current on this thread. This method also returns 0 for every failure, so
            // callers only need to test for 0.
            val shader = GLES20.glCreateShader(type)
            if (shader == 0) {
                GlLog.error("can not create shader object")
                return 0
            }
            GLES20.glShaderSource(shader, source)
            GLES20.glCompileShader(shader)
            val status = IntArray(1)
            // Reads the compile status into status[0]. A zero value is treated as a failed
            // compile: the info log is written out first, and then the shader is deleted so no
            // handle is left behind.
            GLES20.glGetShaderiv(shader, 35713, status, 0)
            if (status[0] == 0) {
                GlLog.error(
                    "shader compile error, shader type : " + type + ", msg : \n " + GLES20.glGetShaderInfoLog(shader)
                )
                GLES20.glDeleteShader(shader)
                return 0
            }
            // The caller owns the returned non-zero handle and must attach it or delete it.
            return shader
        }

        @JvmStatic
        fun createAgentConnection(agentClient: AgentClient, options: ConnectionOptions): AgentConnection {
            // The coordinator is cast to ConnectionCoordinatorImpl because findAgent, the session
            // registry, channelManager and dispatcher are all read from the implementation. Any
            // other implementation makes the cast throw ClassCastException.
            val coordinator = lazy(CoordinatorInitializer).value as ConnectionCoordinator
            val impl = coordinator as ConnectionCoordinatorImpl
            // If the coordinator does not know the agent client, the call ends with
            // ConnectionFailureException code 1004 and no connection is built.
            val agent = impl.findAgent(agentClient) ?: throw ConnectionFailureException(1004, "agent can not null!")
            val registry = impl.getSessionRegistry()
            return AgentConnection(agent, options, impl.channelManager, registry, impl.dispatcher)
        }

        @JvmStatic
        fun aesGcmDecrypt(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
            ConnectionLog.logConnectionInfoWithTag(
                "AesGcm",
                "iv: ${with(ScpUtils) { iv.joinUnsignedBytes() }}}"
            )
            // A new Cipher is created on every call, so no cipher state is kept between calls. The
            // key and iv must be the ones used to encrypt the data.
            val cipher: Cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val gcmParameterSpec = GCMParameterSpec(128, iv)
            // Mode 2 is Cipher.DECRYPT_MODE. With the 128-bit tag length, doFinal checks the tag
            // at the end of data and throws AEADBadTagException when the key, iv or data do not
            // match, so nothing is returned for data that fails the tag check.
            cipher.init(2, SecretKeySpec(key, "AES"), gcmParameterSpec)
            return cipher.doFinal(data)
        }

        @JvmStatic
        fun getRssiThreshold(): Int {
            // The default of -50 is kept when the reader, its delegate or the priority is null, or
            // when any Exception or Error is thrown while reading them.
            var threshold = -50
            try {
                val provider = (lazy(SupportedLinkInitializer).value as SupportedLinkReader).delegate
                val priority = provider?.priority()
                if (priority != null) {
                    threshold = priority
                }
            } catch (e: Exception) {
            } catch (e: Error) {
            }
            return threshold
        }

        @JvmStatic
        fun Throwable.detail(): String {
            // Builds a flat JSON summary of the throwable and its direct cause only; deeper causes
            // are not walked. A null message or missing cause leaves that key out, because
            // org.json's accumulate stores the value with put, and a put of null removes the key.
            // For example, IOException("x") with no cause gives only the name and message keys.
            val json = JSONObject()
            json.accumulate("name", javaClass.name)
            json.accumulate("message", message)
            json.accumulate("cause_name", cause?.javaClass?.name)
            json.accumulate("cause_message", cause?.message)
            return json.toString()
        }

        @JvmStatic
        fun describeGukSignature(gukSigData: CipherPayloadCopy): String {
            // Each byte field is hex-encoded and then passed through MaskUtils.maskString(4, ...),
            // and so are the text and key fields. length and label are added without masking.
            return "GukSignatureData={signature=${
                MaskUtils.maskString(4, gukSigData.iv.bytesToHex())
            }, digest=${
                MaskUtils.maskString(4, gukSigData.salt.bytesToHex())
            }, info=${MaskUtils.maskString(4, gukSigData.tag.bytesToHex())}, salt=${
                MaskUtils.maskString(4, gukSigData.hash.bytesToHex())
            }, keyLabel=${MaskUtils.maskString(4, gukSigData.text)}, keyVersion=${
                MaskUtils.maskString(4, gukSigData.key)
            }, keyLen=${gukSigData.length}, hash=${gukSigData.label}"
        }

        @JvmStatic
        fun logWarn(tag: String, msg: String?, vararg args: Any?) {
            // Every tag gets the "OMS." prefix, so tag "Conn" logs under "OMS.Conn". The text is
            // built by formatArgs, so msg must be non-null whenever args are given. logDebug,
            // logError and logInfo below follow the same rule at their own levels.
            Log.w("OMS.$tag", formatArgs(msg, *args))
        }

        // Each byte is XOR-ed with 8; applying it twice restores the input.
        @JvmStatic
        fun xorDecode(text: String?): String {
            if (TextUtils.isEmpty(text)) {
                return ""
            }
            // toByteArray and String(bytes) both use the platform default charset. XOR with 8
            // flips only bit 3 of each byte: for example, 'a' (0x61) becomes 'i' (0x69), and a
            // second pass turns it back into 'a'.
            val bytes = text!!.toByteArray()
            for (i in bytes.indices) {
                bytes[i] = (bytes[i].toInt() xor 8).toByte()
            }
            return String(bytes)
        }

        @JvmStatic
        fun execShellCommand(command: String): String? {
            var process: Process? = null
            var os: BufferedOutputStream? = null
            var `is`: BufferedInputStream? = null
            try {
                // Starts a plain shell and sends it the command and a newline on stdin. Closing
                // that stream ends the shell's input, so the shell exits after running the command
                // and waitFor can return.
                process = Runtime.getRuntime().exec("sh")
                os = BufferedOutputStream(process.outputStream)
                `is` = BufferedInputStream(process.inputStream)
                os.write(command.toByteArray())
                os.write('\n'.code)
                os.flush()
                os.close()
                process.waitFor()
                // Output is read only after the process has ended, through readStreamToString.
                // Standard error is never read.
                return readStreamToString(`is`)
            } catch (e: Exception) {
                // Any failure ends in returning null after cleanup.
            } finally {
                try {
                    os?.close()
                } catch (e: IOException) {
                    ServiceSmartNetworking.logEnvError(e.toString())
                }
                try {
                    `is`?.close()
                } catch (e: IOException) {
                    ServiceSmartNetworking.logEnvError(e.toString())
                }
                // Cleanup runs on both the success path and the failure path. Close errors are
                // logged and do not escape, and destroy ends the process if it is still running.
                process?.destroy()
            }
            return null
        }

        // Returns the index of the first key whose salted SHA-256 bits are all set in the filter, or -1.
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun matchBloomFilter(keys: List<*>, keyLength: Int, filter: ByteArray, salt: ByteArray?): Int {
            // The input buffer holds the key bytes followed by the salt bytes. With keyLength 12
            // and a 4-byte salt the buffer is 16 bytes: the salt is copied once at offset 12, and
            // each key overwrites bytes 0 to 11. With a null salt the buffer holds only the key,
            // which is exactly what buildBloomFilter hashes. So a filter from buildBloomFilter is
            // matched with keyLength 12 and no salt.
            val filterLength = filter.size
            val input: ByteArray
            if (salt == null) {
                input = ByteArray(keyLength)
            } else {
                input = ByteArray(keyLength + salt.size)
                System.arraycopy(salt, 0, input, keyLength, salt.size)
            }
            if (keys.isEmpty()) {
                return -1
            }
            var index = -1
            outer@ for (key in keys as List<ByteArray?>) {
                // index counts every list element, including null or wrong-length keys that are
                // skipped. The result is therefore a position in the original list.
                index++
                if (key != null && key.size == keyLength) {
                    System.arraycopy(key, 0, input, 0, keyLength)
                    var digest: ByteArray?
                    try {
                        val instance = MessageDigest.getInstance("SHA-256")
                        instance.update(input, 0, input.size)
                        digest = instance.digest()
                    } catch (e: NoSuchAlgorithmException) {
                        ServiceSmartNetworking.logError("HashFunction", "Sha256 NoSuchAlgorithmException, ${e.message}")
                        digest = null
                    }
                    val hash = digest ?: ByteArray(0)
                    // Each key gets eight probe bits, one from each 4-byte group of the 32-byte
                    // digest. Bytes offset to offset+3 form a big-endian unsigned 32-bit value,
                    // which is reduced modulo the filter's bit count. A key matches only when
                    // every probe bit is set; the first clear bit moves on to the next key.
                    for (i in 0 until 8) {
                        val offset = i shl 2
                        val high = ((hash[offset].toInt() and 0xff) shl 24) or
                            ((hash[offset + 1].toInt() and 0xff) shl 16) or
                            ((hash[offset + 2].toInt() and 0xff) shl 8)
                        // Example: the digest group 00 00 01 02 is 258. With a 9-byte filter (72
                        // bits), 258 % 72 = 42, so the probe tests byte 5 with mask 1 shl 2 = 4.
                        // The and 0xffffffffL keeps a value whose top byte is 0x80 or more from
                        // going negative before the modulo.
                        val bit = ((((hash[offset + 3].toInt() and 0xff) or high).toLong() and 0xffffffffL) %
                            (filterLength * 8)).toInt()
                        if (((1 shl (bit % 8)) and filter[bit / 8].toInt()) == 0) {
                            continue@outer
                        }
                    }
                    // The first matching key is returned, so with duplicates or chance matches the
                    // lowest index wins. A Bloom filter can report a key that was never added, but
                    // it never misses one that was added with the same hashing.
                    return index
                }
            }
            return -1
        }

        @JvmStatic
        fun scanBytes(source: ByteSource, action: (Int) -> Unit): ByteString {
            val start = source.position()
            while (true) {
                val value = source.read()
                if (value == -1) {
                    source.seek(start)
                    return ByteString.EMPTY
                }
                action(value)
            }
        }

        // Sets eight SHA-256 derived bits per 12-byte key in a filter sized for the key count.
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun buildBloomFilter(keys: List<*>): ByteArray {
            val keyBuffer = ByteArray(12)
            // The filter size grows with the key count: n * 1.2 + 3, truncated. For example, 5
            // keys give 9 bytes (72 bits), and an empty list gives 3 zero bytes. matchBloomFilter
            // takes the bit count from filter.size, so the receiver needs no separate length.
            val filterLength = (keys.size * 1.2 + 3).toInt()
            val filter = ByteArray(filterLength)
            for (key in keys as List<ByteArray?>) {
                // Every key must be exactly 12 bytes. A null, empty or other-length key stops the
                // whole build with ServiceException INTERNAL_ERROR, so no partial filter is ever
                // returned.
                if (key == null || key.isEmpty()) {
                    throw ServiceException(ErrorCode2.INTERNAL_ERROR, "filter key is null")
                }
                if (key.size != 12) {
                    throw ServiceException(
                        ErrorCode2.INTERNAL_ERROR,
                        "filter key len err: ${key.size}. It should be 12",
                    )
                }
                System.arraycopy(key, 0, keyBuffer, 0, 12)
                var digest: ByteArray?
                try {
                    val instance = MessageDigest.getInstance("SHA-256")
                    instance.update(keyBuffer, 0, 12)
                    digest = instance.digest()
                } catch (e: NoSuchAlgorithmException) {
                    ServiceSmartNetworking.logError("HashFunction", "Sha256 NoSuchAlgorithmException, ${e.message}")
                    digest = null
                }
                val hash = digest ?: ByteArray(0)
                // Uses the same bit derivation as matchBloomFilter: each of the eight 4-byte
                // digest groups is read big-endian as unsigned and taken modulo filterLength * 8.
                // The chosen bit is set with OR, so keys that share a bit leave it set. Changing
                // this loop without changing the matcher makes every lookup fail.
                for (i in 0 until 8) {
                    val offset = i shl 2
                    val high = ((hash[offset].toInt() and 0xff) shl 24) or
                        ((hash[offset + 1].toInt() and 0xff) shl 16) or
                        ((hash[offset + 2].toInt() and 0xff) shl 8)
                    val bit = ((((hash[offset + 3].toInt() and 0xff) or high).toLong() and 0xffffffffL) %
                        (filterLength * 8)).toInt()
                    val byteIndex = bit / 8
                    filter[byteIndex] = ((1 shl (bit % 8)) or filter[byteIndex].toInt()).toByte()
                }
            }
            return filter
        }

        // Three random bytes followed by the first three bytes of SHA-256(random + name).
        @JvmStatic
        fun buildResolvableDeviceName(deviceName: String): ByteArray {
            // An empty name is replaced by "default" before hashing. matchResolvableDeviceName
            // does the same, so both sides hash the same bytes.
            var name = deviceName
            if (name.length == 0) {
                ConnectionLog.logConnectionInfoWithTag("NotifyCancelPacket", "deviceName is empty, set name is 'default'.")
                name = "default"
            }
            // A fresh random prefix is drawn on every call, so the same name gives a different
            // 6-byte value each time. A receiver that knows the name rehashes it with the first
            // three bytes and compares the result with the last three.
            val randomBytes = RandomUtils.randomBytes(3)
            val input = concatBytes(randomBytes, name.toByteArray(Charsets.UTF_8))
            var digest: ByteArray?
            try {
                val instance = MessageDigest.getInstance("SHA-256")
                instance.update(input, 0, input.size)
                digest = instance.digest()
            } catch (e: NoSuchAlgorithmException) {
                ServiceSmartNetworking.logError("HashFunction", "Sha256 NoSuchAlgorithmException, ${e.message}")
                digest = null
            }
            val hash = digest ?: ByteArray(0)
            // With a normal 32-byte digest the result is 6 bytes. The short-digest branch appends
            // whatever digest bytes exist, so when hashing failed and the digest is empty the
            // result is only the 3 random bytes.
            return if (hash.size < 3) {
                ConnectionLog.logConnectionWarningTagged(
                    "NotifyCancelPacket",
                    "matchResolvableDeviceName: localDeviceName Sha256 size error, size=" + hash.size
                )
                concatBytes(randomBytes, hash)
            } else {
                concatBytes(randomBytes, hash.copyOfRange(0, 3))
            }
        }

        @JvmStatic
        fun describeDeviceKey(agentInfo: DiscoveryClient): String {
            // Wakeup clients (clientId containing "(wakeup)") are keyed by package and client id
            // only, e.g. "pkg:id(wakeup)". All other clients also include the process id, e.g.
            // "pkg:1234:id", so the same client in two processes gets two different keys.
            val isStdUnpair = isWakeupPacket(agentInfo)
            val clientId = agentInfo.clientId
            return if (isStdUnpair) {
                "${agentInfo.packageName}:$clientId"
            } else {
                "${agentInfo.packageName}:${agentInfo.processId}:$clientId"
            }
        }

        /** toShort under the name the wakeup service calls it by. */
        @JvmStatic
        fun bytesToShort(high: Byte, low: Byte): Short = toShort(high, low)

        @JvmStatic
        fun describeDeviceInfo(deviceInfo: DeviceScoreRecord?): String {
            // Builds a single line of text for logging. A null record gives the fixed text
            // "illegal device info".
            if (deviceInfo == null) return "illegal device info"
            with(StringBuilder()) {

                // Device ID
                append(if (deviceInfo.localDevice) "Local device " else "Remote device ")
                    .append(deviceInfo.deviceId).append(" ")

                append(" Device type: ")
                // Device type
                val deviceType = when (deviceInfo.deviceType) {
                    1 -> "Phone"
                    2 -> "Pad"
                    8 -> "Watch"
                    else -> "Other Oplus device"
                }
                append("$deviceType")

                // Voice strength
                append(" Prev-Voice strength: " + "${deviceInfo.prevVoiceStrength.toInt()} ")
                    .append(" Voice strength: ").append("${deviceInfo.voiceStrength.toInt()} ")

                // Voice source
                append(" Voice source: ")
                append(
                    when (deviceInfo.voiceSource) {
                        0 -> "Local"
                        1 -> "Mic"
                        2 -> "Earbuds"
                        3 -> "Watch"
                        -1 -> "Default"
                        else -> "Unknown"
                    }
                )

                // Device priority
                append(" Device priority: ")
                append(
                    when (deviceInfo.devicePriority) {
                        1 -> "Normal"
                        2 -> "Highest"
                        3 -> "Lowest"
                        else -> "Unknown"
                    }
                )

                // Device state
                append(" Device status: ")
                val state = deviceInfo.deviceState
                // States 1 to 3 read the same for every device type. Any other state is read
                // according to device type: a phone (type 1) knows 6 to 8, a pad (type 2) knows 9
                // to 11, and every other type knows only 12. Example: state 10 gives "Phone not
                // focused" on a phone but "Pad screen on" on a pad.
                val stateInfo = when (state) {
                    // General state
                    1 -> "Watch screen on"
                    2 -> "Earbuds wared"
                    3 -> "Carkit connected"

                    else ->
                        when (deviceInfo.deviceType) {
                            // State for phone
                            1 -> when (state) {
                                6 -> "Phone user gaze"
                                7 -> "Phone screen on"
                                8 -> "Phone screen off (busy)"
                                else -> "Phone not focused"
                            }

                            // State for pad
                            2 -> when (state) {
                                9 -> "Pad user gaze"
                                10 -> "Pad screen on"
                                11 -> "Pad screen off (busy)"
                                else -> "Pad not focused"
                            }

                            else -> if (state == 12) "Device facing down" else "Unknown status"
                        }
                }
                append("$stateInfo")
                append(" Info dump finished")

                // Return String
                return toString()
            }
        }

        @JvmStatic
        fun getDeviceType(): DeviceType2 {
            try {
                val reader = lazy(PadFeatureInitializer).value as DeviceFeatureReader
                // Returns PAD only when the feature read succeeds with true. A failed result,
                // false or null all give PHONE.
                if (reader.getPadDeviceFeature().getOrNull() == true) {
                    return DeviceType2.PAD
                }
            } catch (error: NoClassDefFoundError) {
                ConnectionLog.logConnectionErrorWithThrowable("DeviceUtil", "getDeviceType NoClassDefFoundError", error)
            }
            return DeviceType2.PHONE
        }

        /**
         * The discovery snapshot record of a result id, as the fusion session holds it; null when
         * there is no session or the entry has aged out.
         */
        @JvmStatic
        fun entryOf(id: DiscResultId): DiscoveredDeviceRecord? =
            lazy(DeviceDiscoveryFinder).value.service?.getDiscoveryState()?.getDiscoveredRecord(id)

        @JvmStatic
        fun getPayloadBytes(): ByteArray {
            val result = (lazy(DiscoveryQueryInitializer).value as DiscoveryQuery).query()
            // A failed query and a null deviceIdCopy both give an empty array, so callers cannot
            // tell the two cases apart from the result.
            return result.getOrNull()?.deviceIdCopy ?: ByteArray(0)
        }

        @JvmStatic
        fun deviceTypeName(): String {
            val service = lazy(DeviceInfoInitializer).value as DeviceInfoService
            val code = service.device.deviceType.code
            return if (10 == code) "tablet" else if (8 == code) "phone" else if (1 == code) "watch" else "unknown"
        }

        @JvmStatic
        fun getAppMetaData(context: Context, pkgName: String?): Bundle? {
            if (TextUtils.isEmpty(pkgName)) {
                AcLogUtil.e("AcAppUtil", "getMetaInfo error: pkgName is null")
                return null
            }
            return try {
                // Without the flag GET_META_DATA metaData is not filled
                // in. Any Throwable, including an unknown package, gives null.
                context.packageManager.getApplicationInfo(pkgName as String, android.content.pm.PackageManager.GET_META_DATA).metaData
            } catch (th: Throwable) {
                AcLogUtil.e("AcAppUtil", "getMetaInfo error: ${th.message}")
                null
            }
        }

        @JvmStatic
        fun getPublicAddressOrDefault(addressWithType: BluetoothAddressWithType?, defaultAddress: String?): String? {
            // The identity address is returned only when it is present, has type 0 (the value the
            // code treats as public) and is not blank. In every other case the reason is logged
            // with the default masked, and defaultAddress is returned, which may itself be null.
            if (addressWithType == null) {
                LinkLog.debug(
                    "BluetoothAddressWithType",
                    "getPublicAddressOrDefault, identifyAddress is null, use default=" + AddressMasker.mask(defaultAddress)
                )
                return defaultAddress
            }
            val type = addressWithType.type
            if (type != 0) {
                LinkLog.debug(
                    "BluetoothAddressWithType",
                    "getPublicAddressOrDefault, type($type) is not public, use default=" + AddressMasker.mask(defaultAddress)
                )
                return defaultAddress
            }
            val address = addressWithType.address
            if (address != null && !address.isBlank()) {
                return address
            }
            LinkLog.debug(
                "BluetoothAddressWithType",
                "getPublicAddressOrDefault, public address is null or blank, use default=" + AddressMasker.mask(defaultAddress)
            )
            return defaultAddress
        }

        @JvmStatic
        fun readStreamToString(stream: BufferedInputStream): String {
            // Reads in 512-byte chunks and keeps going only while a read fills the whole buffer,
            // so the first shorter read ends the loop, as does a read of -1. Each chunk is decoded
            // on its own with the default charset. If an exception occurs, it is logged and the
            // text read so far is returned.
            val buffer = ByteArray(512)
            val builder = StringBuilder()
            try {
                var read: Int
                do {
                    read = stream.read(buffer)
                    if (read > 0) {
                        builder.append(String(buffer, 0, read))
                    }
                } while (read >= 512)
            } catch (e: Exception) {
                ServiceSmartNetworking.logEnvError(e.toString())
            }
            return builder.toString()
        }

        @JvmStatic
        fun isFeatureEnabled(): Boolean {
            val provider = lazy(FeatureStateInitializer).value as FeatureStateProvider
            // A failed result counts as disabled.
            return provider.getEnabled().getOrDefault(false)
        }

        @JvmStatic
        fun getAppUserName(): String? {
            return try {
                // Reads this process's own cgroup text through execShellCommand. Null or empty
                // output, as when the shell call fails, gives null.
                val cgroupInfo: String? = execShellCommand("cat /proc/self/cgroup")
                if (cgroupInfo.isNullOrEmpty()) {
                    return null
                }

                // Takes the text that starts one character after the last "uid" and ends at the
                // last "/pid", or at the end of the text. Example: ".../uid_10123/pid_4567" yields
                // "10123". That passes the digit check, and after subtracting 10000 it is
                // formatted as "u0_a123".
                val uidStartIndex = cgroupInfo.lastIndexOf("uid")
                val uidEndIndex = cgroupInfo.lastIndexOf("/pid")
                if (uidStartIndex < 0) {
                    return null
                }
                val uid = cgroupInfo.substring(
                    uidStartIndex + 4,
                    if (uidEndIndex > 0) uidEndIndex else cgroupInfo.length
                ).replace("\n", "")
                if (uid.isEmpty()) {
                    return null
                }
                // Any non-digit, such as a stray carriage return or space, makes the method return
                // null before toInt could throw.
                for (c in uid.toCharArray()) {
                    if (!Character.isDigit(c)) {
                        return null
                    }
                }
                String.format("u0_a%d", Integer.valueOf(uid.toInt() - 10000))
            } catch (e: Exception) {
                ServiceSmartNetworking.logEnvError(e.toString())
                null
            }
        }

        @JvmStatic
        fun initMonitor(context: Context) {
            val monitor = ProcessForegroundMonitor.InstanceHolder.INSTANCE
            val application = context.applicationContext as Application
            val callbacks = monitor.callbacks
            // Unregistering first stops repeated initMonitor calls from piling up registrations of
            // the same callbacks object.
            application.unregisterActivityLifecycleCallbacks(callbacks)
            application.registerActivityLifecycleCallbacks(callbacks)
            AcLogUtil.i("AcProcessForegroundMonitor", "register")
            AcLogUtil.i("AcAppUtil", "init...")
        }

        @JvmStatic
        fun isEqualsOnetPackage(): Boolean {
            DatatransLog.debugWithTag("EnvUtils", "isEqualsONetPackage:sIsEqualed=$equalsCheckState")
            if (equalsCheckState < 0) {

                val packageName = ContextProvider.getContext().packageName
                DatatransLog.debugWithTag("EnvUtils", "isEqualsONetPackage:packageName=$packageName")
                equalsOnetPackage = "com.oplus.pantaconnect.transport" == packageName
                equalsCheckState = 1
            }
            DatatransLog.debugWithTag(
                "EnvUtils",
                "isEqualsONetPackage:sIsEqualsONetPackage=$equalsOnetPackage"
            )
            return equalsOnetPackage
        }

        @JvmStatic
        fun isSettingEnabled(): Boolean {
            // Whether this is the system user (its callers refuse with LAN_ERROR_NON_SYSTEM_USER otherwise); any
            // failure, including an Error, reads as not.
            var enabled = false
            try {
                val reader = lazy(GameModeInitializer).value as SystemSettingsReader
                enabled = reader.isSystemUserEnabled().getOrDefault(false)
            } catch (e: Exception) {
            } catch (e: Error) {
            }
            return enabled
        }

        @JvmStatic
        fun isWakeupPacket(client: DiscoveryClient): Boolean {
            // This is a case-sensitive substring test: the false argument means case is not
            // ignored, so "(WAKEUP)" does not match.
            return client.clientId.contains("(wakeup)", false)
        }

        @JvmStatic
        fun parseCardId(envKey: String): Int {
            // envKey is split on "&". This method parses index 1, parseCardType parses index 0 and
            // parseHostId parses index 2; for example, "3&17&5" gives 17 here. A missing field or
            // non-numeric text is logged and gives 0, so a real 0 cannot be told apart from a
            // failure.
            return kotlin.runCatching { envKey.split("&")[1].toInt() }.onFailure {
                Logger.e("SEEDLING_SUPPORT_SDK(3000006)", "getCardId has error ${it.message}")
            }.getOrDefault(0)
        }

        @JvmStatic
        fun normalizeSeparators(text: String): String {
            // Example: "a:1,b:2" becomes "a=1;b=2". The two replacements cannot interfere, because
            // neither output character is replaced afterwards.
            return text.replace(":", "=").replace(",", ";")
        }

        @JvmStatic
        fun bytesToHexString(length: Int, bytes: ByteArray): String {
            var length = length
            var hexStr = ""
            // length is clamped to the array size, and a zero or negative length gives "". Each
            // byte prints as two lowercase hex digits followed by a comma, including after the
            // last byte. %02x prints a negative Byte in two's complement, so [0x0a, -1] with
            // length 5 gives "0a,ff,".
            if (length > bytes.size) {
                length = bytes.size
            }
            for (i in 0 until length) {
                hexStr += String.format("%02x,", bytes[i])
            }
            return hexStr
        }

        // Replaces each "%s" in order with an argument; leftover arguments are appended in brackets.
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun lenientFormat(template: String, vararg args: Any?): String {
            // The first pass turns every argument into text in the values array. A null becomes
            // "null". A toString that throws is logged and replaced by a marker holding the class
            // name and identity hash, so one bad argument never makes formatting fail.
            val values = args as Array<Any?>
            for (i in values.indices) {
                val arg = values[i]
                values[i] = if (arg == null) {
                    "null"
                } else {
                    try {
                        arg.toString()
                    } catch (e: Exception) {
                        val signature = arg.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(arg))
                        java.util.logging.Logger.getLogger("com.google.common.base.Strings")
                            .log(Level.WARNING, "Exception during lenientFormat for $signature", e)
                        "<" + signature + " threw " + e.javaClass.name + ">"
                    }
                }
            }
            // The capacity of 16 characters per argument plus the template length is only a
            // starting size that reduces regrowth.
            val builder = StringBuilder(values.size * 16 + template.length)
            var argIndex = 0
            var start = 0
            // The second pass puts arguments in order at each "%s", and any other % sequence is
            // copied as it is. Example: ("a %s b %s", 1) gives "a 1 b %s", and ("x %s", 1, 2, 3)
            // gives "x 1 [2, 3]".
            while (argIndex < values.size) {
                val placeholder = template.indexOf("%s", start)
                if (placeholder == -1) {
                    break
                }
                builder.append(template, start, placeholder)
                builder.append(values[argIndex])
                start = placeholder + 2
                argIndex++
            }
            builder.append(template, start, template.length)
            if (argIndex < values.size) {
                builder.append(" [")
                builder.append(values[argIndex])
                for (i in argIndex + 1 until values.size) {
                    builder.append(", ")
                    builder.append(values[i])
                }
                builder.append(']')
            }
            return builder.toString()
        }

        @JvmStatic
        fun toTxPowerLevel(power: AdvertisePower): TxPowerLevel {
            // Maps by the position of each constant in the AdvertisePower enum, not by its name,
            // so reordering or inserting constants there changes which level is chosen. An ordinal
            // above 4 throws NoWhenBranchMatchedException.
            return when (power.ordinal) {
                0 -> TxPowerLevel.TX_POWER_ULTRA_LOW
                1 -> TxPowerLevel.TX_POWER_LOW
                2 -> TxPowerLevel.TX_POWER_MEDIUM
                3 -> TxPowerLevel.TX_POWER_HIGH
                4 -> TxPowerLevel.TX_POWER_20
                else -> throw NoWhenBranchMatchedException()
            }
        }

        @JvmStatic
        fun formatArgs(msg: String?, vararg args: Any?): String {
            // With no args the message is returned unformatted, so a literal "%" in it is fine,
            // and a null msg gives "". With args, msg must be non-null (the !! throws
            // NullPointerException), and String.format uses the default locale.
            return (if (args.isNotEmpty()) String.format(msg!!, *args) else msg) ?: ""
        }

        @JvmStatic
        fun matchResolvableDeviceName(localDeviceName: String, resolvableName: ByteArray): Boolean {
            ConnectionLog.logConnectionInfoWithTag(
                "NotifyCancelPacket",
                "matchResolvableDeviceName start, localDeviceName is $localDeviceName."
            )
            var nameBytes = localDeviceName.toByteArray(Charsets.UTF_8)
            if (nameBytes.isEmpty()) {
                ConnectionLog.logConnectionInfoWithTag(
                    "NotifyCancelPacket",
                    "localDeviceName is empty, set local name is 'default'."
                )
                nameBytes = "default".toByteArray(Charsets.UTF_8)
            }
            // The value must be exactly 6 bytes: a 3-byte random prefix followed by a 3-byte hash,
            // the layout buildResolvableDeviceName produces. Any other size counts as no match.
            if (resolvableName.size != 6) {
                ConnectionLog.logConnectionWarningTagged(
                    "NotifyCancelPacket",
                    "matchResolvableDeviceName: resolvableDeviceName size error, size=" + resolvableName.size
                )
                return false
            }
            val prefix = resolvableName.copyOfRange(0, 3)
            val expected = resolvableName.copyOfRange(3, 6)
            val input = concatBytes(prefix, nameBytes)
            var digest: ByteArray?
            try {
                val instance = MessageDigest.getInstance("SHA-256")
                instance.update(input, 0, input.size)
                digest = instance.digest()
            } catch (e: NoSuchAlgorithmException) {
                ServiceSmartNetworking.logError("HashFunction", "Sha256 NoSuchAlgorithmException, ${e.message}")
                digest = null
            }
            val hash = digest ?: ByteArray(0)
            if (hash.size < 3) {
                ConnectionLog.logConnectionWarningTagged(
                    "NotifyCancelPacket",
                    "matchResolvableDeviceName: localDeviceName Sha256 size error, size=" + hash.size
                )
                return false
            }
            // Only the first three digest bytes are compared, the same three that
            // buildResolvableDeviceName keeps.
            return Arrays.equals(expected, hash.copyOfRange(0, 3))
        }

        @JvmStatic
        fun parseIntentMessage(context: Context?, intent: Intent?, callback: IDataMessageCallBackService?) {
            // The when picks the first failing check, in the order context, intent, callback, push
            // support, and passes its message to logMcsError. When all checks pass, the else
            // branch returns straight out of the function and nothing is logged.
            when {
                context == null -> "context is null , please check param of parseIntent()"
                intent == null -> "intent is null , please check param of parseIntent()"
                callback == null -> "callback is null , please check param of parseIntent()"
                !PushService.a_2.a.j(context) -> "push is null ,please check system has push"
                else -> return generateAndSendMessage(context, intent, callback)
            }.let(MessageParser::logMcsError)
        }

        @Suppress("UNCHECKED_CAST")
        private fun generateAndSendMessage(context: Context, intent: Intent, callback: IDataMessageCallBackService) {
            // The "type" extra is decrypted with sdkDecrypt and parsed as an int. Any failure
            // here, whether a missing extra, a decrypt error or a number error, is logged and type
            // 4096 is used instead, so the parsers still run.
            val type = try {
                Integer.parseInt(CryptoUtil.sdkDecrypt(intent.getStringExtra("type")))
            } catch (th: Exception) {
                MessageParser.logMcsError("MessageParser--getMessageByIntent--Exception:${th.message}")
                4096
            }
            MessageParser.logMcsDebug("MessageParser--getMessageByIntent--type:$type")
            val messages = ArrayList<BaseMode>()
            // Every non-null parser in the parser list gets the intent, and every non-null result
            // is kept, so one intent can produce several messages. All parsing finishes before any
            // processing starts.
            for (parser in PushService.a_2.a.c as ArrayList<PushMessageParser?>) {
                if (parser != null) {
                    val message = parser.parse(context, type, intent)
                    if (message != null) {
                        messages.add(message)
                    }
                }
            }
            for (message in messages) {
                // Each message goes to every non-null processor in the processor list, in list
                // order, together with the same callback.
                for (processor in PushService.a_2.a.b as ArrayList<PushMessageProcessor?>) {
                    processor?.process(context, message, callback)
                }
            }
        }

        @JvmStatic
        fun notifySolleToProvider(option: IosShareOption) {
            ServiceLogger.logInfo(
                "SolleToContentProviderNotifier",
                "notify solleto content provider, enabled=${option.isStart} code:${option.randomCode.bytesToHex()}"
            )
            // Only the provider call is inside the try. A failure while getting the context
            // reaches the caller, but any exception from the call itself, such as an unknown
            // authority, is logged and dropped.
            val contentResolver = (lazy(ContextInitializer).value as Context).contentResolver
            try {
                contentResolver.call(
                    Uri.parse("content://com.oplus.solleto.nfc"),
                    "nfc_ios_share",
                    "",
                    buildSolleToBundle(option)
                )
            } catch (e: Exception) {
                ServiceLogger.logError("SolleToContentProviderNotifier", "call solleto content provider error: ${e.message}")
            }
        }

        @JvmStatic
        fun logDebug(tag: String, msg: String?, vararg args: Any?) {
            Log.d("OMS.$tag", formatArgs(msg, *args))
        }

        @JvmStatic
        fun resolveService(key: ServiceKey): ServiceEntry? {
            // A null resolver gives null without raising an error.
            val resolver = (lazy(ServiceHubInitializer).value as ServiceHub).getResolver()
            return resolver?.resolve(key)
        }

        @JvmStatic
        fun isServiceRunning(): Boolean {
            var running = false
            try {
                // Any Exception or Error counts as false.
                running = (lazy(ServiceStateInitializer).value as SystemSettingsReader).isPadConnectEnabled()
            } catch (e: Exception) {
            } catch (e: Error) {
            }
            return running
        }

        @JvmStatic
        fun parseCardType(envKey: String): Int {
            // Parses index 0 of the same "&" split, so "3&17&5" gives 3. An empty or non-numeric
            // first field is logged and gives 0.
            return kotlin.runCatching { envKey.split("&")[0].toInt() }.onFailure {
                Logger.e("SEEDLING_SUPPORT_SDK(3000006)", "getCardType has error ${it.message}")
            }.getOrDefault(0)
        }

        @JvmStatic
        fun logError(tag: String, msg: String?, vararg args: Any?) {
            Log.e("OMS.$tag", formatArgs(msg, *args))
        }

        @JvmStatic
        fun buildSolleToBundle(option: IosShareOption): Bundle {
            val deviceId = NfcShareCache.getLocalDeviceIdStr()
            // The brand is 1001 when isStart is true and 1000 otherwise. The random code is sent
            // as hex text, and the device id is read from NfcShareCache at call time.
            val brand = if (option.isStart) 1001 else 1000
            val bundle = Bundle()
            bundle.putString("random_code", option.randomCode.bytesToHex())
            bundle.putInt("nfc_remote_device_brand", brand)
            bundle.putString("device_id", deviceId)
            return bundle
        }

        // Writes the EIR manufacturer data through a hidden platform helper found by reflection.
        @JvmStatic
        fun updateEirManufacturerData(dataLength: Int, data: ByteArray): Boolean {
            // Every failure is logged and returns false: the hidden class or method not existing,
            // newInstance or invoke throwing, or a non-Boolean result failing the cast.
            var result = false
            try {
                val eirDataStr = data.bytesToHex()
                val eirLength = eirDataStr.length
                EirLog.debug(
                    "OplusEirReflectApi",
                    "oplusUpdateEirManufacSpecData In, featureId=0 dataLength=$dataLength eirDataStr=$eirDataStr eirLength=$eirLength"
                )
                val helperClass = Class.forName("android.bluetooth.OplusBluetoothPerformanceParamsConfigHelper")
                // The arguments passed are feature id 0, the hex string's character count and the
                // hex string itself; for 4 data bytes the count is 8. dataLength is only written
                // to the log.
                val value = helperClass.getDeclaredMethod(
                    "updateEirManufactureSpecificData",
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java
                ).invoke(helperClass.newInstance(), 0, eirLength, eirDataStr)
                val updated = value as Boolean
                EirLog.debug("OplusEirReflectApi", "oplusUpdateEirManufacSpecData Out, result=$updated")
                result = updated
            } catch (e: Exception) {
                EirLog.error("OplusEirReflectApi", "oplusUpdateEirManufacSpecData error: ", e)
            }
            return result
        }

        @JvmStatic
        fun toShort(high: Byte, low: Byte): Short {
            // The low byte is masked to 0..255 so its sign does not spread into the high byte,
            // while the high byte's sign survives the final toShort. Examples: (0x12, 0xF0) gives
            // 0x12F0 = 4848, and (0xFF, 0x00) gives -256.
            return ((high.toInt() shl 8) or (low.toInt() and 0xff)).toShort()
        }

        @JvmStatic
        fun parseJsonObject(value: String?): JsonObject? {
            // value?.isEmpty() != false is true for both null and "", and both return null with a
            // warning. Text that parses to a JSON array, primitive or null fails the cast; that
            // ClassCastException is caught along with parse errors and also gives null.
            if (value?.isEmpty() != false) {
                ConnectionLog.logConnectionWarningTagged("CompatibleMsgExecutor", "parseJsonObject: content is null or empty!")
                return null
            }
            return try {
                JsonParser.parseString(value) as JsonObject
            } catch (e: Exception) {
                ConnectionLog.logConnectionWarningTagged("CompatibleMsgExecutor", "parseJsonObject error, e:$e")
                null
            }
        }

        @JvmStatic
        fun parseHostId(envKey: String): Int {
            // Parses index 2 of the "&" split. A key with fewer than three fields, or with
            // non-numeric text there, is logged and gives 0.
            return kotlin.runCatching { envKey.split("&")[2].toInt() }.onFailure {
                Logger.e("SEEDLING_SUPPORT_SDK(3000006)", "getHostId has error ${it.message}")
            }.getOrDefault(0)
        }

        @JvmStatic
        fun parseLinkDetectResponse(dstTerminalId: Long, response: Frame): String? {
            return try {
                val payload = response.getPayload()
                val seqNo = response.getSeqNo()
                // The response is wrapped again: a new frame is built from the given destination
                // terminal id, the fixed value 6 and the response's payload and sequence number.
                // The field with the response's tag is then read from that frame. Only
                // MessageParseException is turned into null; any other exception reaches the
                // caller.
                FrameReader(
                    Frame.buildFrame(
                        dstTerminalId,
                        6L,
                        payload,
                        seqNo
                    )
                ).readField(response.getFieldTag(), "parseLinkDetectRespMsg")
            } catch (exception: MessageParseException) {
                DatatransLog.warn("parseLinkDetectRespMsg failed: $exception")
                null
            }
        }

        @JvmStatic
        fun logInfo(tag: String, msg: String?, vararg args: Any?) {
            Log.i("OMS.$tag", formatArgs(msg, *args))
        }

        @JvmStatic
        fun parseTextPacket(data: ByteArray): TextPacket {
            val parser = ByteArrayParser(data)
            // Byte 0 is kept as the first field and byte 1 is the status. A non-zero status gives
            // a packet with no text. A zero status means the remaining bytes are UTF-8 text, which
            // may be empty.
            val first = parser.readByte()
            val status = parser.readByte()
            if (status.toInt() != 0) {
                return TextPacket(first, status)
            }
            val text = String(parser.readRemaining(), Charsets.UTF_8)
            return TextPacket(first, status, text)
        }

        @JvmStatic
        fun calcRssiAdjust(rssiAdjustMax: Int, rssiAdjustMin: Int, rssiHigh: Int): Int {
            // Adds a correction to rssiAdjustMax whose size is never more than |rssiAdjustMin| or
            // |alpha|, and whose sign is the sign of rssiAdjustMin * rssiHigh. Example: (10, -20,
            // 10) gives alpha 3.731, then -74.62 / sqrt(13.92 + 400) ≈ -3.67, truncated to -3, so
            // the result is 7. If rssiAdjustMin and rssiHigh are both 0, the ratio is NaN, toInt
            // gives 0, and the result is rssiAdjustMax.
            val alpha = rssiHigh * 0.3731f
            return rssiAdjustMax +
                (rssiAdjustMin * alpha / Math.sqrt((alpha * alpha + rssiAdjustMin * rssiAdjustMin).toDouble())).toInt()
        }

        @JvmStatic
        fun queryAppRelay(context: Context): RelayProtocol? {
            val relaySwitch = (lazy(RelaySwitchInitializer).value as DeviceRegistry).settingsStore
            // Two checks come before any query. A missing settings store, or the relay feature
            // switched off, returns null. DeviceStateChecker.isStateEnabled() being true also
            // returns null, which is logged as the pad case.
            if (relaySwitch == null || !relaySwitch.isRelayFeatureEnabled) {
                ServiceLogger.logError(
                    "NFC-PAIR MetisProxy",
                    "Interconnect relay switch close, no need to query relay"
                )
                return null
            }
            if (DeviceStateChecker.isStateEnabled()) {
                ServiceLogger.logInfo(
                    "NFC-PAIR MetisProxy",
                    "pad device, no need relay to phone"
                )
                return null
            }
            val uri = Uri.parse("content://com.oplus.metis.smart_connect_provider/app_relay")
            // A null cursor, as when no provider answers the URI, is logged and gives null.
            // Exceptions thrown by query itself are outside runCatching and reach the caller.
            val cursor = context.contentResolver.query(uri, null, null, null)
            if (cursor == null) {
                ServiceLogger.logError(
                    "NFC-PAIR MetisProxy",
                    "cursor is null"
                )
                return null
            }
            kotlin.runCatching {
                cursor.use {
                    // Only the first row is read. A column missing from the cursor gives index -1,
                    // and the get call then throws; runCatching catches that and it is logged. The
                    // return inside use leaves queryAppRelay directly, and use still closes the
                    // cursor on that path. An empty cursor falls through to the logged null at the
                    // end, and null pkg or activity text becomes "".
                    if (it.moveToFirst()) {
                        val pkgIndex = it.getColumnIndex("pkg")
                        val actIndex = it.getColumnIndex("activity")
                        val relayIndex = it.getColumnIndex("relay_type")
                        val remindIndex = it.getColumnIndex("remind_type")
                        val pkgStr: String? = it.getString(pkgIndex)
                        val strAct: String? = it.getString(actIndex)
                        val relayValue = it.getInt(relayIndex)
                        val remindValue = it.getInt(remindIndex)
                        ServiceLogger.logInfo(
                            "NFC-PAIR MetisProxy",
                            "pkgIndex: $pkgIndex , activityIndex: $actIndex , relayIndex: $relayIndex ,remindIndex: $remindIndex"
                        )
                        ServiceLogger.logInfo(
                            "NFC-PAIR MetisProxy",
                            "pkgStr: $pkgStr , activityStr: $strAct , relay: $relayValue ,remind: $remindValue"
                        )
                        return RelayProtocol(pkgStr ?: "", strAct ?: "", relayValue, remindValue)
                    }
                }
            }.exceptionOrNull()?.let {
                ServiceLogger.logError(
                    "NFC-PAIR MetisProxy",
                    "cursor use failure, msg: ${it.message}"
                )
            }
            ServiceLogger.logError(
                "NFC-PAIR MetisProxy",
                "return null"
            )
            return null
        }

        @JvmStatic
        fun computeSignalStrength(
            num4Level: Int, rssi: Int, remoteDeviceRssi: Int
        ): Int {
            // The ratio |rssi| / remoteDeviceRssi is capped at 1, so for a positive
            // remoteDeviceRssi the factor 1 - ratio lies in 0..1. The result is that factor times
            // num4Level * 2 / 5, truncated. Example: (5, -40, 80) gives 1 - 0.5 = 0.5, which
            // becomes 1. A remoteDeviceRssi of 0 gives an infinite or NaN ratio, and the result is
            // 0.
            return ((1.0f - min(
                abs(rssi) * 1.0f / remoteDeviceRssi,
                1.0f
            )) * num4Level / 5.0f * 2.0f).toInt()
        }

        @JvmStatic
        fun reportSplit(name: String, info: SplitInfo) {
            // With no reporter set, the item is dropped after a warning naming it; nothing is kept
            // for later. reportSplitList below follows the same rule.
            val reporter = SplitReporterManager.reporterRef.get()
            if (reporter == null) {
                SplitLog.warn("SplitReporterHelper", "$name reporter null.")
                return
            }
            reporter.onReport(name, info)
        }

        @JvmStatic
        fun cancelIfActive(job: Job) {
            job.cancelJobIfActive()
        }

        @JvmStatic
        fun reportSplitList(name: String, list: ArrayList<*>) {
            val reporter = SplitReporterManager.reporterRef.get()
            if (reporter == null) {
                SplitLog.warn("SplitReporterHelper", "$name reporter null.")
                return
            }
            reporter.onReportList(name, list)
        }

        @JvmStatic
        fun checkElementsNotNull(vararg items: Any?) {
            for (i in items.indices) {
                // Throws only on the first null, naming its index. A call with no arguments
                // passes.
                if (items[i] == null) {
                    throw NullPointerException("at index $i")
                }
            }
        }

        @JvmStatic
        fun isNonZero(i: Int): Boolean {
            return i != 0
        }

        @JvmStatic
        fun checkEntryNotNull(key: Any?, value: Any?) {
            // The key is checked first, so an entry where both are null reports the null key.
            if (key == null) {
                throw NullPointerException("null key in entry: null=$value")
            }
            if (value == null) {
                throw NullPointerException("null value in entry: $key=null")
            }
        }

        @JvmStatic
        fun toEventCategory(categoryId: Int): EventCategory {
            // Ids 0 to 12 map one-to-one. Any other id, including a negative one, becomes
            // CATEGORY_ID_RESERVED instead of failing.
            return when (categoryId) {
                0 -> EventCategory.CATEGORY_ID_OTHER
                1 -> EventCategory.CATEGORY_ID_INCOMING_CALL
                2 -> EventCategory.CATEGORY_ID_MISSED_CALL
                3 -> EventCategory.CATEGORY_ID_VOICEMAIL
                4 -> EventCategory.CATEGORY_ID_SOCIAL
                5 -> EventCategory.CATEGORY_ID_SCHEDULE
                6 -> EventCategory.CATEGORY_ID_EMAIL
                7 -> EventCategory.CATEGORY_ID_NEWS
                8 -> EventCategory.CATEGORY_ID_HEALTH_AND_FITNESS
                9 -> EventCategory.CATEGORY_ID_BUSINESS_AND_FINANCE
                10 -> EventCategory.CATEGORY_ID_LOCATION
                11 -> EventCategory.CATEGORY_ID_ENTERTAINMENT
                12 -> EventCategory.CATEGORY_ID_RECEIVED_CALL
                else -> EventCategory.CATEGORY_ID_RESERVED
            }
        }

        @JvmStatic
        fun isNightMode(context: Context): Boolean {
            // Masks uiMode with 0x30 (Configuration.UI_MODE_NIGHT_MASK) and compares the result
            // with 32 (UI_MODE_NIGHT_YES). Both the undefined and the not-night values therefore
            // give false.
            return 32 == (context.resources.configuration.uiMode and 0x30)
        }

        @JvmStatic
        fun toDiscoveryClient(client: InternalAgentClient): DiscoveryClient {
            return DiscoveryClient(client.agentId, client.pkg, client.pid)
        }

        @JvmStatic
        fun checkNonnegative(value: Int, name: String) {
            // Zero is allowed. Only negative values throw, and the message includes both the name
            // and the value.
            if (value < 0) {
                throw IllegalArgumentException("$name cannot be negative but was: $value")
            }
        }

        @JvmStatic
        fun toEventFlags(flags: Int): LinkedHashSet<EventFlag> {
            val set = LinkedHashSet<EventFlag>()
            // Each of the low five bits adds one flag. Bits are checked from bit 0 upward, so the
            // set's iteration order follows bit order, and higher bits are ignored. Example: 0x0B
            // gives SILENT, IMPORTANT, POSITIVE_ACTIVE.
            if ((flags and 1) != 0) {
                set.add(EventFlag.EVENT_FLAG_SILENT)
            }
            if ((flags and 2) != 0) {
                set.add(EventFlag.EVENT_FLAG_IMPORTANT)
            }
            if ((flags and 4) != 0) {
                set.add(EventFlag.EVENT_FLAG_PRE_EXISTING)
            }
            if ((flags and 8) != 0) {
                set.add(EventFlag.EVENT_FLAG_POSITIVE_ACTIVE)
            }
            if ((flags and 0x10) != 0) {
                set.add(EventFlag.EVENT_FLAG_NEGATIVE_ACTIVE)
            }
            return set
        }

        @JvmStatic
        fun closeInputStream(stream: InputStream) {
            try {
                // Only IOException is caught, and it is logged as a warning; any other exception
                // reaches the caller. The other close helpers below follow the same rule.
                stream.close()
            } catch (e: IOException) {
                LinkLog.warn("InputStreamExtension", "close socket error in inputStream, ex= $e")
            }
        }

        @JvmStatic
        fun toAdvertiseInterval(type: IntervalType): AdvertiseInterval {
            // Like toTxPowerLevel, this depends on the order in which IntervalType declares its
            // constants. An ordinal above 3 throws NoWhenBranchMatchedException.
            return when (type.ordinal) {
                0 -> AdvertiseInterval.INTERVAL_ULTRA_LOW_64
                1 -> AdvertiseInterval.INTERVAL_LOW
                2 -> AdvertiseInterval.INTERVAL_MEDIUM
                3 -> AdvertiseInterval.INTERVAL_HIGH
                else -> throw NoWhenBranchMatchedException()
            }
        }

        @JvmStatic
        fun closeOutputStream(stream: OutputStream) {
            try {
                stream.close()
            } catch (e: IOException) {
                LinkLog.warn("OutputStreamExtension", "close socket error in outputStream, ex= $e")
            }
        }

        @JvmStatic
        fun toRetryMode(mode: Int): RetryMode {
            return when (mode) {
                0 -> RetryMode.DEFAULT
                1 -> RetryMode.LIMITED
                2 -> RetryMode.STICKY
                else -> {
                    LinkLog.warn("RetryMode", "toRetryMode, not match! set default!")
                    RetryMode.DEFAULT
                }
            }
        }

        @JvmStatic
        fun closeServerSocket(socket: ServerSocket) {
            try {
                socket.close()
            } catch (e: IOException) {
                LinkLog.warn("ServerSocketExtension", "close serverSocket error, ex= $e")
            }
        }

        @JvmStatic
        fun verifyEcdsaSignature(pubKey: String, data: ByteArray, signData: ByteArray): Boolean {
            return try {
                // The key is hex text decoded two characters per byte, high digit times 16 plus
                // low digit, so "3059" gives the bytes 0x30, 0x59. A trailing odd character is
                // ignored, and a non-hex character throws NumberFormatException. The decoded bytes
                // must be an X.509-encoded EC public key.
                val pubKeySpec: ByteArray?
                if (pubKey.length < 1) {
                    pubKeySpec = null
                } else {
                    pubKeySpec = ByteArray(pubKey.length / 2)
                    for (i in 0 until pubKey.length / 2) {
                        val high = i * 2
                        val low = high + 1
                        pubKeySpec[i] = (Integer.parseInt(pubKey.substring(high, low), 16) * 16 +
                            Integer.parseInt(pubKey.substring(low, high + 2), 16)).toByte()
                    }
                }
                // An empty key leaves the spec bytes null, so this constructor throws, and the
                // catch below wraps that failure.
                val x509EncodedKeySpec = X509EncodedKeySpec(pubKeySpec)
                val keyFactory = KeyFactory.getInstance("EC")
                val publicKey = keyFactory.generatePublic(x509EncodedKeySpec)
                val signatureInstance = Signature.getInstance("SHA1withECDSA")
                signatureInstance.initVerify(publicKey)
                signatureInstance.update(data)
                // A signature that just does not match returns false. Every exception, such as a
                // bad key, bad hex or malformed signature, is rethrown as RuntimeException with
                // the cause attached, so callers must handle both outcomes.
                signatureInstance.verify(signData)
            } catch (e: Exception) {
                throw RuntimeException("verify sign with ecdsa error", e)
            }
        }

        @JvmStatic
        fun closeSocket(socket: Socket) {
            try {
                socket.close()
            } catch (e: IOException) {
                LinkLog.warn("SocketExtension", "close socket error, ex= $e")
            }
        }

        @JvmStatic
        fun compareServiceVersion(): Int {

            // The transport package's versionCode is read once and cached in serviceVersionCode. A
            // failed lookup, such as the package not being installed, is stored as 0 and is never
            // retried.
            if (serviceVersionCode < 0) {

                var packageVersionCode: Int
                try {

                    val packageInfo: android.content.pm.PackageInfo = ContextProvider.getContext().packageManager.getPackageInfo(
                        "com.oplus.pantaconnect.transport",
                        0
                    )
                    packageVersionCode = packageInfo.versionCode
                } catch (e: Exception) {
                    DatatransLog.errorWithTag("EnvUtils", "getVersionCodeByPkgName:Exception:$e")
                    packageVersionCode = 0
                }
                DatatransLog.debugWithTag("EnvUtils", "setServiceVersionCode:versionCode=$packageVersionCode")
                serviceVersionCode = packageVersionCode
            }
            DatatransLog.debugWithTag(
                "EnvUtils",
                "compareVersion: versionONet=" + serviceVersionCode + ", versionRemote=" + 1020040
            )
            val onetVersion = serviceVersionCode
            // Three-way comparison against the fixed value 1020040. It returns 0 when equal, 1
            // when the installed version is higher and -1 when it is lower or unknown (0).
            // Example: 1020041 gives 1.
            if (onetVersion == 1020040) {
                return 0
            }
            return if (onetVersion > 1020040) 1 else -1
        }
    }
}
