/*
 * Groups pairing and connection helpers behind one class that also serves as the agent callback,
 * compat handler and checker for the connection stack. The companion object holds process-wide
 * environment flags, which initEnvironment fills once behind the initialized guard. It also has
 * static helpers that forward log calls to the container logger, turn pairing packet fields into
 * connector types and accept states, gather device identity for maps and headers, and read
 * child-process output. receivePairingKey registers a broadcast receiver for system pairing
 * requests, suspends up to 20 seconds for its result, and unregisters it in a finally block.
 * Instance methods mostly accept or ignore callbacks, while dispatch answers GATT descriptor
 * writes either through the supplied lambda or by a direct server response.
 */
package app.header

import accessory.AccessoryStatus
import android.app.UiModeManager
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import app.advertise4.Checker
import app.advertise4.DeviceServiceLookup
import app.ble3.GattClient
import app.ble3.GattServer
import app.codec.CommonUtils
import app.config.DeviceInfo2
import app.contract.DeviceType2
import app.contract.DiscoveryClient
import app.contract.DiscoveryStrategy2
import app.contract.Plan
import app.contract.ServiceScope
import app.di3.ServiceContainer
import app.hex.ByteArrayParser
import app.hex.macToString
import app.lan.VeldaNoResultHandler
import app.listener2.DeviceDiscoveryOptions
import app.log.CloudNetLog
import app.logging2.ConnectionLog
import logging2.LogLevel2
import app.mapping.AppUtils
import app.pair.reconnect.ReconnectVeldaNoFilter
import app.util.AnnotationHelper
import bluetooth.compat.CompatHandler
import bluetooth3.BluetoothAdapterFactoryLoader
import bluetooth3.DescriptorWriteRequest
import com.oplus.peldato.pair.connecting.bluetooth.BluetoothPairingReceiver
import com.oplus.pantanal.seedling.util.Logger
import com.oplus.utrace.sdk.UTraceApp
import connection.AgentCallback
import connection.AgentClient
import connection.connector.ConnectorType
import connection.connector.Payload2
import connection.nsd.builder.ReconnectVeldaNoListener
import connector.gatt.ConnectRetryAction
import connector.gatt.DescriptorWriteLambda
import deviceid.LocalDeviceId
import discovery.usecase.discover
import error.CardPayload
import gattserver.GattServerResponseData
import java.io.IOException
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.net.InetAddress
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import pair.connecting.bluetooth.ContextResolver
import pair2.GattUuid
import pair2.PairDevice
import pair2.PairRequest
import pair2.PairRequestState
import pairing.packets.AcceptState
import pairing.packets.PacketHeader
import peldato.config.SystemSettingsReader
import region.OverseaChecker
import app.settings.ServiceResolver
import app.util3.SystemPropertyReader

/**
 * One instance implements AgentCallback, CompatHandler and Checker, and it keeps no state of its
 * own; all shared state lives in the companion object.
 */
