/*
 * Collects small helpers that the connection, discovery, account and scene parts of the app call
 * statically, plus a class that forwards several listener and source interfaces to platform
 * services. The class methods only forward calls: traffic counters come from TrafficStats, login
 * and foreground state come from lookups resolved on each call, and task callbacks are just
 * logged. The companion holds the real logic. Bluetooth connection parameters are built directly
 * or read from ConnectionParamStore and parsed by parseBtParam. toStartAdvertiseConfig turns
 * advertise options into an AdvertiseSession with a capped timeout. AES-GCM output from
 * aesGcmEncrypt has the IV-first layout that aesGcmDecrypt reads, and readAllBytes, getIntProperty
 * and findMatchingConfig build on copyStream, getLongProperty and parseDeviceConfig.
 */
package app.common

import app.resource.SystemSettingsReaderProvider as LoginCheckLookup
import android.content.Context
import android.content.Intent
import android.net.TrafficStats
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import app.account.listener.TaskListener
import app.advertise.AdvertiseOptions
import app.advertise.AdvertiseOptionsBase
import app.advertise.DeviceAdvertiseOptions
import app.advertise.CaltaVoDeviceIdAdvertiseOptions
import app.advertise.CaltaVoAccountAdvertiseOptions
import app.advertise.CaltaVoModelIdAdvertiseOptions
import app.advertise.SenselessAdvertiseOptions
import app.advertise.ServiceAdvertiseOptions
import ble.advertise.AdvertiseSession
import app.advertise3.AccountKeyAdvertisement
import app.advertise3.Advertisement
import app.advertise3.DefaultAdvertiseConfig
import app.advertise3.DeviceIdAdvertisement
import app.advertise3.ModelIdAdvertisement
import app.advertise3.SenselessAdvertisement
import app.advertise3.SingleServiceAdvertisement
import torvelin.AdvertiseRequestMapper
import app.advertising.DeviceAdvertiseStrategy
import app.advertising.ServiceDataStrategy
import advertising.SharedInstanceHolder
import advertising.SharedInstanceHolder2
import blr.BlrConnectionParam
import blr.BtUuidParam
import blr.BtValueParam
import app.blr.GattConnectionParam
import device.db.ServiceDescriptionEntity
import app.devicemgr.DeviceMgrWrapper
import app.discovery.core.DiscoveryType
import app.filter2.DefaultSelfFilter
import app.filter2.DeviceManagerLookup
import app.dbs.session.ConfigLookup as SelfFilterConfigLookup
import app.framework.FrameworkServiceDescription
import app.hex.StringMaskFunction
import app.hex.bytesToHex
import app.hex.maskIdentifier
import app.hex.maskJsonValues
import app.hex.readUInt16
import app.notify.ServiceDiscoveredResult
import app.peer.ChannelDescription
import app.keystore.AesCipher
import app.log.CloudNetLog
import app.logging2.ConnectionLog
import logging.Logger2 as AppUtils2
import app.model.CipherPayload
import app.model.CipherPayloadCopy
import app.model.KeyConfig
import app.contract.DeviceAddress as ConnectionId
import app.contract.DeviceType2
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.scan.filter.ScanControllerLookup
import attribute.GattCharacteristicInfo
import attribute.GattDescriptorInfo
import app.request.BeaconClient
import beaconinfo.BleServiceInfo
import beaconinfo.PairingDeviceInfo
import beaconinfo.ServiceDataInfo
import app.psm.BtConnectParams
import app.header.ServiceSmartNetworking as BluetoothInfoProvider
import datatrans.logging.DatatransLog as BtLog
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.heytap.conscrypt.Strategy
import com.heytap.conscrypt.setStrategy
import com.heytap.okhttp.extension.HeyConfig
import com.heytap.usercenter.accountsdk.AccountAgentClient
import com.oplus.pantaconnect.connectionservice.lan.SocketQos
import com.oplus.peldato.discovery.lanprovider.cloud.packet.DomainNameRequest
import com.oplus.peldato.model.ConnectViewData
import com.oplus.peldato.taphttp.retrofit.model.RdsRequestBody
import com.oplus.peldato.taphttp.retrofit.model.RdsResponseData
import com.oplus.pantanal.seedling.util.Logger
import com.oplus.sceneservice.sdk.utils.BundleDeserializer
import com.oplus.utrace.sdk.UTraceCompat
import com.oplus.utrace.sdk.UTraceContext
import com.platform.account.net.netrequest.bean.DynamicHostRequest
import com.platform.account.net.netrequest.bean.DynamicHostResponse
import com.platform.account.net.netrequest.service.CloudInnerService
import com.platform.account.net.netrequest.uc.CoreResponse
import com.platform.usercenter.common.util.AcLogUtil
import logging.Logger2 as CommonLog
import peldato.config.LanRusConfig as QosStandard
import peldato.config.ConfigDelegateWrapper as SelfFilterConfigHolder
import peldato.config.SystemSettingsReader as ServiceCheckImpl
import connection.connector.ConnectorException
import connection.connector.ConnectorType
import connection.connector.Payload2
import logging.Logger2 as ConnectLog
import connparam.ConnectionParamStore
import converter.TxPowerConverter
import app.pad.P2pConnectFailedException as FrameworkCodeException
import app.pad.P2pConnectFailedException as FrameworkMessageException
import android.net.wifi.p2p.WifiP2pManager as FrameworkErrorCodes
import gatt.GattServiceInfo
import app.hex.ByteArrayExtKt2 as HexUtil
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.internal.observers.BlockingObserver
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.internal.util.NotificationLite
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Reader
import java.io.StringWriter
import java.lang.reflect.Field
import java.net.Inet6Address
import java.net.InetAddress
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.ArrayList
import java.util.Arrays
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.SSLSessionContext
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.supervisorScope
import lanqos.LanConnectQos
import discovery8.LanServiceLookup as StatisticsUploaderLookup
import lan2.ApInfo as WifiLinkInfo
import log.SceneLog
import app.support2.LogFormat as LogFormatter
import login.LoginStateSource
import taldenia.contract.TaldeniaContractQueryAdvParam
import taldenia.contract.TaldeniaContractQueryServiceDataStrategy
import taldenia.contract.TaldeniaContractReplyAdvParam
import taldenia.contract.TaldeniaContractReplyServiceDataStrategy
import network.Ipv6AddressFilter
import org.conscrypt.ClientSessionContext
import org.conscrypt.FileClientSessionCache
import org.conscrypt.OpenSSLContextImpl
import org.conscrypt.SSLClientSessionCache
import org.json.JSONException
import org.json.JSONObject
import app.peer.ServiceType as ServiceOrigin
import pair2.PairDevice as DeviceInfo2
import pair2.AuthResult as OperationResult
import pair2.SharedBytes
import rds.RdsCrypto
import retrofit2.Response
import logging.Logger2 as SecurityLog
import logging.Logger2 as ServiceLogger
import app.pair.error.PairNetworkError as NetworkSetupException
import sign.SignIgnore
import logging.Logger2 as SplitLog
import statistics.StatisticsTracker as StatisticsUploader
import logging.Logger2 as AppLogger
import networksetup.WifiConfig
import networksetup.NetworkSetupConfig as WifiConfigParser

/**
 * Every override below is a thin delegate that keeps no state of its own, so one instance can
 * serve all of the implemented interfaces at once.
 */