public class ServiceSmartNetworking public constructor() : AgentCallback, CompatHandler, Checker {
    public companion object {
        public const val flagNone: Int = 0

        public const val stateNone: Int = 0

        /**
         * Stays false until initEnvironment runs, then holds the OR of the overseas region check
         * and whichever SDK-dependent check was chosen.
         */
        @JvmField
        var isPlatformCompat: Boolean = false

        /**
         * Read once in initEnvironment, where its value selects which of the three platform checks
         * runs.
         */
        @JvmField
        var sdkVersion: Int = 0

        /**
         * Guard for initEnvironment: once true, later calls return at once, so every flag reflects
         * the context passed on the first call.
         */
        @JvmField
        var initialized: Boolean = false

        @JvmField
        var isBrandMatch: Boolean = false

        @JvmField
        var isSpecialDevice: Boolean = false

        /**
         * Filled by initEnvironment from OverseaChecker.readRomVersion(), and read there only on
         * the SDK branch above 0x12.
         */
        @JvmField
        var romVersion: String? = ""

        /**
         * Cache for getDeviceType; a non-empty value is returned without repeating any feature or
         * property checks.
         */
        @JvmField
        var deviceType: String? = null

        /**
         * Each log helper forwards to ServiceContainer.instance.logger with a fixed level, so all
         * of them depend on that container being available when called.
         */
        @JvmStatic
        fun logInfo(tag: String, msg: String) {
            ServiceContainer.instance.logger.log(LogLevel2.INFO, tag, msg)
        }

        @JvmStatic
        fun logDebug(tag: String, msg: String) {
            ServiceContainer.instance.logger.log(LogLevel2.DEBUG, tag, msg)
        }

        @JvmStatic
        fun logWarning(tag: String, msg: String) {
            ServiceContainer.instance.logger.log(LogLevel2.WARN, tag, msg)
        }

        @JvmStatic
        fun isLogEnabled(): Boolean {
            return ServiceContainer.instance.logger.isEnabled
        }

        // The same calls under the names other callers use.
        @JvmStatic
        fun isLoggerEnabled(): Boolean = isLogEnabled()

        @JvmStatic
        fun logWarn(tag: String, msg: String) = logWarning(tag, msg)

        @JvmStatic
        fun logError(tag: String, msg: String) {
            ServiceContainer.instance.logger.log(LogLevel2.ERROR, tag, msg)
        }

        @JvmStatic
        fun logVerbose(tag: String, msg: String) {
            ServiceContainer.instance.logger.log(LogLevel2.VERBOSE, tag, msg)
        }

        /**
         * Reads a fixed header in this order: one flag byte, a 16-bit length through readUInt16,
         * six name bytes, six MAC bytes, one device type byte and six reserved bytes, 22 bytes in
         * all. The name bytes are turned into text with macToString, while the MAC bytes stay raw.
         */
        @JvmStatic
        fun parsePairingPacket(raw: ByteArray): PacketHeader {
            val reader = ByteArrayParser(raw)
            val flag = reader.readByte()
            val payloadLength = ByteArrayParser.readUInt16(reader)
            val nameRaw = reader.readBytes(6)
            val macRaw = reader.readBytes(6)
            val deviceType = reader.readByte()
            val reserved = reader.readBytes(6)
            return PacketHeader(
                flag,
                payloadLength,
                nameRaw.macToString(),
                macRaw,
                deviceType,
                reserved
            )
        }

        /**
         * Only 0x40 and 0x02 are recognised. isTBox chooses between the ORIGIN statuses and the
         * default or senseless ones, and any other code gives UNKNOWN in both cases.
         */
        @JvmStatic
        fun mapOriginType(originType: Int, isTBox: Boolean): AccessoryStatus {
            return if (isTBox) {
                when (originType) {
                    0x40 -> AccessoryStatus.BLR_ORIGIN
                    0x02 -> AccessoryStatus.BT_INSECURE_ORIGIN
                    else -> AccessoryStatus.UNKNOWN
                }
            } else {
                when (originType) {
                    0x40 -> AccessoryStatus.BLR_DEFAULT
                    0x02 -> AccessoryStatus.BT_INSECURE_SENSELESS
                    else -> AccessoryStatus.UNKNOWN
                }
            }
        }

        /**
         * Overwrites the remote device's deviceId with header.payload and its Bluetooth address
         * with header.name, then chooses its connector type from the bits of header.sequence.
         */
        @JvmStatic
        fun convertPairType(header: PacketHeader, request: PairRequest) {
            val firstPairPacket = StringBuilder("convertPairTypeSdkToAdv")
            val remoteDevice = request.remoteDevice
            remoteDevice.deviceId = header.payload
            remoteDevice.bluetoothMacAddress = header.name
            val connectorType = request.pairConnectorType
            // pair type bits expected for the requested connector type
            val mask = when (connectorType.ordinal) {
                0 -> 32768
                1 -> 16384
                2 -> 512
                3 -> 12288
                4 -> 1024
                7 -> 2048
                8 -> 9216
                9 -> 512
                11 -> 256
                else -> 0x00
            }

            // The requested type is kept when all of its mask bits are set, and with mask 0 this
            // test always passes. Otherwise the first set bit in this order decides: 0x2000 or
            // 0x1000, then 0x4000, 0x8000, 2048, 1024 and 512, with GATT when none is set.
            // Example: ordinal 3 needs 12288 (0x3000); a sequence of 0x1000 fails that test but
            // matches the next branch, giving P2P_TCP.
            val sdkPairType = if ((header.sequence and mask) == mask) {
                firstPairPacket.append(", $connectorType")
                connectorType
            } else if ((header.sequence and 0x2000) != 0 || (header.sequence and 0x1000) != 0) {
                firstPairPacket.append("")
                ConnectorType.P2P_TCP
            } else if ((header.sequence and 0x4000) != 0) {
                firstPairPacket.append("")
                ConnectorType.SPP
            } else if ((header.sequence and 0x8000) != 0) {
                firstPairPacket.append("")
                ConnectorType.GATT
            } else if ((header.sequence and 2048) != 0) {
                firstPairPacket.append(", network connect")
                ConnectorType.NETWORK_SETUP
            } else if ((header.sequence and 1024) != 0) {
                firstPairPacket.append(", lan connect")
                ConnectorType.WLAN_TCP
            } else if ((header.sequence and 512) != 0) {
                firstPairPacket.append(", bt insecure connect")
                ConnectorType.SPP_INSECURE
            } else {
                ConnectorType.GATT
            }

            // Logs the trace text built above together with the chosen type, then stores the type
            // on the remote device.
            ConnectionLog.logConnectionInfo("$firstPairPacket, $sdkPairType")
            remoteDevice.connectorType = sdkPairType
        }

        /**
         * An exhaustive when with no else branch, one scope per strategy; adding a
         * DiscoveryStrategy2 value stops this compiling until a branch for it is added.
         */
        @JvmStatic
        fun mapServiceScope(plan: Plan): ServiceScope {
            return when (plan.planType) {
                DiscoveryStrategy2.BLE -> ServiceScope.SERVICE_SCOPE_BLE
                DiscoveryStrategy2.NSD -> ServiceScope.SERVICE_SCOPE_NSD
                DiscoveryStrategy2.RTC -> ServiceScope.SERVICE_SCOPE_RTC
                DiscoveryStrategy2.BASED_CONNECT -> ServiceScope.SERVICE_SCOPE_CONNECT
                DiscoveryStrategy2.LAN -> ServiceScope.SERVICE_SCOPE_LAN
                DiscoveryStrategy2.NFC -> ServiceScope.SERVICE_SCOPE_NFC
                DiscoveryStrategy2.USB -> ServiceScope.SERVICE_SCOPE_USB
            }
        }

        /**
         * Each source is read in its own try block, so one failure leaves only that entry empty.
         * LinkedHashMap keeps the keys in insertion order. The app config version code is stored
         * under manufacture_id.
         */
        @JvmStatic
        fun collectDeviceInfo(): LinkedHashMap<String, String> {
            var productVersion = ""
            var oppoId = ""
            var bluetoothMac = ""
            try {
                val appConfig = (CommonUtils.lazyInit(ServiceResolver).value as SystemSettingsReader).delegate
                // A null delegate gives "0" instead of leaving the entry empty.
                productVersion = (appConfig?.versionCode() ?: 0).toString()
            } catch (throwable: Throwable) {

            }

            try {
                oppoId = LocalDeviceId.getProtocolDeviceId().deviceIdHex
            } catch (throwable: Throwable) {

            }

            val bluetoothName = getBluetoothName()

            try {
                bluetoothMac = CommonUtils.lazyInit(BluetoothAdapterFactoryLoader).value
                    .buildBluetoothAdapter().getAddress() ?: ""
            } catch (throwable: Throwable) {

            }

            val deviceInfo = LinkedHashMap<String, String>()
            deviceInfo["manufacture_id"] = productVersion
            deviceInfo["protocol_device_id"] = oppoId
            deviceInfo["bluetooth_name"] = bluetoothName
            deviceInfo["bluetooth_address"] = bluetoothMac
            return deviceInfo
        }

        /**
         * With a config, all five ID keys are always present, and a null or empty ID is sent as an
         * empty string. ConcurrentHashMap rejects null values, which is why nulls are replaced. A
         * null config gives an empty map.
         */
        @JvmStatic
        fun buildClientHeaders(deviceConfig: DeviceInfo2?): ConcurrentHashMap<String, String> {
            val headers = ConcurrentHashMap<String, String>()
            if (deviceConfig != null) {
                val guid = deviceConfig.guid
                headers["X-Client-GUID"] = if (TextUtils.isEmpty(guid)) "" else guid!!
                val ouid = deviceConfig.ouid
                headers["X-Client-OUID"] = if (TextUtils.isEmpty(ouid)) "" else ouid!!
                val duid = deviceConfig.duid
                headers["X-Client-DUID"] = if (TextUtils.isEmpty(duid)) "" else duid!!
                val auid = deviceConfig.auid
                headers["X-Client-AUID"] = if (TextUtils.isEmpty(auid)) "" else auid!!
                val apid = deviceConfig.apid
                headers["X-Client-APID"] = if (!TextUtils.isEmpty(apid)) apid!! else ""
            }

            return headers
        }

        /**
         * Decodes the key with AppUtils.decodeKey into an X.509 spec, builds the public key and
         * verifies signatureBytes over data. Any exception, including a malformed key, is wrapped
         * in a RuntimeException instead of returning false.
         */
        @JvmStatic
        fun verifyEcdsaSignature(publicKey: String, data: ByteArray, signatureBytes: ByteArray): Boolean {
            return try {
                val publicKeySpec = X509EncodedKeySpec(AppUtils.decodeKey(publicKey))
                val verifyKey = KeyFactory.getInstance("").generatePublic(publicKeySpec)
                val signature = Signature.getInstance("")
                signature.initVerify(verifyKey)
                signature.update(data)
                signature.verify(signatureBytes)
            } catch (exception: Exception) {
                throw RuntimeException("verify sign with ecdsa error", exception)
            }
        }

        /**
         * Returns the cached value when non-empty. Otherwise it checks, in order, the watch
         * feature, UI mode type 4, the PC feature, a tablet build characteristic and finally a
         * foldable feature looked up by reflection, storing each result in deviceType. The first
         * match wins, so later probes are skipped.
         */
        @JvmStatic
        fun getDeviceType(context: Context): String? {
            val featureName = "oplus.hardware.type.fold"
            val deviceTypeTag = "UCDeviceTypeFactory"
            if (!TextUtils.isEmpty(deviceType)) {
                return deviceType
            } else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) {
                deviceType = "Watch"
                return deviceType
            } else {
                // If the service is missing, uiModeManager!! throws; the catch logs that and falls
                // through to the remaining checks.
                val uiModeManager = context.getSystemService("uimode") as UiModeManager?
                try {
                    if (uiModeManager!!.currentModeType == 4) {
                        deviceType = ""
                        return deviceType
                    }
                } catch (throwable: Exception) {
                    CloudNetLog.error(deviceTypeTag, throwable.toString())
                }

                return if (context.packageManager.hasSystemFeature("android.hardware.type.pc")) {
                    deviceType = ""
                    deviceType
                } else {
                    val buildCharacteristics = SystemPropertyReader.get("ro.build.characteristics", "")
                    if (!buildCharacteristics.isNullOrEmpty() && buildCharacteristics.contains("tablet")) {
                        deviceType = ""
                        deviceType
                    } else {
                        var isFoldable: Boolean
                        try {
                            // getInstance is invoked statically, and hasFeature is then called on
                            // the returned object with featureName. A missing class, a missing
                            // method or a failed cast is logged and counts as not foldable.
                            val classType = Class.forName("com.oplus.content.OplusFeatureConfigManager")
                            val getInstanceMethod = classType.getMethod("getInstance")
                            getInstanceMethod.isAccessible = true
                            val getInstanceFeatures = getInstanceMethod.invoke(classType)
                            val hasFeatureMethod = classType.getMethod("hasFeature", String::class.java)
                            hasFeatureMethod.isAccessible = true
                            isFoldable = hasFeatureMethod.invoke(classType.cast(getInstanceFeatures), featureName) as Boolean
                        } catch (throwable: Exception) {
                            isFoldable = false
                            CloudNetLog.error(deviceTypeTag, throwable.toString())
                        }

                        if (isFoldable) {
                            deviceType = "foldPhone"
                            return deviceType
                        } else {
                            deviceType = "Mobile"
                            deviceType
                        }
                    }
                }
            }
        }

        /**
         * Reads stderr line by line and joins the lines with no separator, so line breaks are
         * lost. The streams are closed only when end of stream is reached; an IOException is
         * logged and the text read so far is returned.
         */
        @JvmStatic
        fun getErrorResult(process: Process): String {
            val builder = StringBuilder()
            val errorStream = process.errorStream
            val reader = InputStreamReader(errorStream, StandardCharsets.UTF_8)
            val lineReader = LineNumberReader(reader)
            try {
                while (true) {
                    val line = lineReader.readLine()
                    if (line == null) {
                        errorStream.close()
                        reader.close()
                        lineReader.close()
                        break
                    }
                    builder.append(line)
                }
            } catch (e: IOException) {
                ConnectionLog.logConnectionWarnWithTag("WifiUtils", "getErrorResult failed ! e= " + e.localizedMessage)
            }
            return builder.toString()
        }

        /**
         * Same as getErrorResult but for stdout; the loop blocks until the process closes the
         * stream.
         */
        @JvmStatic
        fun getSuccessResult(process: Process): String {
            val builder = StringBuilder()
            val inputStream = process.inputStream
            val reader = InputStreamReader(inputStream, StandardCharsets.UTF_8)
            val lineReader = LineNumberReader(reader)
            try {
                while (true) {
                    val line = lineReader.readLine()
                    if (line == null) {
                        inputStream.close()
                        reader.close()
                        lineReader.close()
                        break
                    }
                    builder.append(line)
                }
            } catch (e: IOException) {
                ConnectionLog.logConnectionWarnWithTag("WifiUtils", "getSuccessResult failed ! e= " + e.localizedMessage)
            }
            return builder.toString()
        }