class CommonHelper : TrafficStatsSource, com.heytap.usercenter.accountsdk.a_2, Ipv6AddressFilter, LoginStateSource,
    TaskListener {

    /**
     * Assumes the user is logged out unless the settings delegate says otherwise. A failed lookup,
     * a failed cast, or a null delegate all count as logged out.
     */
    override fun isLoggedOut(): Boolean {
        var loggedOut = true
        try {
            // lazy(...).value builds a new Lazy and reads it at once, so the provider is resolved
            // again on every call. A ClassCastException, thrown when the provider yields something
            // other than ServiceCheckImpl, lands in the empty catch below.
            val configStore = (lazy(LoginCheckLookup).value as ServiceCheckImpl).delegate
            loggedOut = !(configStore?.isLoggedIn() ?: false)
        } catch (th: Throwable) {
        }
        return loggedOut
    }

    /**
     * TrafficStats counts bytes since boot and returns TrafficStats.UNSUPPORTED (-1) where the
     * device cannot report them. Callers that take differences between samples must allow for that
     * value.
     */
    override fun getTotalTxBytes(): Long {
        return TrafficStats.getTotalTxBytes()
    }

    override fun getTotalRxBytes(): Long {
        return TrafficStats.getTotalRxBytes()
    }

    override fun filterIpv6Addresses(itemList: CopyOnWriteArrayList<InetAddress>): List<InetAddress> {
        val teams: MutableList<InetAddress> = ArrayList()
        for (inetAddress in itemList) {
            if (inetAddress is Inet6Address && !inetAddress.isLoopbackAddress) {
                teams.add(inetAddress)
            }
        }
        return teams
    }

    /**
     * Counts only mobile-network traffic since boot. Like the totals, it can be
     * TrafficStats.UNSUPPORTED.
     */
    override fun getMobileRxBytes(): Long {
        return TrafficStats.getMobileRxBytes()
    }

    override fun getMobileTxBytes(): Long {
        return TrafficStats.getMobileTxBytes()
    }

    /**
     * Reads the foreground flag from the AccountAgentClient singleton at call time. Nothing is
     * cached here.
     */
    override fun isForeground(): Boolean {
        return AccountAgentClient.get().isForeground
    }

    /**
     * Always answers true, whatever the caller's state.
     */
    override fun isShowAcPage(): Boolean {
        return true
    }

    /**
     * The task callbacks only log, so completion or failure of the split task changes no state
     * here.
     */
    override fun onCompleted() {
        SplitLog.info("SplitManagerExt", "onCompleted")
    }

    /**
     * The failure code is written only to the error log.
     */
    override fun onFailed(i: Int) {
        SplitLog.error("SplitManagerExt", "onFailed $i")
    }

    companion object {
        @JvmField
        var txBytesBaseline: Long = 0

        @JvmField
        var rxBytesBaseline: Long = 0

        @JvmField
        var mobileTxBaseline: Long = 0

        @JvmField
        var mobileRxBaseline: Long = 0

        @JvmField
        var sampleCount = 0

        @JvmField
        var sampleIndex = 0

        /**
         * Builds a one-line log description in which each string value, and each byte array after
         * hex encoding, goes through maskIdentifier, while keyLen and hash print raw. The labels
         * follow their own order: "keyLabel" shows passphrase, "keyVersion" shows hint, "info"
         * shows salt and "salt" shows keyBytes.
         */
        @JvmStatic
        fun describeGukConfig(cfg: KeyConfig): String =
            "GukConfig={keyLabel=" + cfg.passphrase.maskIdentifier() + ", keyVersion=" + cfg.hint.maskIdentifier() +
                ", keyLen=" + cfg.keyLength + ", hash=" + cfg.digestAlgorithm + "}" + ", info=" +
                cfg.salt.bytesToHex().maskIdentifier() + " salt=" + cfg.keyBytes.bytesToHex().maskIdentifier()

        /**
         * Log description of a CipherPayloadCopy. In label order it prints iv as "signature", salt
         * as "digest", tag as "info", hash as "salt", text as "keyLabel" and key as "keyVersion",
         * each masked. length and label print raw.
         */
        @JvmStatic
        fun describeGukSignatureData(config: CipherPayloadCopy): String =
            "GukSignatureData={signature=" + config.iv.bytesToHex().maskIdentifier() + ", digest=" +
                config.salt.bytesToHex().maskIdentifier() + ", info=" + config.tag.bytesToHex().maskIdentifier() +
                ", salt=" + config.hash.bytesToHex().maskIdentifier() + ", keyLabel=" + config.text.maskIdentifier() +
                ", keyVersion=" + config.key.maskIdentifier() + ", keyLen=" + config.length + ", hash=" + config.label

        /**
         * Uses sharedKey.bytes as the AES key and sharedKey.extraBytes as the IV. Only the
         * multi-block path receives a fresh SecureRandom. aesCbcDecrypt applies the same
         * exact-16-byte test to its input.
         */
        @JvmStatic
        fun aesEncrypt(sharedKey: SharedBytes, data: ByteArray): ByteArray {
            val key = SecretKeySpec(sharedKey.bytes, "AES")
            val ivSpec = IvParameterSpec(sharedKey.extraBytes)
            // A single 16-byte block goes through the block variant
            return if (data.size != 16) AesCipher.encrypt(key, ivSpec, data, SecureRandom())
            else AesCipher.encryptBlock(key, ivSpec, data)
        }

        /**
         * Matches Kotlin's case-insensitive Char comparison. Identical characters match at once;
         * otherwise both are uppercased, and then the uppercased forms are lowercased to catch
         * letters whose upper forms differ but lower forms agree. Example: 'a' vs 'A' gives 'A' ==
         * 'A', so true; with ignoreCase false only identical characters match.
         */
        @JvmStatic
        fun charsEqual(a: Char, b: Char, ignoreCase: Boolean): Boolean {
            if (a == b) return true

            if (!ignoreCase) return false

            val upperA = a.uppercaseChar()
            val upperB = b.uppercaseChar()
            if (upperA == upperB) return true

            return upperA.lowercaseChar() == upperB.lowercaseChar()
        }

        /**
         * Each call seeds a new SecureRandom. A size of 0 gives an empty array, and a negative
         * size throws NegativeArraySizeException.
         */
        @JvmStatic
        fun randomBytes(size: Int): ByteArray {
            val secureRandom = SecureRandom()
            val bytes = ByteArray(size)
            secureRandom.nextBytes(bytes)
            return bytes
        }

        /**
         * Has two paths. When channel is 1 or path is 3, a fresh parameter object of the medium's
         * class is configured with channel and path, and the store is never consulted. Otherwise
         * the string stored for accessoryId and channel is parsed and its role is set to channel.
         * Example: mediumType 2, channel 1 gives a BtUuidParam; mediumType 4, channel 2, path 1
         * reads paramsMap[accessoryId][2].
         */
        @JvmStatic
        fun createConnectionParam(
            mediumType: Int,
            path: Int,
            channel: Int,
            accessoryId: Long,
        ): BtConnectParams? {
            // Medium types 8 and 1 both produce BtValueParam. Any type outside the five listed
            // throws UnsupportedOperationException instead of returning null.
            if ((channel == 1) || path == 3) {
                return when (mediumType) {
                    8 -> {
                        BtValueParam().also {
                            it.configure(channel, path)
                        }
                    }

                    2 -> {
                        BtUuidParam().also {
                            it.configure(channel, path)
                        }
                    }

                    4 -> {
                        GattConnectionParam().also { it.configure(channel, path) }
                    }

                    64 -> {
                        BlrConnectionParam().also {
                            it.configure(channel, path)
                        }
                    }

                    1 -> {
                        BtValueParam().also {
                            it.configure(channel, path)
                        }
                    }

                    else -> {
                        throw UnsupportedOperationException("connect type no support!!")
                    }
                }
            }

            // Only reached when channel is not 1 and path is not 3. The parameter must already be
            // stored under this accessory and channel pair.
            val store = ConnectionParamStore.getInstance()
            var paramsStr: String? = null
            // Both map lookups run while holding the store's monitor, so the read is consistent
            // with writers that lock the same instance. Parsing happens after the lock is
            // released.
            synchronized(store) {
                // Checks the accessory's map and then the channel entry. A missing accessory or a
                // missing channel both leave paramsStr null.
                if (store.paramsMap[accessoryId] != null && store.paramsMap[accessoryId]!![channel] != null) {
                    val get = store.paramsMap[accessoryId]!![channel]
                    BtLog.debugWithTag(
                        "c",
                        "getConnectionParamStr:  $get accessoryId = $accessoryId channelType = $channel"
                    )
                    paramsStr = get
                }
            }

            // A missing stored string yields null, with a warning. It does not throw.
            val params = paramsStr
            if (params == null) {
                BtLog.warn("paramsStr is null")
                return null
            } else {
                // parseBtParam can throw for unsupported types or malformed text. Those exceptions
                // are not caught here.
                val connectionParam = parseBtParam(mediumType, params)
                if (connectionParam == null) {
                    BtLog.warn("connectionParam is null")
                    return null
                } else {
                    // The role is always overwritten with the channel, whatever the parsed string
                    // held.
                    connectionParam.role = channel
                    return connectionParam
                }
            }
        }

        /**
         * Rebuilds a connection parameter from its stored string form, using a format that depends
         * on mediumType. The stored value for type 2 is a UUID, for 4 a JSON service tree, and for
         * 8 or 1 a decimal integer. For 64 the text is only logged.
         */
        private fun parseBtParam(mediumType: Int, data: String): BtConnectParams? {

            when {
                mediumType == 2 -> {
                    val uuidParam = BtUuidParam()
                    // UUID.fromString throws IllegalArgumentException on a malformed string, and
                    // that exception propagates to the caller.
                    uuidParam.uuid = UUID.fromString(data)
                    return uuidParam
                }

                mediumType == 4 -> {
                    val gattParams = GattConnectionParam()
                    try {
                        // ArrayMap iterates in key-hash order, not insertion order, so the
                        // characteristics are added in that order.
                        val map = ArrayMap<String, MutableList<String>?>()
                        val jsonObject = JSONObject(data)
                        val keys = jsonObject.keys()
                        // Only the first key of the top-level object is read, as the service name.
                        // Any further keys are ignored. An object with no keys returns null.
                        if (keys.hasNext()) {
                            val key = keys.next()
                            // Each array element is an object whose first key is a characteristic
                            // name and whose value is a descriptor string or JSON null. Example:
                            // {"s":[{"c1":"d1"},{"c1":"d2"},{"c2":null}]} gives c1 with [d1, d2]
                            // and c2 with none.
                            val legacyTreeInfos = jsonObject.getJSONArray(key)
                            for (i in 0..<legacyTreeInfos.length()) {
                                val obj = legacyTreeInfos.getJSONObject(i)
                                val keys2 = obj.keys()
                                if (keys2.hasNext()) {
                                    val key2 = keys2.next()
                                    val obj2 = obj.get(key2)
                                    // A JSON null replaces whatever list was collected for that
                                    // characteristic. So {"c1":"d1"} followed by {"c1":null}
                                    // leaves c1 with no descriptors, and a later string starts a
                                    // new list.
                                    if (obj2 == JSONObject.NULL) {
                                        map[key2] = null
                                    } else {
                                        var list = map.get(key2)
                                        if (list == null) {
                                            list = ArrayList()
                                            map.put(key2, list)
                                        }
                                        // A value that is neither a string nor null, such as a
                                        // number, throws ClassCastException, which the
                                        // JSONException handler does not catch.
                                        list.add(obj2 as String)
                                    }
                                }
                            }

                            val builder = GattServiceInfo(key, 1)

                            for (p in map.entries) {
                                val key1 = p.key
                                val value = p.value
                                val p1 = GattCharacteristicInfo(key1)
                                if (value != null) {
                                    for (s in value) {
                                        val filter = GattDescriptorInfo(s)
                                        val list = p1.descriptors
                                        // Duplicate descriptor names under one characteristic are
                                        // added once, as decided by GattDescriptorInfo equality.
                                        if (!list.contains(filter)) {
                                            list.add(filter)
                                        }
                                    }
                                }

                                builder.characteristics.add(p1)
                            }

                            gattParams.serviceInfo = builder
                            return gattParams
                        }
                        return null
                    } catch (e: JSONException) {
                        // On malformed JSON the stack trace is printed and execution falls
                        // through, returning a GattConnectionParam whose serviceInfo was never
                        // assigned.
                        e.printStackTrace()
                    }

                    return gattParams
                }

                mediumType == 8 || mediumType == 1 -> {
                    val valueParam = BtValueParam()
                    // String.toInt throws NumberFormatException for non-decimal text. The
                    // exception is not caught here.
                    valueParam.value = data.toInt()
                    return valueParam
                }

                // The string is logged and then dropped, so the returned BlrConnectionParam
                // carries only defaults. createConnectionParam then sets its role.
                mediumType == 64 -> {
                    BtLog.debugWithTag("BlrConnectionParam", "fromString: $data")
                    return BlrConnectionParam()
                }

                else -> throw UnsupportedOperationException("connect type no support!!")
            }
        }

        /**
         * Maps a transport type to a connector. Type 2 becomes SPP_INSECURE only when clientId is
         * 2, and plain SPP otherwise. Unknown types are logged and raised as ConnectorException
         * with code -1.
         */
        @JvmStatic
        fun toConnectorType(transportType: Int, clientId: Int): ConnectorType {
            return when (transportType) {
                8 -> ConnectorType.WLAN_TCP
                4 -> ConnectorType.GATT
                2 -> {
                    if (clientId == 2) ConnectorType.SPP_INSECURE else ConnectorType.SPP
                }

                1 -> ConnectorType.P2P_TCP
                else -> {
                    ServiceLogger.warn(
                        "getConnectorType",
                        "Not support current transport type($transportType) conversion"
                    )
                    throw ConnectorException(-1, "Not support current transport type($transportType) conversion")
                }
            }
        }

        /**
         * Performs the request synchronously with execute(), so the calling thread blocks until
         * the response or an IOException arrives. It returns null on an IO failure, a
         * non-successful HTTP status, or an empty body; otherwise it returns the body's data
         * field.
         */
        @JvmStatic
        fun fetchDynamicHostConfig(hostName: String?): DynamicHostResponse? {
            val dynamicHostRequest = DynamicHostRequest()
            var execute: Response<*>? = null
            try {
                // hostName!! throws NullPointerException for a null host. Only IOException is
                // caught, so that error reaches the caller.
                execute =
                    (AppUtils.createCloudInnerService(hostName!!) as CloudInnerService)
                        .getDynamicHostConfig(dynamicHostRequest).execute()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            if (execute == null) {
                CloudNetLog.error("CloudRepository", "getDynamicHostConfig, response is null")
                return null
            } else {
                // Every outcome, including a successful response, is logged at error level.
                CloudNetLog.error("CloudRepository", "getDynamicHostConfig, response = $execute")
                if (execute.isSuccessful) {
                    val coreResponse = execute.body() as CoreResponse<*>?
                    if (coreResponse == null) {
                        CloudNetLog.error(
                            "CloudRepository",
                            "getDynamicHostConfig, responseBody is null"
                        )
                        return null
                    } else {
                        CloudNetLog.error(
                            "CloudRepository",
                            "getDynamicHostConfig, responseBody = " + execute.raw()
                        )
                        // data is cast to DynamicHostResponse. A body carrying another data type
                        // throws ClassCastException here.
                        return coreResponse.data as DynamicHostResponse?
                    }
                } else {
                    return null
                }
            }
        }

        /**
         * Turns an implicit intent into one restricted to a single package. The first resolved
         * activity's package is used, so the choice follows the order that PackageManager returns.
         */
        @JvmStatic
        fun getExplicitActivityIntent(context: Context, implicitIntent: Intent): Intent? {
            try {
                // Flags 0 means no extra match filtering is requested.
                val queryIntentActivities = context.packageManager
                    .queryIntentActivities(implicitIntent, 0)
                if (queryIntentActivities.size != 0) {
                    val str = queryIntentActivities[0].activityInfo.packageName
                    // Copying the intent keeps its action, data, categories and extras. Setting
                    // only the package lets the system still pick the component within that
                    // package.
                    val intent = Intent(implicitIntent)
                    intent.setPackage(str)
                    return intent
                }

                SceneLog.warn("AppUtils", "getExplicitActivityIntent, resolveInfo is not compatibale, return null")
                return null
            } catch (th: Exception) {
                SceneLog.debug("AppUtils", "getExplicitActivityIntent:$th")
                return null
            }
        }

        /**
         * Falls back to UNSPECIFIED when the device manager cannot be resolved or any step throws.
         * findMatchingConfig treats that value as "skip matching".
         */
        @JvmStatic
        fun getDeviceType2(): DeviceType2 {
            var deviceType: DeviceType2 = DeviceType2.UNSPECIFIED
            try {
                deviceType = lazy(DeviceManagerLookup).value.device.deviceType
            } catch (th: Throwable) {
            }
            return deviceType
        }

        /**
         * Translates WifiP2pManager failure reasons. ERROR becomes an exception with code 5, and
         * BUSY becomes one carrying the busy message. Any other code, such as NO_SERVICE_REQUESTS,
         * returns the original connectorException unchanged.
         */
        @JvmStatic
        fun mapFrameworkError(connectorException: ConnectorException, code: Int): ConnectorException {
            var result: ConnectorException = connectorException
            if (code == FrameworkErrorCodes.ERROR) {
                result = FrameworkCodeException(code = 5)
            } else if (code == FrameworkErrorCodes.BUSY) {
                result = FrameworkMessageException(
                    "the operation failed because the framework is busy and unable to service the request"
                )
            }

            return result
        }

        /**
         * Tunes the client TLS session cache of a Conscrypt OpenSSLContextImpl. A null config
         * changes nothing.
         */
        @JvmStatic
        fun setEnv(heyConfig: HeyConfig?, sslContext: OpenSSLContextImpl) {
            if (heyConfig != null) {
                val sslStrategy = heyConfig.sslStrategy
                val sslSessionCachePath = heyConfig.sslSessionCachePath
                var filePath: SSLClientSessionCache? = null
                if (sslSessionCachePath != null) {
                    try {
                        // If the cache directory cannot be used, the IOException is swallowed. The
                        // context then keeps only in-memory sessions.
                        filePath = FileClientSessionCache.usingDirectory(sslSessionCachePath)
                    } catch (e: IOException) {
                    }
                }

                val sessionContext: SSLSessionContext? = sslContext.engineGetClientSessionContext()
                if (sessionContext != null) {
                    // The cache holds up to 800 sessions. sessionTimeout is in seconds, so 604800
                    // keeps a session for seven days.
                    sessionContext.sessionCacheSize = 800
                    sessionContext.sessionTimeout = 604800
                    // Strategy and persistent cache apply only to Conscrypt's
                    // ClientSessionContext. Other SSLSessionContext types get just the size and
                    // timeout.
                    if (sessionContext is ClientSessionContext) {
                        try {
                            // Strategy 1 selects OPEN, and every other value selects
                            // GOOGLE_RECOMMEND. Errors from setStrategy are ignored, so the
                            // context keeps its previous strategy.
                            if (sslStrategy == 1) {
                                sessionContext.setStrategy(Strategy.OPEN)
                            } else {
                                sessionContext.setStrategy(Strategy.GOOGLE_RECOMMEND)
                            }
                        } catch (e: Throwable) {
                        }
                        if (filePath != null) {
                            sessionContext.setPersistentCache(filePath)
                        }
                    }
                }
            }
        }

        /**
         * Only types 12 and 11 count. Example: isPrimaryDeviceType(6) is false while
         * isExtendedDeviceType(6) is true.
         */
        @JvmStatic
        fun isPrimaryDeviceType(type: Int): Boolean {
            if (type == 12 || type == 11) return true

            return false
        }

        /**
         * Same set as isPrimaryDeviceType plus 6.
         */
        @JvmStatic
        fun isExtendedDeviceType(type: Int): Boolean {
            if (type == 12 || type == 11 || type == 6) return true

            return false
        }

        /**
         * Returns false when the lookup or cast fails, so a missing provider reads as "disabled".
         */
        @JvmStatic
        fun isFeatureEnabled(): Boolean {
            var enabled = false
            try {
                enabled = (lazy(ScanControllerLookup).value as ServiceCheckImpl).isPadConnectEnabled()
            } catch (th: Throwable) {
            }
            return enabled
        }

        /**
         * Character.isWhitespace covers tab, newline and ordinary spaces but excludes no-break
         * spaces such as U+00A0. Character.isSpaceChar adds all Unicode space separators, so the
         * union accepts both groups.
         */
        @JvmStatic
        fun isWhitespaceChar(c: Char): Boolean {
            return Character.isWhitespace(c) || Character.isSpaceChar(c)
        }

        /**
         * Reads the stream to its end without closing it. The caller still owns the stream.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun readAllBytes(source: InputStream): ByteArray {
            // available() is only an estimate, so it sets the starting capacity, with at least
            // 8192 bytes. The buffer still grows for longer streams.
            val output = ByteArrayOutputStream(
                max(
                    8192.0,
                    source.available().toDouble()
                ).toInt()
            )
            copyStream(8192, source, output)
            return output.toByteArray()
        }

        /**
         * Drains the Reader in 8192-char chunks until read returns -1. The Reader is left open.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun read(zr: Reader): String {
            val sw = StringWriter()
            val buffer = CharArray(8192)
            var len: Int = zr.read(buffer)
            while (len >= 0) {
                sw.write(buffer, 0, len)
                len = zr.read(buffer)
            }
            return sw.toString()
        }

        /**
         * Returns null for null or empty input and for any parse failure. BundleDeserializer is
         * registered because Gson has no built-in way to construct a Bundle.
         */
        @JvmStatic
        fun bundleFromJson(json: String?): Bundle? {
            if (!TextUtils.isEmpty(json)) {
                try {
                    val gsonBuilder = GsonBuilder()
                    gsonBuilder.registerTypeAdapter(
                        Bundle::class.java,
                        BundleDeserializer()
                    )
                    return gsonBuilder.create()
                        .fromJson(json, Bundle::class.java)
                } catch (th: Throwable) {
                    // The full JSON text is written to the error log along with the error.
                    SceneLog.error(
                        "SceneDataUtils",
                        "setBundleFormJson, json=$json, error=$th"
                    )
                    return null
                }
            } else {
                return null
            }
        }

        /**
         * Builds the string to be signed from an object's fields. Each field with a non-null,
         * non-empty value becomes "name=value&". The entries are sorted case-insensitively and
         * joined, so a trailing '&' remains. Example: fields b="2", A="1", c=null give "A=1&b=2&".
         */
        @JvmStatic
        fun buildSignContent(source: Any?): String? {
            if (source == null) {
                return null
            } else {
                val beanList = ArrayList<String>()
                try {
                    //得到该对象的所有属性
                    var clazz: Class<*>? = source.javaClass
                    val fields: MutableList<Field> = ArrayList()
                    // Walks the class and every superclass up to Object, collecting declared
                    // fields. Private and static fields are included, and subclass fields come
                    // first.
                    while (clazz != Any::class.java) {
                        fields.addAll(listOf(*clazz!!.declaredFields))
                        clazz = clazz.superclass
                    }

                    for (field in fields) {
                        //设置些属性是可以访问的
                        field.isAccessible = true
                        // Fields annotated with SignIgnore never enter the signature.
                        val signAttr: SignIgnore? = field.getAnnotation(SignIgnore::class.java)
                        if (signAttr != null) {
                            continue
                        }
                        var value = field.get(source)
                        // Values whose toString is empty are skipped as well as null ones, so an
                        // empty collection or string is left out.
                        if (value == null || value == "" || TextUtils.isEmpty(value.toString())) {
                            continue
                        }

                        // String arrays would otherwise print as an identity string.
                        // Arrays.toString gives "[a, b]" instead. Other array types keep their
                        // default toString.
                        if (value is Array<*> && value.isArrayOf<String>()) {
                            value = Arrays.toString(value)
                        }

                        val key = field.name

                        // $jacocoData is the field that code-coverage instrumentation adds.
                        // Excluding it keeps the signature the same in instrumented builds.
                        if (key != "\$jacocoData") {
                            beanList.add("$key=$value&")
                        }
                    }
                } catch (ex: IllegalArgumentException) {
                    // If reflection fails partway through, the entries gathered so far are still
                    // sorted and returned.
                    AppLogger.error(
                        "UCSignHelper",
                        "filterSourceList 1" + ex.message
                    )
                } catch (ex: IllegalAccessException) {
                    AppLogger.error(
                        "UCSignHelper",
                        "filterSourceList 2" + ex.message
                    )
                }

                if (beanList.isEmpty()) {
                    return null
                } else {
                    val names = beanList.toTypedArray()
                    // The whole "key=value&" strings are compared, so '=' takes part in the
                    // ordering. "a=2&" sorts before "ab=1&" because '=' (0x3D) precedes 'b'.
                    Arrays.sort(names, String.CASE_INSENSITIVE_ORDER)
                    val builder = StringBuilder()
                    for (s in names) {
                        builder.append(s)
                    }
                    return builder.toString()
                }
            }
        }

        /**
         * Returns null for empty input or any Gson failure. The result is typed Any?, so callers
         * must cast it to cls themselves.
         */
        @JvmStatic
        fun json2Bean(cls: Class<*>, json: String?): Any? {
            var value: Any? = null
            try {
                if (!TextUtils.isEmpty(json)) {
                    value = Gson().fromJson(json, cls)
                }
            } catch (th: Throwable) {
                AcLogUtil.e("AcJsonUtils", "stringToClass error: " + th.message)
            }
            return value
        }

        /**
         * Runs the source's events on the calling thread. BlockingObserver puts
         * NotificationLite-wrapped signals into the queue, and this loop hands each one to
         * observer until a terminal signal or disposal. The method blocks until then.
         */
        @JvmStatic
        fun <T> subscribeBlocking(source: ObservableSource<out T>, observer: Observer<in T>) {
            val queue = LinkedBlockingQueue<Any>()
            val ds = BlockingObserver<T>(queue)
            // The observer receives the BlockingObserver as its Disposable, so disposing it from a
            // callback ends the loop at the next check.
            observer.onSubscribe(ds)
            source.subscribe(ds)

            var o: Any?
            do {
                if (ds.get() === DisposableHelper.DISPOSED) {
                    return
                }
                // poll avoids blocking when a signal is already queued, and take waits for the
                // next one otherwise.
                o = queue.poll()
                if (o == null) {
                    try {
                        o = queue.take()
                    } catch (ex: InterruptedException) {
                        // An interrupt while waiting disposes the upstream and reports the
                        // InterruptedException through onError before returning.
                        ds.dispose()
                        observer.onError(ex)
                        return
                    }
                }
            } while (ds.get() !== DisposableHelper.DISPOSED && source !== BlockingObserver.TERMINATED &&
                !NotificationLite.acceptFull(o, observer)
            )
        }

        @JvmStatic
        fun <T> subscribeWithCallbacks(
            source: ObservableSource<out T>,
            onNext: Consumer<in T>,
            onError: Consumer<in Throwable>,
            onComplete: Action,
        ) {
            // Null callbacks fail here with NullPointerException before anything is subscribed.
            ObjectHelper.requireNonNull(onNext, "onNext is null")
            ObjectHelper.requireNonNull(onError, "onError is null")
            ObjectHelper.requireNonNull(onComplete, "onComplete is null")

            // LambdaObserver wraps the three callbacks with a no-op onSubscribe. All of them run
            // on the calling thread, which stays blocked until completion or error.
            subscribeBlocking(source, LambdaObserver<T>(onNext, onError, onComplete, Functions.emptyConsumer()))
        }

        /**
         * A failing child coroutine started in block does not cancel its siblings or this scope. A
         * failure of block itself is rethrown to the caller.
         */
        @JvmStatic
        suspend fun <R> runSupervisorScope(block: suspend CoroutineScope.() -> R): R {
            return supervisorScope(block)
        }

        /**
         * Reads a Long system property. An absent property, or one hidden by a SecurityException,
         * returns default without range checking. Text that is not a number, or a value outside
         * min..max inclusive, throws IllegalStateException. Example: with range 1..10, "5" gives
         * 5, "0" throws, and an unset property gives default even when default lies outside the
         * range.
         */
        @JvmStatic
        fun getLongProperty(name: String, default: Long, min: Long, max: Long): Long {
            val value =
                try {
                    System.getProperty(name)
                } catch (th: SecurityException) {
                    null
                }
            val json =
                if (value != null) value.toLongOrNull()
                else {
                    return default
                }
            checkNotNull(json) {
                "System property '" + name + "' has unrecognized value '" + value + "'"
            }
            check(!(min > json || json > max)) { "System property '" + name + "' should be in range " + min + ".." + max + ", but is '" + json + '\'' }
            return json
        }

        /**
         * Only bits 4 and 8 of defaultsMask are read. Bit 4 forces the minimum to 1 and bit 8
         * forces the maximum to Int.MAX_VALUE. Example: a mask of 12 checks against
         * 1..Int.MAX_VALUE whatever min and max say.
         */
        @JvmStatic
        fun getIntProperty(name: String, default: Int, min: Int, max: Int, defaultsMask: Int): Int {
            // Every accepted value lies between an Int minimum and an Int maximum, and default is
            // an Int, so toInt never truncates.
            return getLongProperty(
                name,
                default.toLong(),
                if ((defaultsMask and 4) != 0) 1 else min.toLong(),
                if ((defaultsMask and 8) != 0) Int.MAX_VALUE.toLong() else max.toLong()
            )
                .toInt()
        }

        /**
         * A non-null displayName overrides the name stored in the pairing info. Address and type
         * always come from it.
         */
        @JvmStatic
        fun createPairingDevice(deviceId: PairingDeviceInfo, displayName: String?): BeaconClient {
            return BeaconClient(displayName ?: deviceId.getDisplayName(), deviceId.getAddress(), deviceId.getDeviceType())
        }

        /**
         * Converts advertise options into an AdvertiseSession wrapped in Result. The options type
         * picks the Advertisement, then the duration is checked and capped. Unsupported option or
         * service types become failures with INTERNAL_ERROR, and a non-positive duration becomes
         * ADVERTISE_FAILED_ERROR_CONFIGURATION.
         */
        @JvmStatic
        fun toStartAdvertiseConfig(advOptionsType: AdvertiseOptionsBase): Result<AdvertiseSession> {
            AppUtils2.info("BleAdvConfig", "toStartAdvertiseConfig In.")
            val advData = BluetoothInfoProvider.collectDeviceInfo()
            // 1946 is kept unless the device info holds a "manufacture_id" string that parses as
            // an Int. Unparsable text is ignored silently, but a non-String value would throw
            // ClassCastException, which is not caught.
            var manufactureId = 1946
            try {
                val toManufactureId_LE = advData["manufacture_id"] as String?
                if (toManufactureId_LE != null) {
                    manufactureId = toManufactureId_LE.toInt()
                }
            } catch (e: NumberFormatException) {
            }

            // A missing name or address becomes an empty string rather than failing.
            val bluetoothName: String = (advData["bluetooth_name"] as String?) ?: ""
            val bluetoothAddress: String = (advData["bluetooth_address"] as String?) ?: ""
            val advData2: Advertisement = when (advOptionsType) {
                is DeviceAdvertiseOptions -> {
                    val advertiseType = advOptionsType.options
                    when (advertiseType) {
                        is CaltaVoModelIdAdvertiseOptions -> {
                            // For connectable model-id advertising, the options are rebuilt with
                            // the outer options' resolvable device id and connectable forced to
                            // true. Non-connectable options pass through unchanged.
                            if (advertiseType.connectable) {
                                val newAdvertiseOptions = CaltaVoModelIdAdvertiseOptions(
                                    advertiseType.timeoutMillis,
                                    advertiseType.protocolType,
                                    advOptionsType.getResolvableDeviceId(),
                                    advertiseType.modelId,
                                    true,
                                    advertiseType.deviceType,
                                    advertiseType.salt,
                                    advertiseType.connector
                                )

                                AppUtils2.debug(
                                    "BleAdvConfig",
                                    "adjustModelIdHideParam resolvableDeviceId=" +
                                        newAdvertiseOptions.getResolvableDeviceId().maskedAddress
                                )
                                ModelIdAdvertisement(newAdvertiseOptions, manufactureId)
                            } else {
                                ModelIdAdvertisement(advertiseType, manufactureId)
                            }
                        }

                        is SenselessAdvertiseOptions -> {
                            SenselessAdvertisement(advertiseType, manufactureId)
                        }

                        is CaltaVoAccountAdvertiseOptions -> {
                            AccountKeyAdvertisement(advertiseType, manufactureId)
                        }

                        is CaltaVoDeviceIdAdvertiseOptions -> {
                            DeviceIdAdvertisement(advertiseType, manufactureId)
                        }

                        else -> {
                            // Any other kind of device advertise option leaves the method here,
                            // before the timeout checks.
                            return Result.failure(
                                ServiceException(
                                    ErrorCode2.INTERNAL_ERROR,
                                    "Unsupported advertiseType=" + advertiseType.advType
                                )
                            )
                        }
                    }
                }

                is ServiceAdvertiseOptions -> {
                    AppUtils2.info(
                        "BleAdvConfig",
                        "toStartAdvertiseConfig ServiceAdvOptions.service name: " + advOptionsType.name
                    )

                    // The branch depends on the service type's ordinal. Ordinals other than 0 and
                    // 1 throw NoWhenBranchMatchedException directly, not as a Result failure.
                    when (advOptionsType.serviceType.ordinal) {
                        0 -> {
                            // A mapping failure is reported with its message under INTERNAL_ERROR.
                            // Otherwise the mapped request is combined with the resolvable device
                            // id and the Bluetooth address.
                            val namingService = AdvertiseRequestMapper.toRequest(advOptionsType)
                            val namingError = namingService.exceptionOrNull()
                            if (namingError != null) {
                                return Result.failure(
                                    ServiceException(
                                        ErrorCode2.INTERNAL_ERROR,
                                        namingError.message
                                    )
                                )
                            }
                            SingleServiceAdvertisement(
                                namingService.getOrThrow(),
                                advOptionsType.getResolvableDeviceId(),
                                bluetoothAddress,
                                manufactureId
                            )
                        }

                        1 -> {
                            // Finds the first DiscoveryType whose serviceName equals the option's
                            // name. Names with no match produce a failure.
                            val entries = DiscoveryType.values()
                            var matchedType: DiscoveryType? = null
                            val serviceName = advOptionsType.name
                            for (candidate in entries) {
                                if (candidate.serviceName == serviceName) {
                                    matchedType = candidate
                                    break
                                }
                            }

                            val configResult: Result<DefaultAdvertiseConfig> = if (matchedType == null) {
                                Result.failure(
                                    ServiceException(
                                        ErrorCode2.INTERNAL_ERROR,
                                        "Unsupported this system service: $serviceName"
                                    )
                                )
                            } else {
                                // This value is read and then discarded. The strategy objects
                                // below are built directly with constructors.
                                SharedInstanceHolder2.sharedInstance.value
                                val serviceCode = advOptionsType.params
                                // Ordinal 1 gets reply parameters, and every other ordinal gets
                                // query parameters. Interval and TX power are converted from the
                                // option's own encodings.
                                val advParam: DeviceAdvertiseStrategy = when (matchedType.ordinal) {
                                    0 -> {
                                        TaldeniaContractQueryAdvParam(
                                            duration = serviceCode.duration,
                                            advInterval = DeviceSpecMessage.toAdvertiseInterval(serviceCode.advertiseInterval),
                                            txPowerLevel = TxPowerConverter.toTxPower(serviceCode.txPowerLevel)
                                        )
                                    }

                                    1 -> {
                                        TaldeniaContractReplyAdvParam(
                                            duration = serviceCode.duration,
                                            advInterval = DeviceSpecMessage.toAdvertiseInterval(serviceCode.advertiseInterval),
                                            txPowerLevel = TxPowerConverter.toTxPower(serviceCode.txPowerLevel)
                                        )
                                    }

                                    else -> {
                                        TaldeniaContractQueryAdvParam(
                                            duration = serviceCode.duration,
                                            advInterval = DeviceSpecMessage.toAdvertiseInterval(serviceCode.advertiseInterval),
                                            txPowerLevel = TxPowerConverter.toTxPower(serviceCode.txPowerLevel)
                                        )
                                    }
                                }

                                SharedInstanceHolder.sharedInstance.value
                                val serviceData = advOptionsType.payload
                                val secure = advOptionsType.secure
                                // Same ordinal split for the service data: reply for 1, query
                                // otherwise. Both carry the payload and the secure flag.
                                val dataStrategy: ServiceDataStrategy = when (matchedType.ordinal) {
                                    0 -> TaldeniaContractQueryServiceDataStrategy(serviceData, secure)
                                    1 -> TaldeniaContractReplyServiceDataStrategy(serviceData, secure)
                                    else -> TaldeniaContractQueryServiceDataStrategy(serviceData, secure)
                                }

                                // Ordinal 0 builds a config with the three trailing flags false,
                                // and ordinal 1 with all three true. Any other ordinal fails here,
                                // so the query defaults chosen above for it are never used.
                                when (matchedType.ordinal) {
                                    0 -> {
                                        Result.success(
                                            DefaultAdvertiseConfig(
                                                serviceName,
                                                advParam.advertiseMode,
                                                advParam.duration,
                                                advParam.getPhy(),
                                                advParam.getTxPower(),
                                                advParam.getInterval(),
                                                dataStrategy,
                                                false,
                                                false,
                                                false
                                            )
                                        )
                                    }

                                    1 -> {
                                        Result.success(
                                            DefaultAdvertiseConfig(
                                                serviceName,
                                                advParam.advertiseMode,
                                                advParam.duration,
                                                advParam.getPhy(),
                                                advParam.getTxPower(),
                                                advParam.getInterval(),
                                                dataStrategy,
                                                true,
                                                true,
                                                true
                                            )
                                        )
                                    }

                                    else -> {
                                        Result.failure(
                                            ServiceException(
                                                ErrorCode2.INTERNAL_ERROR,
                                                "Unsupported service for adv strategy: $serviceName"
                                            )
                                        )
                                    }
                                }
                            }

                            // Returns the failure before getOrThrow, so the throw below only runs
                            // on success.
                            val configError = configResult.exceptionOrNull()
                            if (configError != null) {
                                return Result.failure(configError)
                            }
                            configResult.getOrThrow()
                        }

                        else -> {
                            throw NoWhenBranchMatchedException()
                        }
                    }
                }

                else -> {
                    return Result.failure(
                        ServiceException(
                            ErrorCode2.INTERNAL_ERROR,
                            "Unsupported advOptionsType=" + advOptionsType.type
                        )
                    )
                }
            }

            val timeOutInMillis = advData2.durationMillis
            // Zero or a negative duration from any branch is rejected before a session is built.
            if (timeOutInMillis <= 0) {
                return Result.failure(
                    ServiceException(
                        ErrorCode2.ADVERTISE_FAILED_ERROR_CONFIGURATION,
                        "Invalid timeoutMillis=$timeOutInMillis"
                    )
                )
            }

            // DefaultAdvertiseConfig durations are capped at 18,000,000 ms, which is 5 hours, and
            // all other advertisements at 300,000 ms, which is 5 minutes. Example: 600,000 ms
            // stays 600,000 for a DefaultAdvertiseConfig but becomes 300,000 for a model-id
            // advertisement.
            val finalTimeoutInMillis: Long = if (advData2 is DefaultAdvertiseConfig) {
                min(timeOutInMillis, 18000000L)
            } else {
                min(timeOutInMillis, 300000L)
            }

            AppUtils2.info(
                "BleAdvConfig",
                "toStartAdvertiseConfig timeoutMillis: $finalTimeoutInMillis"
            )
            return Result.success(
                AdvertiseSession(
                    advOptionsType.client,
                    finalTimeoutInMillis,
                    advData2,
                    bluetoothName
                )
            )
        }

        @JvmStatic
        fun toConnectViewData(
            deviceInfo: DeviceInfo2,
            showDialog: Boolean,
        ): ConnectViewData {
            // Device and model ids travel as hex strings, and the name and type code pass through.
            // The last three positions get a fixed empty string, showDialog, and false.
            return ConnectViewData(
                deviceInfo.deviceId.bytesToHex(),
                deviceInfo.modelId.bytesToHex(),
                deviceInfo.name, deviceInfo.deviceType.code, "", showDialog, false
            )
        }

        @JvmStatic
        fun convertDeviceInfo(
            deviceInfo: FrameworkServiceDescription,
        ): ServiceDescriptionEntity {
            // Copies each field into a new entity. The discovery channel list is not copied, so
            // toDeviceInfo takes it as a separate argument.
            return ServiceDescriptionEntity().apply {
                appName = deviceInfo.appName
                appKey = deviceInfo.appKey
                connectivityFlags = deviceInfo.connectivityFlags
                agentId = deviceInfo.agentId
                profileId = deviceInfo.profileId
                version = deviceInfo.version
                role = deviceInfo.role
                channelMask = deviceInfo.channelMask
                capability = deviceInfo.capability
                subRole = deviceInfo.subRole
                subType = deviceInfo.subType
                state = deviceInfo.state
                extraInfo = deviceInfo.extraInfo
                serviceType = deviceInfo.serviceType
                timestamp = deviceInfo.timestamp
                // A stored remote service holds its device's id in timestamp (SaveRemoteServiceTask).
                deviceId = deviceInfo.timestamp.toInt()
                retryCount = deviceInfo.retryCount
            }
        }

        @JvmStatic
        fun parseDeviceConfig(jsonConfig: String): DefaultSelfFilter? {
            try {
                // Only JsonSyntaxException is caught, and it maps to null. Each blacklist entry in
                // findMatchingConfig goes through here, so a bad entry is skipped rather than
                // ending the search.
                return Gson().fromJson(jsonConfig, DefaultSelfFilter::class.java)
            } catch (errorGson: JsonSyntaxException) {
                ServiceLogger.error(
                    "GsonParser",
                    "gson parser failed, error: " + errorGson.message
                )
                return null
            }
        }

        @JvmStatic
        fun toBleDevice(service: ServiceDiscoveredResult): BleServiceInfo {
            // The packet's wire form is the service id followed by the service data.
            val serviceData = service.beaconLinkServicePacket.toBytes()
            // A zero-length packet throws ArrayIndexOutOfBoundsException at index 0. A one-byte
            // packet gives an empty service data array.
            val dataInfo = ServiceDataInfo(serviceData[0], serviceData.copyOfRange(1, serviceData.size))
            val address = service.address
            val serviceName = service.discoveryType.serviceName
            val abilityFlag = service.abilityFlag
            // The service id byte is passed both on its own and inside dataInfo.
            return BleServiceInfo(
                serviceData[0],
                serviceName,
                dataInfo,
                address,
                abilityFlag
            )
        }

        @JvmStatic
        fun createDefaultScope(): CompletableJob {
            // Creates a SupervisorJob with no parent. A failing child does not cancel it, and
            // cancelling it cancels all of its children.
            return SupervisorJob(null)
        }

        /**
         * Null input and any Gson failure both yield an empty string, so callers cannot tell the
         * two apart from the result.
         */
        @JvmStatic
        fun toJsonString(value: Any?): String {
            var jsonString = ""
            if (value != null) {
                try {
                    jsonString = Gson().toJson(value)
                } catch (th: Throwable) {
                    AcLogUtil.e("AcJsonUtils", "toJson error: " + th.message)
                }
            }
            return jsonString
        }

        @JvmStatic
        fun convertPublicKey(pubKey: ByteArray): PublicKey? {
            try {
                // Expects the X.509 SubjectPublicKeyInfo DER encoding of an EC key. Raw curve
                // points are not accepted.
                val keySpec = X509EncodedKeySpec(pubKey)
                return KeyFactory.getInstance("EC").generatePublic(keySpec)
            } catch (e: InvalidKeySpecException) {
                e.printStackTrace()
                SecurityLog.error(
                    "SecurityUtils",
                    String.format("convertPublicKey get exception %s", e.message)
                )
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                SecurityLog.error(
                    "SecurityUtils",
                    String.format("convertPublicKey get exception %s", e.message)
                )
            }
            // Reached after either exception has been logged. Callers receive null instead of an
            // exception.
            return null
        }

        @JvmStatic
        fun toDeviceInfo(
            entity: ServiceDescriptionEntity,
            discoveryStates: ArrayList<ChannelDescription>,
        ): FrameworkServiceDescription {
            // Normalises any nonzero role to 1 on the caller's entity itself, not on a copy.
            // Example: role 5 becomes 1 and role 0 stays 0.
            if (entity.role != 0) {
                entity.role = 1
            }
            // Fills the remaining positions with fixed values: 1, an empty string for a null
            // extraInfo, the STATIC origin, and true.
            return FrameworkServiceDescription(
                entity.appName,
                entity.appKey,
                discoveryStates,
                entity.connectivityFlags,
                entity.agentId,
                entity.profileId,
                entity.version,
                entity.role,
                entity.channelMask,
                entity.capability,
                entity.subRole,
                entity.subType,
                1,
                entity.state,
                entity.extraInfo ?: "",
                entity.serviceType,
                entity.timestamp,
                ServiceOrigin.STATIC,
                true,
                entity.retryCount
            )
        }

        @JvmStatic
        fun Bundle.saveTraceContext(traceContext: UTraceContext) {
            // The context is stored as JSON under "intent_trace_context", replacing any earlier
            // value under that key.
            putString("intent_trace_context", UTraceCompat.writeToJsonString(traceContext))

            Logger.i("TraceHelper", "saveTraceContext to bundle=" + traceContext)
        }

        @JvmStatic
        fun Payload2.toWifiConfig(parser: WifiConfigParser, sharedKey: SharedBytes): WifiConfig {
            try {
                // The payload is decrypted with aesCbcDecrypt under the shared key and IV, then
                // parsed. A failure in either step is wrapped the same way.
                return parser.parsePacket(aesCbcDecrypt(sharedKey, data))
            } catch (e: Exception) {
                ConnectionLog.error(
                    "NetworkSetupInfoPacket",
                    "to Wifi config,message: " + e.message
                )
                // The full stack trace travels as the exception's text.
                throw NetworkSetupException(1, 6, e.stackTraceToString())
            }
        }

        @JvmStatic
        fun Bundle.saveSecondTermTraceContext(traceContext: UTraceContext) {

            val secondTermReqTraceParentString: String =
                UTraceCompat.writeToJsonString(traceContext)
            // The key differs from the one saveTraceContext uses, so one Bundle can hold both
            // contexts.
            putString("SecondTermTraceContext", secondTermReqTraceParentString)

            Logger.i(
                "TraceHelper", "key=SecondTermTraceContext saveTraceContext to bundle="
                    + traceContext
            )
        }

        /**
         * Sends one QoS sample as a flat map of strings under a fixed event name and id. Booleans
         * are encoded as "1" or "0", and every number uses toString.
         */
        @JvmStatic
        fun uploadLanConnectQos(lanConnectQos: LanConnectQos) {
            // The uploader is resolved through a new Lazy on every call.
            val bdInstance = lazy(StatisticsUploaderLookup)

            // ConcurrentHashMap rejects null keys and values. Every value here comes from toString
            // or a literal, so none is null.
            val param = ConcurrentHashMap<String, String>()
            param["is_authenticate_socket_qos"] =
                if (lanConnectQos.isAuthenticateSocketQos) "1" else "0"
            param["band_width"] = lanConnectQos.bandWidth.toString()
            param["delay_time"] = lanConnectQos.delayTime.toString()
            param["rssi"] = lanConnectQos.rssi.toString()
            param["packet_loss_rate"] = lanConnectQos.packetLossRate.toString()
            param["band_width_standard"] = lanConnectQos.bandWidthStandard.toString()
            param["delay_standard"] = lanConnectQos.delayStandard.toString()
            param["rssi_standard"] = lanConnectQos.rssiStandard.toString()
            param["packet_loss_rate_standard"] = lanConnectQos.packetLossRateStandard.toString()
            param["local_freq"] = lanConnectQos.localFreq.toString()
            param["remote_freq"] = lanConnectQos.remoteFreq.toString()
            param["max_supported_tx_link_speed_mbps"] = lanConnectQos.maxSupportedTxLinkSpeedMbps.toString()
            param["max_supported_rx_link_speed_mbps"] = lanConnectQos.maxSupportedRxLinkSpeedMbps.toString()
            ServiceLogger.debug("LanStatisticsUtil", "uploadLanConnectQos=$param")
            (bdInstance.value as StatisticsUploader).reportCommon(
                "daily_connect_lan_connect_qos",
                "20210004",
                param
            )
        }

        /**
         * Builds the encrypted request body as JSON. The request is serialized, encrypted with
         * serverKey and domainKey, and wrapped with domainKey and the encrypted serverKey. Any
         * Gson or crypto failure becomes Result.failure through runCatching.
         */
        @JvmStatic
        fun encryptDomainNameRequest(
            json: DomainNameRequest,
            serverKey: String,
            domainKey: String,
        ): Result<String> {
            return runCatching {
                // HTML escaping is turned off so that characters such as '<', '>' and '=' stay
                // literal in both the inner JSON and the outer body.
                val defGson = GsonBuilder().disableHtmlEscaping().create()
                val jsonStr: String = defGson.toJson(json)
                val enContent = RdsCrypto.encrypt(jsonStr, serverKey, domainKey).getOrThrow()
                // The server key is encrypted separately and sent in the body's public-key
                // position next to the content.
                val publicKey = RdsCrypto.encryptKey(serverKey).getOrThrow()
                defGson.toJson(RdsRequestBody(domainKey, publicKey, enContent))
            }
        }

        @JvmStatic
        suspend fun waitAndReturnSuccess(): OperationResult {
            // Suspends for 100 ms without blocking a thread. Cancellation during the delay throws
            // instead of returning SUCCESS.
            delay(100L)
            return OperationResult.SUCCESS
        }

        /**
         * Runs a flow's catch-style action with the upstream exception. If the action throws
         * something else, the upstream exception is attached as suppressed so it is not lost. If
         * the action rethrows the same exception, nothing is attached, because
         * Throwable.addSuppressed rejects self-suppression.
         */
        @JvmStatic
        suspend fun <T> FlowCollector<T>.catchSuspending(
            action: suspend FlowCollector<T>.(Throwable?) -> Unit,
            exception: Throwable?,
        ) {
            try {
                action(exception)
            } catch (t: Throwable) {
                if (exception != null && exception !== t) {
                    t.addSuppressed(exception)
                }
                throw t
            }
        }

        /**
         * Picks the self-filter config whose myMajor equals this device's type code. It returns
         * null when the type is UNSPECIFIED, when no blacklist entry parses, or when none matches.
         */
        @JvmStatic
        fun findMatchingConfig(): DefaultSelfFilter? {
            var selfFilter: DefaultSelfFilter? = null

            try {
                val configHolder = lazy(SelfFilterConfigLookup.instance)
                val q_ = getDeviceType2()
                if (q_ != DeviceType2.UNSPECIFIED) {
                    val configStore = (configHolder.value as SelfFilterConfigHolder).delegate
                    // A null delegate behaves like an empty blacklist.
                    val configs: Iterable<String> = configStore?.getBlacklist() ?: emptyList()
                    val list = configs.mapNotNull {
                        parseDeviceConfig(it)
                    }
                    // last throws NoSuchElementException when nothing matches, and the catch below
                    // turns that into null. When several entries match, the last in blacklist
                    // order wins; for example, myMajor values [3, 5, 3] with type code 3 select
                    // the third.
                    selfFilter = list.last { it.myMajor == q_.code }
                }
            } catch (e: Throwable) {
            }

            return selfFilter
        }

        /**
         * Produces a 12-byte random IV, then the ciphertext, then a 16-byte tag, which is the
         * layout aesGcmDecrypt expects. Any failure, for example a key that is not 16, 24 or 32
         * bytes, returns an empty array instead of throwing. Example: 10 bytes of plaintext give
         * 12 + 10 + 16 = 38 bytes.
         */
        @JvmStatic
        fun aesGcmEncrypt(sharedKey: SharedBytes, data: ByteArray): ByteArray {
            var result: ByteArray
            try {
                val key = sharedKey.bytes
                // A fresh random IV per call keeps a key and IV pair from repeating across
                // messages.
                val iv = randomBytes(12)
                ConnectionLog.debug("AesGcm", "iv: " + HexUtil.toHex(iv))
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                // 128 is the GCM tag length in bits, so doFinal appends 16 tag bytes to the
                // ciphertext.
                val spec = GCMParameterSpec(128, iv)
                cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), spec)
                result = iv + cipher.doFinal(data)
            } catch (e: Exception) {
                ConnectionLog.error("Security", "encrypt error: " + e.message)
                result = ByteArray(0)
            }
            return result
        }

        /**
         * Derives the remote port from the first two bytes of the connection id.
         */
        @JvmStatic
        fun computePort(connectionId: ConnectionId): Int {
            // The 16-bit value taken modulo 55000 lies in 0..54999, so ports fall in 10200..65199.
            // Example: 60000 % 55000 = 5000, giving port 15200. Values 0 and 55000 both give
            // 10200. An address shorter than 2 bytes makes copyOfRange throw.
            return connectionId.rawAddress.copyOfRange(0, 2).readUInt16(0, true) % 55000 + 10200
        }

        @JvmStatic
        fun checkRadix(radix: Int) {
            // The valid range is 2..36 from Character.MIN_RADIX and MAX_RADIX. Example: radix 1
            // throws IllegalArgumentException with "radix 1 was not in valid range 2..36".
            require(!((java.lang.Character.MIN_RADIX > radix) || (radix > java.lang.Character.MAX_RADIX))) {
                "radix " + radix +
                    " was not in valid range " + (java.lang.Character.MIN_RADIX..java.lang.Character.MAX_RADIX)
            }
        }

        /**
         * Stores [value] for this map and tells whether it equals the previously stored, non-empty value.
         */
        @JvmStatic
        fun MutableMap<String, ByteArray>.addKVForCheckRedundancy(
            value: ByteArray,
        ): Boolean {
            // The slot key comes from this map's identity hash, so repeated calls on the same map
            // reuse one entry whatever its contents.
            val cacheKey = System.identityHashCode(this).toString()
            val originalValue = this[cacheKey]
            // The new value is stored before comparing, so it becomes the baseline for the next
            // call even when it matches. Example: [1,2] gives false, [1,2] again gives true, then
            // [3] gives false.
            this[cacheKey] = value
            // A missing or empty previous value always gives false, even when the new value is
            // empty too.
            if (originalValue != null && originalValue.isNotEmpty()) {
                return Arrays.equals(value, originalValue)
            }
            return false
        }
        /**
         * Plain-argument form of the extension so Java callers can use it.
         */
        @JvmStatic fun isDuplicateValue(map: MutableMap<String, ByteArray>, value: ByteArray): Boolean = map.addKVForCheckRedundancy(value)

        /**
         * Concatenates Byte, UByte and ByteArray arguments in order. Example: (1.toByte(),
         * byteArrayOf(2, 3), 4u.toUByte()) gives [1, 2, 3, 4]. Any other argument, including null
         * or an Int literal such as 1, is logged and an empty array is returned.
         */
        @JvmStatic
        fun concatBytes(vararg args: Any?): ByteArray {
            try {
                var size = 0
                for (it in args) {
                    // The first pass only sizes the result, so a bad argument is rejected before
                    // anything is allocated.
                    size += when (it) {
                        is UByte -> 1
                        is Byte -> 1
                        is ByteArray -> it.size
                        else -> throw IllegalArgumentException("concat with wrong args type.")
                    }
                }

                val result = ByteArray(size)
                var i = 0
                for (it in args) {
                    when (it) {
                        is UByte -> {
                            result[i] = it.toByte()
                            i++
                        }

                        is Byte -> {
                            result[i] = it
                            i++
                        }

                        is ByteArray -> {
                            // Copying whole arrays with arraycopy and advancing i by their length
                            // keeps each argument's bytes contiguous.
                            System.arraycopy(it, 0, result, i, it.size)
                            i += it.size
                        }

                        else -> {
                            throw IllegalArgumentException("concat with illegal argument.")
                        }
                    }
                }
                return result
            } catch (ex: IllegalArgumentException) {
                ConnectLog.error(
                    "ByteArrayExt",
                    "IllegalArgumentException: " + ex.message
                )
            }

            return byteArrayOf()
        }

        /**
         * Same contract and result as concatBytes, written with forEach. Only the logger call
         * differs.
         */
        @JvmStatic
        fun concatByteArrays(vararg args: Any?): ByteArray {
            try {
                var size = 0
                args.forEach {
                    size += when (it) {
                        is UByte -> 1
                        is Byte -> 1
                        is ByteArray -> it.size
                        else -> throw IllegalArgumentException("concat with wrong args type.")
                    }
                }

                val result = ByteArray(size)
                var i = 0
                args.forEach {
                    when (it) {
                        is UByte -> {
                            result[i] = it.toByte()
                            i++
                        }

                        is Byte -> {
                            result[i] = it
                            i++
                        }

                        is ByteArray -> {
                            System.arraycopy(it, 0, result, i, it.size)
                            i += it.size
                        }

                        else -> {
                            throw IllegalArgumentException("concat with illegal argument.")
                        }
                    }
                }
                return result
            } catch (ex: IllegalArgumentException) {
                CommonLog.error(
                    "ByteArrayExt",
                    "IllegalArgumentException: " + ex.message
                )
            }

            return byteArrayOf()
        }

        /**
         * Copies until read returns -1 and returns the number of bytes copied. Neither stream is
         * closed, and bytes written before an IOException stay in target.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun copyStream(bufferSize: Int, source: InputStream, target: OutputStream): Long {
            val buffer = ByteArray(bufferSize)
            var size = source.read(buffer)
            var count = 0L
            while (size >= 0) {
                target.write(buffer, 0, size)
                count += size.toLong()
                size = source.read(buffer)
            }
            return count
        }

        /**
         * Gathers socket measurements, configured standards and Wi-Fi link details into one
         * LanConnectQos for uploadLanConnectQos.
         */
        @JvmStatic
        fun buildLanQos(
            sameSSID: Boolean,
            socketQos: SocketQos,
            localLink: WifiLinkInfo,
            remoteLink: WifiLinkInfo,
            standard: QosStandard,
        ): LanConnectQos {
            val delay = socketQos.getDelay()
            val rssi = socketQos.getRssi()
            val lossRate = socketQos.getPacketLossRate()
            val bandWidthStandard = standard.lanSupportedBandwidth
            val delayStandard = standard.lanDelay
            val rssiStandard = standard.lanRssi
            val packetLossRateStandard = standard.lanPacketLossRate
            val localFreq = localLink.mFreq
            val remoteFreq = remoteLink.mFreq
            // Both link speeds come from the local link. The remote link contributes only its
            // frequency.
            val txLinkSpeed = localLink.maxTxLinkSpeedMbps
            val rxLinkSpeed = localLink.maxRxLinkSpeedMbps
            val qos = LanConnectQos()
            qos.isAuthenticateSocketQos = sameSSID
            // Bandwidth is always reported as 16384 and is not measured from socketQos.
            qos.bandWidth = 16384
            qos.delayTime = delay
            qos.rssi = rssi
            qos.packetLossRate = lossRate
            qos.bandWidthStandard = bandWidthStandard
            qos.delayStandard = delayStandard
            qos.rssiStandard = rssiStandard
            qos.packetLossRateStandard = packetLossRateStandard
            qos.localFreq = localFreq
            qos.remoteFreq = remoteFreq
            qos.maxSupportedRxLinkSpeedMbps = rxLinkSpeed
            qos.maxSupportedTxLinkSpeedMbps = txLinkSpeed
            return qos
        }

        /**
         * Decrypts the response's content with key and the response's own IV. The log masks the
         * values of pgyMemberPassword and clientAppsecret, but the returned JSON is left unmasked.
         * Any failure becomes Result.failure.
         */
        @JvmStatic
        fun decryptDomainNameResponse(rsp: RdsResponseData, key: String): Result<String> {
            return runCatching {
                val dataJson = RdsCrypto.decrypt(rsp.encryptContent, key, rsp.iv).getOrThrow()
                AppUtils2.info(
                    "DomainNameRequest",
                    LogFormatter.format(
                        "decrypt json=" + dataJson.maskJsonValues(
                            arrayOf("pgyMemberPassword", "clientAppsecret"),
                            StringMaskFunction.instance
                        )
                    )
                )
                dataJson
            }
        }

        /**
         * Decrypts AES/GCM data laid out as a 12-byte IV followed by ciphertext and tag.
         */
        @JvmStatic
        fun aesGcmDecrypt(data: ByteArray, sharedKey: ByteArray): ByteArray {
            // 28 bytes is the smallest valid input: 12 bytes of IV plus a 16-byte tag, which is an
            // empty plaintext. Example: a 38-byte input uses bytes 0..11 as the IV and decrypts
            // bytes 12..37 into 10 bytes.
            if (data.size < 28) {
                throw IllegalArgumentException()
            }
            try {
                val key = SecretKeySpec(sharedKey, "AES")
                // The IV is read in place from the first 12 bytes, so no copy is made.
                val spec = GCMParameterSpec(128, data, 0, 12)
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                cipher.init(Cipher.DECRYPT_MODE, key, spec)
                return cipher.doFinal(data, 12, data.size - 12)
            } catch (exception: Exception) {
                // Every crypto failure, including a tag mismatch (AEADBadTagException) from a
                // wrong key or altered data, surfaces as an unchecked RuntimeException wrapping
                // the cause.
                throw RuntimeException(exception)
            }
        }

        @JvmStatic
        fun aesCbcDecrypt(sharedKey: SharedBytes, byteArray: ByteArray): ByteArray {
            // Empty input returns an empty array at once, before the key or IV are touched.
            if (byteArray.isEmpty()) {
                return byteArrayOf()
            }
            // The key and IV come from the same SharedBytes fields that aesEncrypt uses.
            val key = SecretKeySpec(sharedKey.bytes, "AES")
            val ivSpec = IvParameterSpec(sharedKey.extraBytes)
            // A single 16-byte block goes through the block variant
            return if (byteArray.size == 16) {
                AesCipher.decryptBlock(key, ivSpec, byteArray)
            } else {
                AesCipher.decrypt(key, ivSpec, byteArray)
            }
        }

        /**
         * Log description of a CipherPayload. In label order it prints iv as "cipher", salt as
         * "iv", tag as "info", hash as "salt", text as "keyLabel" and key as "keyVersion", each
         * masked. length and label print raw.
         */
        @JvmStatic
        fun describeGukCipherData(config: CipherPayload): String =
            "GukCipherData={cipher=" + config.iv.bytesToHex().maskIdentifier() + ", iv=" +
                config.salt.bytesToHex().maskIdentifier() + ", info=" + config.tag.bytesToHex().maskIdentifier() +
                ", salt=" + config.hash.bytesToHex().maskIdentifier() + ", keyLabel=" + config.text.maskIdentifier() +
                ", keyVersion=" + config.key.maskIdentifier() + ", keyLen=" + config.length + ", hash=" +
                config.label + '}'
    }
}