        /**
         * Returns the adapter alias, or an empty string when the alias is null or reading it
         * throws.
         */
        @JvmStatic
        fun getBluetoothName(): String {
            var bluetoothName = ""
            try {
                bluetoothName = CommonUtils.lazyInit(BluetoothAdapterFactoryLoader).value
                    .buildBluetoothAdapter().getAlias() ?: ""
            } catch (throwable: Throwable) {

            }

            return bluetoothName
        }

        /**
         * Returns -1 when there is no byte array or the length lies outside 1..1024; otherwise it
         * returns the byte at payload.typeIndex.
         */
        @JvmStatic
        fun getMessageType(payload: CardPayload): Byte {
            val array = payload.bytes
            val len = payload.length
            if (array == null || (len.compareTo(1) < 0 || len.compareTo(1024) > 0)) {
                androidx.concurrent.futures.ListenerLogHelpers.logError("getMessageType: payload is null or exceeded max limit, len: ", len, "")
                return -1
            } else {
                return array[payload.typeIndex]
            }
        }

        /**
         * Expands the address into a 32-byte array with one bit per byte, most significant bit
         * first. An unresolvable host is logged and replaced by four zero bytes, which gives all
         * zeros. Only the first four address bytes are used.
         */
        @JvmStatic
        fun getIpBits(ipAddress: String): ByteArray {
            val ipBits = ByteArray(0x20)
            val ipBytes = try {
                InetAddress.getByName(ipAddress).address
            } catch (e: UnknownHostException) {
                ConnectionLog.logConnectionInfoWithTag("WifiUtils", "getIpBytes failed! e= ${e.localizedMessage}")
                byteArrayOf(0x00, 0x00, 0x00, 0x00)
            }
            if (ipBytes.isEmpty()) return ByteArray(0x00)

            // spread the first four address bytes into one bit per byte, most significant bit first
            for (index in 0..0x03) {
                var value = ipBytes[index]
                for (bit in 0x07 downTo 0x00) {
                    ipBits[index * 0x08 + bit] = (value.toInt() and 0x01).toByte()
                    value = (value.toInt() shr 0x01).toByte()
                }

            }
            return ipBits
        }

        @JvmStatic
        fun initEnvironment(context: Context) {
            // initialized is set before the work runs, so an exception partway through leaves the
            // later flags at their defaults, and no retry happens.
            if (initialized) return

            initialized = true
            sdkVersion = CommonUtils.readSdkVersion()
            val prop = AnnotationHelper.decode("")
            isBrandMatch = prop.equals(Build.BRAND, true) ||
                prop.equals(SystemPropertyReader.get("ro.product.brand.sub", AnnotationHelper.decode("")), true)
            isSpecialDevice = OverseaChecker.isSpecialDevice(context)
            romVersion = OverseaChecker.readRomVersion()
            val regionProp = SystemPropertyReader.get("persist.sys.oem.region", "")
            val isOverSea = "OverSeas".equals(regionProp, true)
            var isFeatureRegion = false
            var isBrand2 = false
            // The SDK version selects one check. Above 0x12 the ROM version comparison decides;
            // above 0x09 a system feature or the overseas region decides; otherwise a system
            // property or the overseas region decides.
            if (sdkVersion > 0x12) {
                isBrand2 = !"".equals(romVersion, true)
            } else {
                if (sdkVersion > 0x09) {
                    isFeatureRegion = context.packageManager.hasSystemFeature(AnnotationHelper.decode("")) || isOverSea
                } else {
                    val regionValue = SystemPropertyReader.get(AnnotationHelper.decode(""), "")
                    isFeatureRegion = "".equals(regionValue, true) || isOverSea
                }
            }
            // The overseas region alone is enough to set the flag on every SDK branch.
            isPlatformCompat = isOverSea || isFeatureRegion || isBrand2
        }

        /**
         * Initialises the trace SDK and sets flag 1 to 1 or 0 from usesBdlocation; any throwable
         * is logged and not propagated.
         */
        @JvmStatic
        fun initUTrace(context: Context, usesBdlocation: Boolean) {
            try {
                UTraceApp.init(context)
                Logger.i("SEEDLING_SUPPORT_SDK(3000006)", "init flavorLite = 1, checkAboveOSVersion14 = ${if (usesBdlocation) 1 else 0}")
                UTraceApp.setFlag(1, if (usesBdlocation) 1 else 0)
            } catch (throwable: Throwable) {
                androidx.constraintlayout.motion.widget.LogHelpers.logFailure(
                    throwable,
                    StringBuilder("UTraceApp.init error = "),
                    "SEEDLING_SUPPORT_SDK(3000006)"
                )
            }
        }

        /**
         * Builds the tag from the stack frame at index 4 in the form SimpleClass.method(Line:n),
         * and logs through android.util.Log directly instead of the container logger.
         */
        @JvmStatic
        fun logEnvError(message: String) {
            var tag = "EnvCheck"
            val stackTrace = Thread.currentThread().stackTrace
            val callerElement = stackTrace[4]
            if (callerElement != null) {
                tag = String.format("%s.%s(Line:%d)", callerElement.className.substring(callerElement.className.lastIndexOf(".") + 1), callerElement.methodName, callerElement.lineNumber)
            }
            Log.e("EnvCheck_$tag", message)
        }

        /**
         * Waits for a system ACTION_PAIRING_REQUEST handled by BluetoothPairingReceiver, whose
         * callback completes resultChannel. Returns null when nothing arrives within 20000 ms.
         * Exceptions are logged and rethrown, and the finally block unregisters the receiver on
         * every exit path.
         */
        @JvmStatic
        suspend fun receivePairingKey(
            pairingAddress: String,
            blockedAddresses: Set<String>
        ): Pair<*, *>? {
            val contextResolver = CommonUtils.lazyInit(ContextResolver)
            val resultChannel = CompletableDeferred<Pair<*, *>?>()
            val bluetoothPairingReceiver = BluetoothPairingReceiver(
                pairingAddress,
                blockedAddresses
            ) { result -> resultChannel.complete(result) }
            try {
                // Registration happens inside the timeout, so the 20000 ms window also covers it;
                // a result delivered after the timeout still completes the deferred, but nothing
                // reads it.
                val pairingKey = withTimeoutOrNull(20000L) {
                    (contextResolver.value as Context).registerReceiver(
                        bluetoothPairingReceiver,
                        IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST)
                    )
                    resultChannel.await()
                }
                if (pairingKey == null) {
                    ConnectionLog.logConnectionWarnWithTag(
                        "BluetoothPairingReceiver",
                        "not receive PAIRING_REQUEST from system after 20000"
                    )
                }
                return pairingKey
            } catch (e: Exception) {
                ConnectionLog.logConnectionErrorWithTag(
                    "BluetoothPairingReceiver",
                    "receivePairingKeyFromReceiver failed. ${e.message}"
                )
                throw e
            } finally {
                (contextResolver.value as Context).unregisterReceiver(bluetoothPairingReceiver)
            }
        }

        /**
         * A one-to-one mapping with no else branch, so a new PairRequestState value must get a
         * matching branch.
         */
        @JvmStatic
        fun mapAuthResult(authResult: PairRequestState): AcceptState = when (authResult) {
            PairRequestState.ACCEPT -> AcceptState.ACCEPT
            PairRequestState.REJECT -> AcceptState.REJECT
            PairRequestState.PIN_AUTH -> AcceptState.PIN_AUTH
            PairRequestState.CUSTOMIZE_AUTH -> AcceptState.CUSTOMIZE_AUTH
            PairRequestState.DUPLICATE_CONNECT -> AcceptState.DUPLICATE_CONNECT
        }
    }

    /**
     * Accepts every pairing request without inspecting it.
     */
    override suspend fun sendMessage(request: PairDevice): PairRequestState {
        return PairRequestState.ACCEPT
    }

    /**
     * Starts an NSD discovery for TV devices under the client name lan_service, stamped with the
     * current elapsedRealtime; results go to a ReconnectVeldaNoListener built from filter and
     * callback.
     */
    suspend fun startLanService(
        callback: VeldaNoResultHandler,
        filter: ReconnectVeldaNoFilter
    ) {
        discover(
            DiscoveryClient("lan_service"),
            DeviceDiscoveryOptions(
                setOf(DeviceType2.TV),
                Plan(DiscoveryStrategy2.NSD),
                extraTimeMillis = SystemClock.elapsedRealtime()
            ),
            ReconnectVeldaNoListener(filter, callback),
        )
    }

    /**
     * Reports whether pad connect is enabled; any failure during lookup counts as disabled.
     */
    override fun check(): Boolean {
        var enabled = false
        try {
            enabled = CommonUtils.lazyInit(DeviceServiceLookup).value.isPadConnectEnabled()
        } catch (throwable: Throwable) {

        }
        return enabled
    }

    /**
     * Only logs; the request is not handled.
     */
    override fun onRequest(client: AgentClient, request: PairDevice) {
        ConnectionLog.logConnectionInfoWithTag("ServiceSmartNetworking", "onScpSuccess not imp, ignore.")
    }

    /**
     * Errors are dropped without being logged.
     */
    override fun onError(requestId: Int, errorMessage: String) {
    }

    override fun onDisconnect(request: PairDevice) {
        ConnectionLog.logConnectionInfoWithTag("ServiceSmartNetworking", "onChannelConnected not imp, ignore.")
    }

    /**
     * Reports success for every request; validationDisabled is not read.
     */
    override suspend fun connectAgent(request: PairDevice, validationDisabled: Boolean): Boolean {
        return true
    }

    override fun onProgress(progressCode: Int) {
        ConnectionLog.logConnectionInfoWithTag("ServiceSmartNetworking", "onRequestStarted not imp, ignore.")
    }

    override fun encode(payload: Payload2, flags: Int): Payload2 {
        TODO()
    }

    override fun enableNotifications(client1: GattClient?, retryAction: ConnectRetryAction) {

    }

    /**
     * Returns at once when the request has no device. Writes whose characteristic UUID equals the
     * first GattUuid entry go to lambda with an empty-valued response. Any other write is answered
     * directly with status 0 and the request's own value echoed back, and the send result is
     * logged. Because values().first() is used, the enum's declaration order decides which UUID is
     * routed to lambda.
     */
    override suspend fun dispatch(
        gattServer: GattServer,
        request: DescriptorWriteRequest,
        lambda: DescriptorWriteLambda
    ) {
        val device = request.device ?: return
        val gattServerResponseData = GattServerResponseData(device, request.requestId, request.offset, ByteArray(0))
        if (request.descriptor?.getCharacteristic()?.getUuid() == GattUuid.values().first().uuid) {
            lambda.invoke(device, gattServerResponseData)
        } else {
            val result = gattServer.sendResponse(
                request.device,
                request.requestId,
                0,
                request.offset,
                request.value
            )
            ConnectionLog.logConnectionInfoWithTag("GattCompat", "sendResponse result= $result")
        }
    }
}
