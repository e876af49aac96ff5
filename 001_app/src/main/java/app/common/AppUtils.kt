/*
 * Gathers general helpers and several interface implementations in one class, with the reusable
 * helpers as static members of the companion object. The companion object also holds process-wide
 * cached state that later calls read back: the decryption scheme tag, package and version checks,
 * and the chosen network mode. Because of that shared state, setNetworkType has to run before
 * isNetworkConnected can report anything but false. The database helpers form a round trip:
 * putValue and insertObjects turn reflected fields into ContentValues, readCursorValue and
 * queryObjectsByClass read rows back, and lists are joined and split on ';'. The instance methods
 * build and publish EIR manufacturer advertising data, check capabilities, filter IPv4 addresses
 * and turn distance readings into detection state held in DetectCoreImpl.
 */
package app.common

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.text.BidiFormatter
import android.text.TextDirectionHeuristics
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.core.text.TextUtilsCompat
import app.account.CloudServiceFactory
import app.advertise.AdvertiseException
import app.advertise.AdvertiseLog
import app.advertise.EirAdvertiser
import app.advlog.AdvLog
import app.request.EirAdvertiseParam as AdvertiseParams
import app.beacon2.Crypto as BeaconCrypto
import app.beacon2.CryptoDelegate
import app.beacon2.SecurePacket
import app.beacon.DesUtil
import app.log3.BeaconLog
import app.logging.TaggedLogger
import app.beacon2.ManufacturePacket as BeaconEncryptedData
import app.beacon2.SystemServiceManufacturePacket as BeaconPacket
import app.beacon2.BeaconLinkServicePacket as BeaconPayload
import app.beacon2.SystemServicePacket as BeaconServiceData
import app.device6.DeviceHelper
import app.capability.AvailabilityCheck
import app.capability.CapabilityCheckerProvider
import app.device6.AppContextHolder
import app.contract.Ability
import app.contract.AdvProtocolType
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.coroutines.ElementDeliveryException
import scan.filter.ScanFilter2
import model.Descriptor
import app.reflect.ClassInfoSource as ClassInfoRegistry
import app.reflect.ClassInfoSource
import datatrans.logging.DatatransLog
import app.db.QueryBuilder
import database.SqlDatabase
import detection.core.DetectCoreImpl
import detection.core.HandleMiddleDistanceTimeout
import detection.core.HandleNearDistanceTimeout
import logging.Logger2 as DetectLog
import discovery5.DetectionState as DetectState
import device2.UidType
import app.hex.ByteArrayExtKt2 as HexUtils
import logging.Logger2 as LogUtil
import util.AddressFormatter as SensitiveInfoUtil
import app.log2.OmsLog
import app.config.DeviceInfo2 as BizHeaderManager
import app.net.interceptor.CloudHostConfigInterceptor
import app.net.interceptor.CloudReplaceHostInterceptor
import app.net.interceptor.HeaderInterceptor
import okhttp3.logging.HttpLoggingInterceptor as LoggingInterceptor
import app.network.AddressFilter
import share.compat.NfcMode
import app.codec.CommonUtils
import app.beacon2.SystemServiceManufacturePacket
import exceptions.KeyPair2 as SessionKey
import pair.connecting.bluetooth.NonceGenerator
import pair.connecting.bluetooth.PairingPayload
import app.pair.error.PairPayloadError
import app.pair.error.PairSetupError
import logging.Logger2 as PairLog
import reflect.ReflectUtils
import app.ble3.ScanResultListener as RssiDetectCallback
import app.rx.ReactiveErrorHandler
import app.rx.SubscriptionProtocolException
import app.sdk.SdkPreferences
import app.sdk.log.SdkLog
import app.settings.SettingsReader
import logging.Logger2 as SettingLog
import app.share.resource.FileType as FileCategory
import app.proto.PantaUtils
import app.sync.SyncContract
import tlv.TlvType
import logging.Logger2 as TrackLogger
import app.transfer.TransferContract
import log2.UiLog
import com.heytap.msp.push.encrypt.AESEncrypt
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.track.NearxTrackHelper
import com.heytap.nearx.track.TrackContext
import com.heytap.nearx.track.event.TrackEvent
import com.platform.account.net.app.AppConfig
import com.platform.account.net.app.AppEnv
import com.platform.account.net.netrequest.converter.CloudGsonConverterFactory
import com.platform.account.net.netrequest.service.CloudInnerService
import com.platform.usercenter.common.util.AcLogUtil
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.lang.reflect.Field
import java.net.Inet4Address
import java.net.InetAddress
import java.nio.charset.Charset
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Implements several unrelated contracts at once: EIR advertising, the capability check, IPv4
 * filtering and the RSSI distance callback. Instances hold no fields of their own, so all shared
 * state lives in the companion object or in DetectCoreImpl.
 */
class AppUtils() : UtilityContract, RssiDetectCallback, AddressFilter, SyncContract, TransferContract,
    AvailabilityCheck, EirAdvertiser {

    constructor(type: AdvProtocolType) : this()

    companion object {
        // Names the scheme sdkDecrypt tries first, "DES" or "AES". It is null until the first call
        // loads it from preferences, and it is rewritten whenever the other scheme succeeds
        // instead.
        @JvmField
        var decryptTag: String? = null

        // Unswapped source text for getCachedValue. It starts empty, so the first call fills it.
        @JvmField
        var cachedValue: String? = ""

        // Installed version code cached by compareVersion. A value of -1 means it has not been
        // read yet, and 0 records a failed lookup.
        @JvmField
        var onetVersionCode: Int = -1

        // Cached result of isOnetPackage. It is only meaningful once onetCheckState is no longer
        // negative.
        @JvmField
        var onetPackageMatched: Boolean = false

        // Holds -1 until isOnetPackage has compared the package name, and 1 afterwards.
        @JvmField
        var onetCheckState: Int = -1

        // Mode read by isNetworkConnected. It stays 0 until setNetworkType is called, and 0 makes
        // every connectivity check return false.
        @JvmField
        var networkType: Int = 0

        @JvmField
        var presetValue: Int = 72

        // Reads one column of the current cursor row as the requested Java type. The column is
        // looked up by name, so a missing column gives index -1 and the cursor getter throws. That
        // failure, like any other exception or an unlisted type, is swallowed and yields null.
        // queryObjectsByClass treats null as "leave the field unset".
        @JvmStatic
        fun readCursorValue(cursor: Cursor, columnName: String?, type: Class<*>?): Any? {
            var list: List<String>? = null
            try {
                val columnIndex: Int = cursor.getColumnIndex(columnName)
                // Both primitive and boxed class objects are accepted for numbers and booleans, so
                // Int::class.javaPrimitiveType and Integer both select getInt.
                if (Int::class.javaPrimitiveType == type || Int::class.java == type) {
                    return cursor.getInt(columnIndex)
                } else if (Long::class.javaPrimitiveType == type || Long::class.java == type) {
                    return cursor.getLong(columnIndex)
                } else if (Double::class.javaPrimitiveType == type || Double::class.java == type) {
                    return cursor.getDouble(columnIndex)
                } else if (Float::class.javaPrimitiveType == type || Float::class.java == type) {
                    return cursor.getFloat(columnIndex)
                } else if (String::class.java == type) {
                    return cursor.getString(columnIndex)
                } else if (Boolean::class.javaPrimitiveType == type || Boolean::class.java == type) {
                    // Booleans are stored as integers, and only exactly 1 reads as true; 0, 2 or
                    // -1 all read as false.
                    return cursor.getInt(columnIndex) == 1
                } else if (ByteArray::class.java == type) {
                    return cursor.getBlob(columnIndex)
                } else if (MutableList::class.java == type) {
                    // Lists are read back as lists of strings: the text is split on ';' and
                    // trailing empty pieces are dropped, so "a;b;" gives [a, b]. An empty or null
                    // column returns null rather than an empty list, so an empty list written by
                    // putValue reads back as null.
                    val string: String? = cursor.getString(columnIndex)
                    if (!TextUtils.isEmpty(string)) {
                        // list values are stored joined by ';'
                        val parts: Array<String> =
                            string!!.split(Regex(";")).dropLastWhile { it.isEmpty() }.toTypedArray()
                        list = CommonUtils.listOf(*parts)
                    }
                    return list
                }
            } catch (e1: Exception) {
            }
            // Reached for unsupported types and after any exception raised above.
            return null
        }

        @JvmStatic
        fun intToIpAddress(i: Int): String {
            val allowKillNum = i and 0x000000FF
            val lowerLev = i shr 8 and 0x000000FF
            val middleLev = (i shr 16) and 0x000000FF
            val higherLev = (i shr 24) and 0x000000FF
            val sb = allowKillNum.toString() + "." +
                    lowerLev + "." +
                    middleLev + "." +
                    higherLev
            return sb
        }

        // Looks up the installed version name of any package. A missing package or any other
        // failure is logged and returned as "0", so callers cannot tell a failed lookup from a
        // real version name "0". An installed package may also report a null version name, which
        // is why the return type is nullable.
        @JvmStatic
        fun getVersionName(context: Context, packageName: String): String? {
            val packageManager: PackageManager = context.getPackageManager()
            try {
                return packageManager.getPackageInfo(packageName, 0).versionName
            } catch (e: java.lang.Exception) {
                AcLogUtil.e(
                    "AcApkInfoHelper",
                    ("getVersionName " + e.message)
                )
                return "0"
            }
        }

        // True for 9 and above: 8 gives false and 9 gives true.
        @JvmStatic
        fun isVersionSupported(i: Int): Boolean {
            return i >= 9
        }

        // Compares the running app's package name with a fixed name once and caches the answer.
        // onetCheckState moves from -1 to 1 on the first call, so later calls skip the lookup and
        // return onetPackageMatched directly. AppContextHolder must already hold the application
        // context.
        @JvmStatic
        fun isOnetPackage(): Boolean {
            LogUtil.debug("EnvUtils", "isEqualsONetPackage:sIsEqualed=" + onetCheckState)
            if (onetCheckState < 0) {
                val packageName: String = AppContextHolder.getAppContext().getPackageName()
                LogUtil.debug("EnvUtils", "isEqualsONetPackage:packageName=$packageName")
                onetPackageMatched = "com.oplus.onet" == packageName
                onetCheckState = 1
            }
            LogUtil.debug("EnvUtils", "isEqualsONetPackage:sIsEqualsONetPackage=" + onetPackageMatched)
            return onetPackageMatched
        }

        // Accepts only 1, 2 or 3; anything else is logged and stored as 3. isNetworkConnected
        // reads this value: 1 accepts Wi-Fi or cellular, 2 accepts Wi-Fi only, and 3, like the
        // initial 0, makes it report no connection.
        @JvmStatic
        fun setNetworkType(type: Int) {
            if (type != 1 && type != 2 && type != 3) {
                networkType = 3
                OmsLog.warn(
                    "NetworkUtil",
                    "networkType is$type, the setting parameter is wrong. take the default 3"
                )
                return
            }
            networkType = type
        }

        // Fills cachedValue lazily when it is null or empty, using the bytes a_2.b returns for its
        // fixed argument, and keeps it for later calls. The cached text is then encoded as UTF-8
        // and neighbouring bytes are swapped pairwise on a copy. cachedValue itself stays
        // unswapped, so every call returns the same result; sdkDecrypt passes that result to
        // DesUtil.
        @JvmStatic
        fun getCachedValue(): String {
            if (TextUtils.isEmpty(cachedValue)) {
                cachedValue = String(
                    com.heytap.mcssdk.a.a_2.b(
                        "Y29tLm5lYXJtZS5tY3M="
                    )
                )
            }
            val value: String? = cachedValue
            val bytes: ByteArray = value?.toByteArray(Charsets.UTF_8) ?: ByteArray(0)
            // An odd-length array keeps its last byte in place: "abcde" becomes "badce", while
            // "abcd" becomes "badc".
            val end: Int = if (bytes.size % 2 == 0) bytes.size else bytes.size - 1
            // swap every pair of neighbouring bytes
            var i = 0
            while (i < end) {
                val temp: Byte = bytes[i]
                bytes[i] = bytes[i + 1]
                bytes[i + 1] = temp
                i += 2
            }
            return String(bytes, Charset.forName("UTF-8"))
        }

        // Sends every map entry as a string property of one event, but only when the tracking
        // helper has been initialised; otherwise nothing is sent and the result is still true.
        // Keys and values are cast to String?, so a non-string entry throws ClassCastException,
        // which is caught and also reported as true. The only false result comes from a
        // NoClassDefFoundError raised while using the tracking classes.
        @JvmStatic
        fun reportStatistics(logger: TrackLogger, map: LinkedHashMap<*, *>, eventId: String): Boolean {
            try {
                // 检测是否初始化，如果没有初始化则不上报
                if (NearxTrackHelper.hasInit) {
                    val event = TrackEvent("", eventId)
                    for (entry in map.entries) {
                        event.add(entry.key as String?, entry.value as String?)
                    }
                    event.commit(TrackContext.get(20214))
                    logger.info("Statistics-Helper", "统计数据已通过2.0上报")
                }
                return true
            } catch (e1: Exception) {
                return true
            } catch (e1: Throwable) {
                return e1 !is NoClassDefFoundError
            }
        }

        // Builds an intent for the REGISTER_AGENT action aimed only at the given package.
        // FLAG_INCLUDE_STOPPED_PACKAGES lets it reach that package even when the package is in the
        // stopped state.
        @JvmStatic
        fun createAgentIntent(packageName: String): Intent {
            val intent: Intent = Intent("com.heytap.accessory.action.REGISTER_AGENT")
            intent.setPackage(packageName)
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
            intent.addFlags(536870912)
            return intent
        }

        // Maps 1, 2 and 3 to the no-account, same-account and family-group authorization
        // abilities. Any other number throws ServiceException with INTERNAL_ERROR and the value in
        // the message, so there is no default to fall back on.
        @JvmStatic
        @Throws(ServiceException::class)
        fun toAbilityAuthorizeType(i: Int): Ability {
            val ability: Ability = when (i) {
                1 -> Ability.ABILITY_AUTH_NO_ACCOUNT
                2 -> Ability.ABILITY_AUTH_SAME_ACCOUNT
                3 -> Ability.ABILITY_AUTH_FAMILY_ACCOUNT_GROUP
                else -> throw ServiceException(
                    ErrorCode2.INTERNAL_ERROR,
                    "Unknown AbilityAuthorizeType $i"
                )
            }
            return ability
        }

        // Encrypts a freshly generated nonce with the session key and IV using AES-CBC without
        // padding. The nonce must be exactly 16 bytes, one AES block, because NoPadding only
        // accepts whole blocks. Every failure, including the length check's own PairPayloadError,
        // is caught below, logged and rethrown as PairSetupError(3, 3, null), so callers only ever
        // see that one error type.
        @JvmStatic
        @Throws(PairSetupError::class)
        fun encryptBondPreparePacket(sessionKey: SessionKey): PairingPayload {
            try {
                val value: ByteArray = lazy(NonceGenerator).value
                if (value.size != 16) {
                    throw PairPayloadError(1, 0, "Pack bluetooth bond prepare packet failed.")
                }
                val key: ByteArray = sessionKey.key
                val iv: ByteArray = sessionKey.iv
                // init throws into the catch below when the key is not a valid AES length (16, 24
                // or 32 bytes) or the IV is not 16 bytes.
                val cipher: Cipher = Cipher.getInstance("AES/CBC/NoPadding")
                cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
                val encrypted: ByteArray = cipher.doFinal(value)
                return PairingPayload(encrypted)
            } catch (e1: Exception) {
                PairLog.error("BluetoothBondPreparePacket", e1.message.toString())
                throw PairSetupError(3, 3, null)
            }
        }

        // Translates wire codes 0 to 5 into TLV types in this order: bytes, constructed, int32,
        // int64, uint32, uint64. Any other code, negatives included, throws ServiceException with
        // INTERNAL_ERROR and no message.
        @JvmStatic
        @Throws(ServiceException::class)
        fun toWireType(i: Int): TlvType {
            val type: TlvType = when (i) {
                0 -> TlvType.BYTES
                1 -> TlvType.CONSTRUCTED
                2 -> TlvType.INT32
                3 -> TlvType.INT64
                4 -> TlvType.UINT32
                5 -> TlvType.UINT64
                else -> throw ServiceException(ErrorCode2.INTERNAL_ERROR)
            }
            return type
        }

        // Maps a bare extension to a category by exact, case-sensitive match. "mp3" gives AUDIO,
        // but "MP3" and ".mp3" fall to UNKNOWN, so the caller has to pass lower-case text without
        // the dot. Many extensions share a category, and anything not listed is UNKNOWN.
        @JvmStatic
        fun getFileTypeByExtension(extension: String): FileCategory {
            return when (extension) {
                "numbers" -> FileCategory.NUMBERS
                "torrent" -> FileCategory.TORRENT
                "o-alm4" -> FileCategory.AUDIO
                "o-alm5" -> FileCategory.AUDIO
                "o-alm6" -> FileCategory.AUDIO
                "o-alm7" -> FileCategory.AUDIO
                "7z" -> FileCategory.SEVEN_Z
                "ai" -> FileCategory.ILLUSTRATOR
                "dl" -> FileCategory.VIDEO
                "dv" -> FileCategory.VIDEO
                "et" -> FileCategory.XLSX
                "go" -> FileCategory.CODE
                "gz" -> FileCategory.ZIP_GENERAL
                "js" -> FileCategory.JS
                "md" -> FileCategory.MARKDOWN
                "py" -> FileCategory.CODE
                "qt" -> FileCategory.VIDEO
                "ra" -> FileCategory.AUDIO
                "rb" -> FileCategory.CODE
                "rm" -> FileCategory.VIDEO
                "rw" -> FileCategory.CODE
                "ts" -> FileCategory.VIDEO
                "wm" -> FileCategory.VIDEO
                "3g2" -> FileCategory.VIDEO
                "3gp" -> FileCategory.VIDEO
                "aac" -> FileCategory.AUDIO
                "amr" -> FileCategory.AUDIO
                "ape" -> FileCategory.AUDIO
                "apk" -> FileCategory.APK
                "asf" -> FileCategory.VIDEO
                "asx" -> FileCategory.VIDEO
                "avi" -> FileCategory.VIDEO
                "awb" -> FileCategory.AUDIO
                "chm" -> FileCategory.TXT
                "cpp" -> FileCategory.CODE
                "css" -> FileCategory.CODE
                "csv" -> FileCategory.XLSX
                "cue" -> FileCategory.AUDIO
                "dif" -> FileCategory.VIDEO
                "dmg" -> FileCategory.DMG
                "doc" -> FileCategory.DOC
                "dps" -> FileCategory.PPT
                "dpt" -> FileCategory.PPT
                "f4v" -> FileCategory.VIDEO
                "dsf" -> FileCategory.AUDIO
                "dts" -> FileCategory.AUDIO
                "dwg" -> FileCategory.CAD
                "dwt" -> FileCategory.CAD
                "dxf" -> FileCategory.CAD
                "ec3" -> FileCategory.AUDIO
                "ets" -> FileCategory.XLSX
                "ett" -> FileCategory.XLSX
                "exe" -> FileCategory.EXE
                "fli" -> FileCategory.VIDEO
                "flv" -> FileCategory.VIDEO
                "htm" -> FileCategory.HTML
                "ics" -> FileCategory.CALENDAR
                "imy" -> FileCategory.AUDIO
                "jar" -> FileCategory.JAR
                "key" -> FileCategory.KEYNOTE
                "m4a" -> FileCategory.AUDIO
                "m4v" -> FileCategory.VIDEO
                "lrc" -> FileCategory.LRC
                "lsf" -> FileCategory.VIDEO
                "lsx" -> FileCategory.VIDEO
                "mid" -> FileCategory.AUDIO
                "mka" -> FileCategory.AUDIO
                "mkv" -> FileCategory.VIDEO
                "mng" -> FileCategory.VIDEO
                "mp3" -> FileCategory.AUDIO
                "mp4" -> FileCategory.VIDEO
                "mod" -> FileCategory.VIDEO
                "mov" -> FileCategory.VIDEO
                "mpe" -> FileCategory.VIDEO
                "mpg" -> FileCategory.VIDEO
                "mxu" -> FileCategory.VIDEO
                "ofd" -> FileCategory.OFG
                "oga" -> FileCategory.AUDIO
                "ogg" -> FileCategory.AUDIO
                "ota" -> FileCategory.AUDIO
                "pdf" -> FileCategory.PDF
                "pot" -> FileCategory.PPT
                "ppa" -> FileCategory.PPT
                "pps" -> FileCategory.PPT
                "ppt" -> FileCategory.PPT
                "psd" -> FileCategory.PSD
                "pwz" -> FileCategory.PPT
                "qsv" -> FileCategory.VIDEO
                "ram" -> FileCategory.VIDEO
                "rar" -> FileCategory.RAR
                "rtx" -> FileCategory.AUDIO
                "smf" -> FileCategory.AUDIO
                "tgz" -> FileCategory.ZIP_GENERAL
                "txt" -> FileCategory.TXT
                "vcf" -> FileCategory.CONTACT
                "vcs" -> FileCategory.CALENDAR
                "vdw" -> FileCategory.VISIO
                "vob" -> FileCategory.VIDEO
                "vsd" -> FileCategory.VISIO
                "vss" -> FileCategory.VISIO
                "vst" -> FileCategory.VISIO
                "wav" -> FileCategory.AUDIO
                "wma" -> FileCategory.AUDIO
                "wmv" -> FileCategory.VIDEO
                "wmx" -> FileCategory.VIDEO
                "wps" -> FileCategory.DOC
                "wpt" -> FileCategory.DOC
                "wrf" -> FileCategory.VIDEO
                "wvx" -> FileCategory.VIDEO
                "xls" -> FileCategory.XLSX
                "xmf" -> FileCategory.AUDIO
                "zip" -> FileCategory.ZIP
                "alm3" -> FileCategory.AUDIO
                "alm4" -> FileCategory.AUDIO
                "diff" -> FileCategory.AUDIO
                "divx" -> FileCategory.VIDEO
                "docm" -> FileCategory.DOC
                "docx" -> FileCategory.DOC
                "dotm" -> FileCategory.DOC
                "dotx" -> FileCategory.DOC
                "dpss" -> FileCategory.PPT
                "ebk2" -> FileCategory.TXT
                "ebk3" -> FileCategory.TXT
                "epub" -> FileCategory.TXT
                "flac" -> FileCategory.AUDIO
                "html" -> FileCategory.HTML
                "java" -> FileCategory.CODE
                "mail" -> FileCategory.MAIL
                "midi" -> FileCategory.AUDIO
                "mobi" -> FileCategory.TXT
                "mpeg" -> FileCategory.VIDEO
                "mpga" -> FileCategory.AUDIO
                "navi" -> FileCategory.VIDEO
                "omc3" -> FileCategory.AUDIO
                "potm" -> FileCategory.PPT
                "ppsm" -> FileCategory.PPT
                "pptm" -> FileCategory.PPT
                "pptx" -> FileCategory.PPT
                "rmvb" -> FileCategory.VIDEO
                "vmsc" -> FileCategory.MAIL
                "vmsg" -> FileCategory.MAIL
                "vsdm" -> FileCategory.VISIO
                "vsdx" -> FileCategory.VISIO
                "vssm" -> FileCategory.VISIO
                "vssx" -> FileCategory.VISIO
                "vstm" -> FileCategory.VISIO
                "vstx" -> FileCategory.VISIO
                "webm" -> FileCategory.VIDEO
                "wpss" -> FileCategory.DOC
                "xlsm" -> FileCategory.XLSX
                "xlsx" -> FileCategory.XLSX
                "xltm" -> FileCategory.XLSX
                "xltx" -> FileCategory.XLSX
                "xvid" -> FileCategory.VIDEO
                "movie" -> FileCategory.VIDEO
                "mpeg1" -> FileCategory.VIDEO
                "mpeg2" -> FileCategory.VIDEO
                "pages" -> FileCategory.PAGE
                "rtttl" -> FileCategory.AUDIO
                "theme" -> FileCategory.THEME
                "xmind" -> FileCategory.XMIND
                else -> FileCategory.UNKNOWN
            }
        }

        // Maps codes 0 to 7 onto UidType. Unknown codes log a warning and fall back to DEFAULT
        // instead of failing, so a bad code is visible only in the log.
        @JvmStatic
        fun toUidType(i: Int): UidType {
            val uidType: UidType = when (i) {
                0 -> UidType.DEFAULT
                1 -> UidType.SECONDARY
                2 -> UidType.INSECURE
                3 -> UidType.INSECURE_ORIGIN
                4 -> UidType.P2P
                5 -> UidType.WLAN
                6 -> UidType.CLOUD
                7 -> UidType.USB
                else -> {
                    LogUtil.warn("UidType", "toUidType, not match! set default!")
                    UidType.DEFAULT
                }
            }
            return uidType
        }

        // Reports a repeated subscription through ReactiveErrorHandler instead of throwing here,
        // so what happens next depends on that handler. The message names the class twice so the
        // report says which type to create afresh.
        @JvmStatic
        fun rejectDuplicateSubscribe(clazz: Class<*>) {
            val name: String = clazz.name
            ReactiveErrorHandler.onError(
                SubscriptionProtocolException(
                    "It is not allowed to subscribe with a(n) " +
                            name +
                            " multiple times. Please create a fresh instance of " +
                            name +
                            " and subscribe that to the target source instead."
                )
            )
        }

        // Inclusive range check that logs instead of throwing. With min 1 and max 5, a value of 5
        // returns true, while 6 or 0 returns false and logs the parameter name. If min is greater
        // than max the range is empty and every value fails.
        @JvmStatic
        fun checkInRange(value: Int, min: Int, max: Int, name: String?): Boolean {
            if (value !in min..max) {
                DatatransLog.debugWithTag(
                    "DbrUtil", " Parameter "
                            + name
                            + " is not in range from " + min + " to " + max
                )
                return false
            }
            return true
        }

        @JvmStatic
        fun Int?.toIntOrZero(): Int = this ?: 0

        // Runs a filtered query and copies each row into its own ContentValues. The filter's
        // columns, selection, bind arguments, grouping, having, order and limit are passed through
        // unchanged, and distinct is only ever switched on. The result is null both when no row
        // matches and when the query fails, never an empty list, and the cursor is closed in
        // finally either way.
        @JvmStatic
        fun queryEntities(
            source: ClassInfoSource,
            database: SqlDatabase,
            filter: ScanFilter2
        ): ArrayList<ContentValues>? {
            var cursor: Cursor? = null
            var list: ArrayList<ContentValues>? = null
            try {
                // The table name comes from the registry tag for CoreEntity, not from the filter,
                // so this query always targets that one table.
                val tableName: String? = source.getTag(CoreEntity::class.java)
                val builder = QueryBuilder(tableName)
                if (filter.distinct) {
                    builder.distinct = true
                }
                builder.columns = filter.columns
                builder.selection = filter.selection
                builder.bindArgs = filter.selectionArgs
                builder.groupBy = filter.groupBy
                builder.having = filter.having
                builder.orderBy = filter.orderBy
                builder.limit(filter.limit)
                cursor = database.rawQuery(builder.create())
                // moveToFirst returns false for an empty result, which leaves list null.
                if (cursor != null && cursor.moveToFirst()) {
                    val result = ArrayList<ContentValues>()
                    do {
                        val values: ContentValues = ContentValues()
                        val columnCount: Int = cursor.getColumnCount()

                        // putCursorColumn copies each column and leaves out columns holding SQL
                        // NULL, so those keys are absent from the row's ContentValues.
                        for (i: Int in 0 until columnCount) putCursorColumn(values, cursor, i)

                        result.add(values)
                    } while (cursor.moveToNext())
                    list = result
                }
            } catch (e1: java.lang.Exception) {
                LogUtil.error("AppUtils", "queryEntities:Exception:", e1)
            } finally {
                cursor?.close()
            }
            return list
        }

        // Copies one column according to the cursor's storage type: 1 integer as Long, 2 float as
        // Double, 3 text as String and 4 blob as ByteArray. Type 0 (SQL NULL) and any other code
        // add no key, so readers cannot tell a NULL column from a missing one. Columns with a null
        // or empty name are skipped.
        @JvmStatic
        fun putCursorColumn(values: ContentValues, cursor: Cursor, columnIndex: Int) {
            val type: Int = cursor.getType(columnIndex)
            val columnName: String = cursor.getColumnName(columnIndex) ?: return
            if (TextUtils.isEmpty(columnName)) {
                return
            }
            when (type) {
                1 -> {
                    values.put(columnName, cursor.getLong(columnIndex))
                }

                2 -> values.put(columnName, cursor.getDouble(columnIndex))
                3 -> {
                    values.put(columnName, cursor.getString(columnIndex))
                }

                4 -> values.put(columnName, cursor.getBlob(columnIndex))
                else -> {}
            }
        }

        // Loads rows of the table registered for clazz and turns each one into a new instance with
        // fields set by reflection. A null source, or a class without registered handlers, returns
        // null before any query. For each handler entry, the column named by the descriptor is
        // read as the descriptor's target class and written to the field named by the entry key. A
        // null column value leaves that field at its default.
        @JvmStatic
        fun queryObjectsByClass(
            source: ClassInfoSource?,
            clazz: Class<*>,
            database: SqlDatabase,
            filter: ScanFilter2
        ): ArrayList<Any>? {
            var cursor: Cursor? = null
            var list: ArrayList<Any>? = null
            if (source == null) {
                return null
            }
            val map: Map<String, Descriptor>? = source.getHandlers(clazz)
            if (map != null) {
                try {
                    val tableName: String? = source.getTag(clazz)
                    val builder = QueryBuilder(tableName)
                    if (filter.distinct) {
                        builder.distinct = true
                    }
                    builder.columns = filter.columns
                    builder.selection = filter.selection
                    builder.bindArgs = filter.selectionArgs
                    builder.groupBy = filter.groupBy
                    builder.having = filter.having
                    builder.orderBy = filter.orderBy
                    builder.limit(filter.limit)
                    cursor = database.rawQuery(builder.create())
                    if (cursor != null && cursor.moveToFirst()) {
                        val entries: Set<Map.Entry<String, Descriptor>> = map.entries
                        val result = ArrayList<Any>()
                        do {
                            // newInstance needs an accessible no-argument constructor; otherwise
                            // it throws and the whole query returns null. A row is kept only when
                            // its "_id" column reads as a long. That id goes into the instance's
                            // "_id" field, and rows where it cannot be read are skipped.
                            val newInstance: Any? = clazz.newInstance()
                            if (newInstance != null) {
                                val id: Any? =
                                    readCursorValue(cursor, "_id", Long::class.javaPrimitiveType!!)
                                if (id != null) {
                                    val idField: Field? = ReflectUtils.getField(clazz.name, "_id")
                                    idField?.set(newInstance, id)
                                    for (next: Map.Entry<String, Descriptor> in entries) {
                                        val key: String = next.key
                                        val value: Descriptor = next.value
                                        val columnValue: Any? = readCursorValue(
                                            cursor,
                                            value.name,
                                            value.targetClass
                                        )
                                        if (columnValue != null) {
                                            val field: Field? = ReflectUtils.getField(clazz.name, key)
                                            field?.set(newInstance, columnValue)
                                        }
                                    }
                                    result.add(newInstance)
                                }
                            }
                        } while (cursor.moveToNext())
                        // list is assigned only after the whole cursor has been read, so an
                        // exception partway through drops the rows built so far and the method
                        // returns null.
                        list = result
                    }
                } catch (e1: java.lang.Exception) {
                    LogUtil.error("AppUtils", "queryObjectsByClass:Exception:", e1)
                } finally {
                    cursor?.close()
                }
            }
            return list
        }

        // Inserts every list element into the table registered for the first element's class.
        // CONFLICT_REPLACE means a row that clashes with a unique constraint replaces the old one
        // instead of failing. The first element alone decides class, column mapping and table, so
        // the reflected field reads expect every element to be of that class. Returns one id per
        // element in list order. Returns null for an empty list, a null first element, or a class
        // with no handlers or table.
        @JvmStatic
        fun insertObjects(registry: ClassInfoRegistry, database: SqlDatabase, list: List<*>): Array<Long>? {
            if (list.isEmpty()) {
                return null
            }
            var i: Int = 0
            val first: Any? = list[0]
            if (first != null) {
                val clazz: Class<*> = first.javaClass
                val map: Map<String, Descriptor>? = registry.getHandlers(clazz)
                val tableName: String? = registry.getTag(clazz)
                if (map != null && !TextUtils.isEmpty(tableName)) {
                    val entries: Set<Map.Entry<String, Descriptor>> = map.entries
                    val size: Int = list.size
                    // Ids start at -1, and the first exception silently ends the loop, leaving the
                    // remaining positions at -1. So any -1 in the returned array marks an element
                    // without a recorded row id.
                    val ids: Array<Long> = Array(size) { -1L }
                    try {
                        for (next: Any? in list) {
                            val values: ContentValues = ContentValues()
                            for (entry: Map.Entry<String, Descriptor> in entries) {
                                // A null element skips every field, so an empty ContentValues is
                                // still passed to insert for it.
                                if (next == null) {
                                    continue
                                }
                                val key: String = entry.key
                                val value: Descriptor = entry.value
                                val field: Field? = ReflectUtils.getField(clazz.name, key)
                                val obj: Any? = field?.get(next)
                                // The column name comes from the descriptor, not the field key,
                                // and putValue adds nothing for a null field value.
                                putValue(values, value.name, obj)
                            }
                            // 最后插入values到数据库
                            ids[i] = database.insert(tableName, SQLiteDatabase.CONFLICT_REPLACE, values)
                            i++
                        }
                    } catch (e1: java.lang.Exception) {

                    }
                    return ids
                }
            }
            return null
        }

        // Adds the value under key with its matching ContentValues type; nulls and unsupported
        // types add nothing, and exceptions from put are swallowed. A List is stored as its
        // elements' toString values joined by ';', so [1, 2, 3] becomes "1;2;3" and an empty list
        // becomes "". readCursorValue splits that text back into strings, or returns null for "".
        @JvmStatic
        fun putValue(values: ContentValues, key: String?, value: Any?) {
            if (value == null) {
                return
            }
            try {
                if (value is Long) {
                    values.put(key, value)
                } else if (value is Int) {
                    values.put(key, value)
                } else if (value is Double) {
                    values.put(key, value)
                } else if (value is Float) {
                    values.put(key, value)
                } else if (value is String) {
                    values.put(key, value)
                } else if (value is Boolean) {
                    values.put(key, value)
                } else if (value is ByteArray) {
                    values.put(key, value)
                } else if (value is List<*>) {
                    val list: List<*> = value
                    val sb: java.lang.StringBuilder = java.lang.StringBuilder()
                    val size: Int = list.size
                    var i: Int = 0
                    for (next: Any? in list) {
                        // i counts the elements appended so far, so ';' goes only between elements
                        // and never after the last one.
                        i++
                        sb.append(next)
                        if (i < size) {
                            sb.append(";")
                        }
                    }
                    values.put(key, sb.toString())
                }
            } catch (e: java.lang.Exception) {
            }
        }

        // True only when the active network exists, uses a cellular transport and has been
        // validated as reaching the internet. A null manager, no active network, missing
        // capabilities or an unvalidated connection all give false.
        @JvmStatic
        fun hasCellularInternet(manager: ConnectivityManager?): Boolean {
            if (manager == null) {
                return false
            }
            val activeNetwork: Network = manager.activeNetwork ?: return false
            val networkCapabilities: NetworkCapabilities =
                manager.getNetworkCapabilities(activeNetwork) ?: return false
            return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && networkCapabilities.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_VALIDATED
            )
        }

        // Applies the same checks as hasCellularInternet to the Wi-Fi transport. Only the active
        // network is inspected, so a validated Wi-Fi link that is not the active network counts as
        // false.
        @JvmStatic
        fun hasWifiInternet(manager: ConnectivityManager?): Boolean {
            if (manager == null) {
                return false
            }
            val activeNetwork: Network = manager.activeNetwork ?: return false
            val networkCapabilities: NetworkCapabilities =
                manager.getNetworkCapabilities(activeNetwork) ?: return false
            return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && networkCapabilities.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_VALIDATED
            )
        }

        // The result depends on networkType, which setNetworkType sets. 1 accepts validated Wi-Fi
        // or cellular, and 2 accepts validated Wi-Fi only. Any other value, including 3 and the
        // initial 0, returns false without asking the system, and so does a null context.
        @JvmStatic
        fun isNetworkConnected(context: Context?): Boolean {
            context ?: return false
            val systemService: ConnectivityManager? =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val type: Int = networkType
            if (type == 1) {
                return hasWifiInternet(systemService) || hasCellularInternet(systemService)
            } else if (type == 2) {
                return hasWifiInternet(systemService)
            }
            return false
        }

        // Turns a bitmask of transports into a link cost, testing bits in a fixed order so the
        // cheapest transport present wins: bit 2 or 16 gives 2, otherwise bit 1 or 4 gives 4,
        // otherwise bit 32 gives 4. Example: 3 (bits 1 and 2) costs 2 because bit 2 is tested
        // first. 0 means no transport and costs 65535, and an unlisted bit such as 8 on its own
        // costs 4.
        @JvmStatic
        fun getLinkCost(i: Int): Int {
            return if (i and 2 != 0 || i and 16 != 0) {
                DatatransLog.debugWithTag(
                    "DbrUtil",
                    "getLinkCost TransportType WIFI P2P Or LAN, linkCost low "
                )
                2
            } else if (i and 1 != 0 || i and 4 != 0) {
                DatatransLog.debugWithTag(
                    "DbrUtil",
                    "getLinkCost TransportType BT or BLE, linkCost high "
                )
                4
            } else if (i and 32 != 0) {
                DatatransLog.debugWithTag(
                    "DbrUtil",
                    "getLinkCost TransportType BT_INSECURE, linkCost high "
                )
                4
            } else if (i == 0) {
                DatatransLog.debugWithTag(
                    "DbrUtil",
                    "getLinkCost TransportType none, ultra cost "
                )
                65535
            } else {
                DatatransLog.debugWithTag(
                    "DbrUtil",
                    "getLinkCost TransportType not zero but undefined, linkCost high "
                )
                4
            }
        }

        // Maps one exact connection type to a priority: 1 and 32 give 8, 2 gives 4, 16 gives 2 and
        // 4 gives 1. Any other value gives 0, including a combination of bits such as 3, because
        // only exact matches count. Device type 6 has its own branch, which applies the same
        // table.
        @JvmStatic
        fun getTransportPriority(info: com.oplus.peldato.datatrans.dbr.DataChannelInfo): Int {
            var priority: Int = 0
            if (info.mDeviceType != 6) {
                val connectionType: Int = info.mConnectionType
                if (connectionType == 1) {
                    priority = 8
                } else if (connectionType == 2) {
                    priority = 4
                } else if (connectionType == 4) {
                    priority = 1
                } else if (connectionType == 16) {
                    priority = 2
                } else if (connectionType == 32) {
                    priority = 8
                }
            } else {
                val connectionType2: Int = info.mConnectionType
                if (connectionType2 == 1) {
                    priority = 8
                } else if (connectionType2 == 2) {
                    priority = 4
                } else if (connectionType2 == 4) {
                    priority = 1
                } else if (connectionType2 == 16) {
                    priority = 2
                } else if (connectionType2 == 32) {
                    priority = 8
                }
            }
            return priority
        }

        // Maps by ordinal position in NfcMode: ordinal 1 becomes READER, ordinal 2 becomes
        // SIMULATION_CARD, and everything else becomes UNKNOWN. Because the mapping uses ordinals,
        // reordering the enum's constants changes it.
        @JvmStatic
        fun toNfcMode(mode: NfcMode): NfcMode {
            val ordinal: Int = mode.ordinal
            return if (ordinal != 1) {
                if (ordinal != 2) NfcMode.UNKNOWN else NfcMode.SIMULATION_CARD
            } else {
                NfcMode.READER
            }
        }

        // Masks each element through SensitiveInfoUtil and wraps it in braces, so one element
        // gives "{  { masked }  }". Every element must be a String; anything else, null included,
        // fails at the cast.
        @JvmStatic
        fun formatLogList(list: List<*>): String {
            val strArrays: java.lang.StringBuilder = java.lang.StringBuilder("{ ")
            for (next: Any? in list) {

                strArrays.append(" { " + SensitiveInfoUtil.mask(next as String) + " } ")
            }
            return strArrays.append(" }").toString()
        }

        // Builds a Retrofit proxy for CloudInnerService on baseUrl, with a new OkHttp client on
        // every call. First it makes sure CloudServiceFactory.instance exists, using a check
        // inside synchronized so that racing first calls create only one factory. The return type
        // is Any, so callers cast the result to CloudInnerService.
        @JvmStatic
        fun createCloudInnerService(baseUrl: String): Any {
            if (CloudServiceFactory.instance == null) {
                synchronized(CloudServiceFactory::class.java) {
                    if (CloudServiceFactory.instance == null) {
                        CloudServiceFactory.instance = CloudServiceFactory()
                    }
                }
            }
            val interceptors = ArrayList<Interceptor>()
            val config: AppConfig? = com.platform.account.net.AppContext.appConfig
            val bizHeaderManager: BizHeaderManager? = config?.bizHeaderManager
            // When the app config provides no header manager, one is built from the account
            // module's application context. In both cases HeaderInterceptor takes its headers from
            // that manager.
            val headerManager: BizHeaderManager = bizHeaderManager ?: com.calnotec.AppInfoProvider(com.platform.account.net.AppContext.appContext)
            val headerInterceptor = HeaderInterceptor(com.platform.account.net.AppContext.appContext, headerManager)
            val hostConfigInterceptor = CloudHostConfigInterceptor()
            val replaceHostInterceptor = CloudReplaceHostInterceptor()
            val loggingInterceptor = LoggingInterceptor()
            val envConfig: AppConfig? = com.platform.account.net.AppContext.appConfig
            // Request and response bodies are logged only when a config exists and its environment
            // is not RELEASE. Without a config the BASIC level is used.
            if (envConfig != null && envConfig.appEnv != AppEnv.RELEASE) {
                loggingInterceptor.level = LoggingInterceptor.Level.BODY
            } else {
                loggingInterceptor.level = LoggingInterceptor.Level.BASIC
            }
            // OkHttp runs interceptors in the order they are added, so headers are set and the
            // host is resolved and replaced before the logging interceptor records the request.
            interceptors.add(headerInterceptor)
            interceptors.add(hostConfigInterceptor)
            interceptors.add(replaceHostInterceptor)
            interceptors.add(loggingInterceptor)
            val allInterceptors = ArrayList<Interceptor>()
            allInterceptors.addAll(interceptors)
            val clientConfig: AppConfig? = com.platform.account.net.AppContext.appConfig
            clientConfig?.okHttpClientConfig
            val builder = OkHttpClient.Builder()
            // Connect, read and write each time out after 30 seconds.
            val timeout = 30L
            val unit = TimeUnit.SECONDS
            builder.connectTimeout(timeout, unit)
            builder.readTimeout(timeout, unit)
            builder.writeTimeout(timeout, unit)
            for (interceptor in allInterceptors) {
                builder.addInterceptor(interceptor)
            }
            val client: OkHttpClient = builder.build()
            val retrofitBuilder = Retrofit.Builder()
            retrofitBuilder.baseUrl(baseUrl)
            retrofitBuilder.client(client)
            val retrofitConfig: AppConfig? = com.platform.account.net.AppContext.appConfig
            retrofitConfig?.retrofitConfig
            // CloudGsonConverterFactory is the only converter registered, so every response body
            // is parsed through it.
            retrofitBuilder.addConverterFactory(CloudGsonConverterFactory.create())
            return retrofitBuilder.build().create(CloudInnerService::class.java)
        }

        @JvmStatic
        fun isSettingEnabled(): Boolean {
            try {
                val enabled: Boolean = try {
                    val mode = SettingsReader.mode
                    throw NullPointerException()
                } catch (e1: Throwable) {
                    SettingLog.debug("SettingInterface", "getKeyValue: throwable = " + e1)
                    "1".equals(null)
                }
                return enabled
            } catch (e1: Exception) {
                SettingLog.debug("SettingInterface", "" + e1)
                return true
            }
        }

        // Returns a context backed by device-protected storage, which is usable before the user
        // first unlocks the device. When ContextCompat returns null, as it does on platforms
        // without that storage, the original context is used.
        @JvmStatic
        fun getProtectedContext(context: Context): Context {
            val protectedContext: Context? = ContextCompat.createDeviceProtectedStorageContext(context)
            return protectedContext ?: context
        }

        // Wraps text in Unicode direction marks that match the default locale's layout direction,
        // where 1 means right-to-left. This keeps a mixed-direction string in its own order inside
        // surrounding text. Empty input is returned unchanged and is not logged.
        @JvmStatic
        fun wrapBidiText(sequence: CharSequence): CharSequence {
            if (sequence.length == 0) {
                return sequence
            }
            UiLog.d(
                "RTLUtil", "RTL"
                        + (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1)
                        + " language"
                        + Locale.getDefault().language
            )
            return if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
                BidiFormatter.getInstance().unicodeWrap(sequence, TextDirectionHeuristics.RTL)
            } else {
                BidiFormatter.getInstance().unicodeWrap(sequence, TextDirectionHeuristics.LTR)
            }
        }

        // Formats a single byte by wrapping it in a one-element array for the shared formatter, so
        // the output format is whatever HexUtils.toHexString produces.
        @JvmStatic
        fun byteToHex(value: Byte): String {
            return HexUtils.toHexString(byteArrayOf(value))
        }

        // Runs the undelivered-element callback and folds any failure into one exception for the
        // caller to throw later. If the callback succeeds, the incoming exception is returned
        // unchanged, possibly null. If it throws and there is no previous exception, or the
        // previous one already wraps this same throwable, a new ElementDeliveryException is
        // returned. Otherwise the throwable is added as suppressed to the previous exception,
        // which is returned. Passing the result back in for each element collects several failures
        // in one exception.
        @JvmStatic
        fun callOnUndeliveredElement(
            onUndeliveredElement: (element: Any?) -> Unit,
            element: Any?,
            exception: ElementDeliveryException?
        ): ElementDeliveryException? {
            try {
                onUndeliveredElement.invoke(element)
            } catch (e1: Throwable) {
                if (exception == null || exception.cause === e1) {
                    return ElementDeliveryException(
                        "Exception in undelivered element handler for $element",
                        e1
                    )
                }
                exception.addSuppressed(e1)
            }
            return exception
        }

        // Compares nullable values with null ordered before any value: (null, x) gives -1 and (x,
        // null) gives 1. Two nulls, or the same object twice, give 0 through the identity check.
        // Otherwise the first value's compareTo decides.
        @JvmStatic
        fun compareNullable(comparable: Comparable<Any?>?, comparable2: Comparable<Any?>?): Int {
            if (comparable === comparable2) {
                return 0
            }
            if (comparable == null) {
                return -1
            }
            return if (comparable2 == null) {
                1
            } else comparable.compareTo(comparable2)

        }

        // Compares the installed version code of the fixed package with remoteVersion and returns
        // 1, 0 or -1. The installed code is read once and cached in onetVersionCode. A failed
        // lookup caches 0, and since 0 is not negative it is never retried in this process.
        // Example: installed 12 and remote 10 give 1, while remote 15 gives -1.
        @JvmStatic
        fun compareVersion(remoteVersion: Int): Int {
            if (onetVersionCode < 0) {
                val versionCode: Int = try {
                    AppContextHolder.getAppContext().getPackageManager()
                        .getPackageInfo("com.oplus.onet", 0).versionCode
                } catch (e1: java.lang.Exception) {
                    LogUtil.error("EnvUtils", "getVersionCodeByPkgName:Exception:", e1)
                    0
                }
                LogUtil.debug("EnvUtils", "setServiceVersionCode:versionCode=$versionCode")
                onetVersionCode = versionCode
            }
            LogUtil.debug(
                "EnvUtils",
                "compareVersion: versionONet=" + onetVersionCode + ", versionRemote=" + remoteVersion
            )
            val current: Int = onetVersionCode
            return if (current != remoteVersion) if (current > remoteVersion) 1 else -1 else 0
        }

        // Decrypts data with the scheme currently named in decryptTag, which is read from
        // preferences on first use and defaults to "DES". If that attempt throws or yields an
        // empty result, the other scheme is tried. When the second call does not throw, the tag
        // switches to it and is saved, so later calls start with that scheme. Null or empty data
        // skips both attempts and returns "". If both attempts fail, the result is empty or null.
        @JvmStatic
        fun sdkDecrypt(data: String?): String? {
            SdkLog.debug("sdkDecrypt start data " + data)
            if (TextUtils.isEmpty(decryptTag)) {
                val preferences: SharedPreferences? = SdkPreferences.Holder.INSTANCE.getPreferences()
                decryptTag = if (preferences != null) preferences.getString("decryptTag", "DES") else "DES"
            }
            // Any tag other than exactly "DES" selects the AES-first path.
            val isDes: Boolean = "DES" == decryptTag
            var succeeded = 0
            var result: String? = ""
            if (isDes) {
                SdkLog.debug("sdkDecrypt start DES")
                if (!TextUtils.isEmpty(data)) {
                    try {
                        result = DesUtil.decrypt(data, getCachedValue())
                        SdkLog.debug("sdkDecrypt desDecrypt des data " + result)
                        succeeded = 1
                    } catch (e1: Exception) {
                        SdkLog.debug("sdkDecrypt DES excepiton " + e1.toString())
                    }
                    if (TextUtils.isEmpty(result) || succeeded == 0) {
                        try {
                            result = AESEncrypt.decrypt("isvrbeT7qUywVEZ1Ia0/aUVA/TcFaeV0wC8qFLc8rg4=", data)
                            decryptTag = "AES"
                            val tag: String? = decryptTag
                            val preferences: SharedPreferences? = SdkPreferences.Holder.INSTANCE.getPreferences()
                            if (preferences != null) {
                                // commit writes the preference synchronously, so the new tag is
                                // stored before this method returns.
                                preferences.edit().putString("decryptTag", tag).commit()
                            }
                            SdkLog.debug("sdkDecrypt desDecrypt aes data " + result)
                        } catch (e1: Exception) {
                            SdkLog.debug("sdkDecrypt AES excepiton " + e1.toString())
                        }
                    }
                }
            } else {
                SdkLog.debug("sdkDecrypt start AES")
                if (!TextUtils.isEmpty(data)) {
                    try {
                        result = AESEncrypt.decrypt("isvrbeT7qUywVEZ1Ia0/aUVA/TcFaeV0wC8qFLc8rg4=", data)
                        SdkLog.debug("sdkDecrypt aesDecrypt aes data " + result)
                        succeeded = 1
                    } catch (e1: Exception) {
                        SdkLog.debug("sdkDecrypt AES excepiton " + e1.toString())
                    }
                    if (TextUtils.isEmpty(result) || succeeded == 0) {
                        try {
                            result = DesUtil.decrypt(data, getCachedValue())
                            decryptTag = "DES"
                            val tag: String? = decryptTag
                            val preferences: SharedPreferences? = SdkPreferences.Holder.INSTANCE.getPreferences()
                            if (preferences != null) {
                                preferences.edit().putString("decryptTag", tag).commit()
                            }
                            SdkLog.debug("sdkDecrypt aesDecrypt des data " + result)
                        } catch (e1: Exception) {
                            SdkLog.debug("sdkDecrypt DES excepiton " + e1.toString())
                        }
                    }
                }
            }
            return result
        }

        // Sends a tick after initialDelayMillis and then again delayMillis after each send
        // returns. A receiver that takes time to accept therefore stretches every interval: with a
        // 100 ms period and sends that stay suspended 30 ms, ticks come about 130 ms apart. The
        // loop runs until the coroutine is cancelled or send throws on a closed channel.
        @JvmStatic
        suspend fun fixedDelayTicker(delayMillis: Long, initialDelayMillis: Long, channel: SendChannel<Unit>) {
            delay(initialDelayMillis)
            while (true) {
                channel.send(Unit)
                delay(delayMillis)
            }
        }

        // Keeps ticks on a fixed grid instead of measuring from each send. deadline holds the time
        // the next tick is due, and after send returns the remaining wait is deadline minus now.
        @JvmStatic
        suspend fun fixedPeriodTicker(delayMillis: Long, initialDelayMillis: Long, channel: SendChannel<Unit>) {
            var deadline: Long = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(initialDelayMillis)
            delay(initialDelayMillis)
            val delayNanos: Long = TimeUnit.MILLISECONDS.toNanos(delayMillis)
            while (true) {
                deadline += delayNanos
                channel.send(Unit)
                val now: Long = System.nanoTime()
                val nextDelay: Long = (deadline - now).coerceAtLeast(0L)
                // Late case, for example a 100 ms period with send returning 250 ms past the
                // deadline. 250 mod 100 = 50, so the wait is 100 - 50 = 50 ms and the next tick
                // lands 300 ms after the missed deadline, back on the grid. The missed ticks are
                // dropped rather than sent in a burst. A zero period skips this branch.
                if (nextDelay == 0L && delayNanos != 0L) {
                    // the receiver was late: realign to the next period
                    val adjustedDelay: Long = delayNanos - (now - deadline) % delayNanos
                    deadline = now + adjustedDelay
                    // Nanoseconds are truncated to whole milliseconds for delay, so each wait can
                    // be up to 1 ms short.
                    delay(adjustedDelay / 1000000L)
                } else {
                    delay(nextDelay / 1000000L)
                }
            }
        }

        // Builds manufacturer-data bytes: a three-byte header followed by either the encrypted
        // form or the plain packed payload. Encryption happens only when encrypt is true and
        // packet.crypto reports itself usable; otherwise the plain form is returned, even with
        // encrypt set. Crypto and signing failures come back as they are. Any other exception or
        // error is wrapped in a ServiceException carrying the progress text collected in builder.
        @JvmStatic
        fun buildEncryptedPacket(packet: SystemServiceManufacturePacket, encrypt: Boolean): Result<ByteArray> {
            val builder: StringBuilder = StringBuilder()
            try {
                // protocol version 0 in bits 7-6, advertise type 13 in bits 5-2
                val headerByte: Byte = (DeviceHelper.setBitField(0, 192) or DeviceHelper.setBitField(13, 60)).toByte()
                val header: ByteArray = byteArrayOf((-81).toByte(), headerByte, 7.toByte())
                // builder gathers a progress trail without separators, such as "prepared
                // header=…enable crypto", and it only appears in the failure message.
                builder.append("prepared header=" + HexUtils.toHexString(header))
                val payload = packet.serviceCharacteristicPacket
                if (encrypt) {
                    val cryptoMaterial = packet.crypto
                    if (cryptoMaterial.isUsable()) {
                        builder.append("enable crypto")
                        val encryptResult = payload.secureUnpack(cryptoMaterial)
                        val encryptError: Throwable? = encryptResult.exceptionOrNull()
                        if (encryptError != null) {
                            return Result.failure(encryptError)
                        }
                        val list: List<ByteArray> = encryptResult.getOrThrow()
                        // secureUnpack must return exactly two arrays, the IV first and the
                        // ciphertext second. Any other count fails with INTERNAL_ERROR.
                        if (list.size != 2) {
                            return Result.failure(
                                ServiceException(
                                    ErrorCode2.INTERNAL_ERROR,
                                    "Unexpected sizeOfIvEncryptedServiceCharacteristicData=" + list.size
                                )
                            )
                        }
                        val iv: ByteArray = list[0]
                        val encryptedEntryData: ByteArray = list[1]
                        AdvLog.debug(
                            "Encrypt iv=" + HexUtils.toHexString(iv) +
                                    ", encryptedData=" + HexUtils.toHexString(encryptedEntryData) +
                                    ", plainData=" + HexUtils.toHexString(payload.pack())
                        )
                        // The signature is computed over the ciphertext together with the IV, not
                        // over the plain data.
                        val signResult = cryptoMaterial.sign(encryptedEntryData, iv)
                        val signError: Throwable? = signResult.exceptionOrNull()
                        if (signError != null) {
                            AdvLog.error("sign encryptedServiceData failed.")
                            return Result.failure(signError)
                        }
                        val signature: ByteArray = signResult.getOrThrow()
                        AdvLog.debug("Sing signature=" + HexUtils.toHexString(signature))
                        val serviceData = packet.secureCharacteristicPacket
                        // The IV and signature are written into the packet's secure part before it
                        // is packed, so the packet passed in is changed by this call. The
                        // encrypted result is the header, then the packed secure part, then the
                        // ciphertext.
                        serviceData.iv = iv
                        serviceData.signature = signature
                        val encryptedPacketData: Result<ByteArray> =
                            Result.success(header + serviceData.pack() + encryptedEntryData)
                        AdvLog.debug(
                            "Enable crypto, packetData=" +
                                    encryptedPacketData.getOrNull()?.let { HexUtils.toHexString(it) }
                        )
                        return encryptedPacketData
                    }
                }
                builder.append("disable crypto")
                // Plain form: the header followed directly by the packed payload.
                val plainPacketData: Result<ByteArray> = Result.success(header + payload.pack())
                AdvLog.debug(
                    "Disable crypto, packetData=" +
                            plainPacketData.getOrNull()?.let { HexUtils.toHexString(it) }
                )
                return plainPacketData
            } catch (e1: java.lang.Exception) {
                return Result.failure(
                    ServiceException(
                        ErrorCode2.INTERNAL_ERROR,
                        e1.message + ", parseLog=" + builder
                    )
                )
            } catch (e2: java.lang.Error) {
                // Errors are turned into failures as well as exceptions, so nothing caught here
                // escapes as a throw.
                return Result.failure(
                    ServiceException(
                        ErrorCode2.INTERNAL_ERROR,
                        e2.message + ", parseLog=" + builder
                    )
                )
            }
        }
    }

    /**
     * Returns false (available) only when the capability checker reports both enabled and
     * supported. A failed Result counts as false through getOrDefault, and any thrown Exception or
     * Error leaves the initial true, so every failure reads as unavailable.
     */
    override fun isUnavailable(): Boolean {
        var unavailable = true
        try {
            val checker = lazy(CapabilityCheckerProvider.INSTANCE)
            val enabled: Boolean = checker.value.checkEnabled().getOrDefault(false)
            val supported: Boolean = checker.value.checkSupported().getOrDefault(false)
            if (enabled && supported) {
                unavailable = false
            }
        } catch (e1: Exception) {
        } catch (e1: Error) {
        }
        return unavailable
    }

    /**
     * Clears the manufacturer data by passing length 0 and an empty array. The update result is
     * only logged, and success is returned even when the update reports false.
     */
    override fun stopAdvertise(): Result<Unit> {
        BeaconLog.debug("BluetoothAdvertiser", "-- BEA-ADV -- EirAdapter stopAdvertise In.")
        val result: Boolean = PantaUtils.updateEirManufacturerData(0, ByteArray(0))
        val message = "EirAdapter stopAdvertise Out. result=" + result
        BeaconLog.debug("BluetoothAdvertiser", "-- BEA-ADV -- " + message)
        return Result.success(Unit)
    }

    /**
     * Accepts only the "beacon_link" service; any other name fails with AdvertiseException before
     * any bytes are built. The ability flag is cut to its low 16 bits, so 0x12345 becomes 0x2345,
     * and each call gets a new CryptoDelegate. The finished bytes go to updateEirManufacturerData,
     * and an update that returns false becomes a failure.
     */
    override fun startAdvertise(params: AdvertiseParams): Result<Unit> {
        val logger: TaggedLogger = AdvertiseLog.logger
        logger.info("EirAdapter startAdvertise In.")
        val serviceName = params.serviceName
        val packetResult: Result<BeaconPacket> = if (serviceName != "beacon_link") {
            Result.failure(AdvertiseException("Unknown serviceName=" + serviceName))
        } else {
            val serviceData = BeaconServiceData(BeaconPayload(1.toByte(), params.serviceData))
            val encryptedData = BeaconEncryptedData(params.abilityFlag and 0xffff)
            Result.success(BeaconPacket(serviceData, CryptoDelegate(), encryptedData))
        }
        val packetError: Throwable? = packetResult.exceptionOrNull()
        if (packetError != null) {
            logger.error("EirAdapter toEirManufacturerPacket Failed. message=" + packetError.message, null)
            return Result.failure(packetError)
        }
        val packet: BeaconPacket = packetResult.getOrThrow()
        val crypto: BeaconCrypto = packet.crypto
        val builder = StringBuilder()
        val dataResult: Result<ByteArray> = try {
            // protocol version 0 in bits 7-6, advertise type 13 in bits 5-2
            val headerByte: Byte = ((0 shl Integer.numberOfTrailingZeros(192) and 0xc0) or
                    (13 shl Integer.numberOfTrailingZeros(60) and 0x3c)).toByte()
            // The header byte is computed above: 192 has 6 trailing zeros and 60 has 2. So 0
            // shifted by 6 and masked with 0xC0 is 0, and 13 shifted by 2 is 52, which the 0x3C
            // mask keeps, giving 0x34. The header is that byte between the two fixed bytes.
            val header: ByteArray = byteArrayOf((-81).toByte(), headerByte, 7.toByte())
            builder.append("prepared header=" + HexUtils.toHexString(header))
            // No caller flag chooses the mode here: the crypto's own usability alone decides
            // between the encrypted and the plain form.
            val cryptoEnabled: Boolean = crypto.isUsable()
            val serviceData: SecurePacket = packet.serviceCharacteristicPacket
            if (cryptoEnabled) {
                builder.append("enable crypto")
                val encryptResult = serviceData.secureUnpack(crypto)
                val encryptError: Throwable? = encryptResult.exceptionOrNull()
                if (encryptError != null) {
                    // A secureUnpack failure is returned as it is, without the AdvertiseException
                    // wrapping that thrown exceptions get below.
                    Result.failure(encryptError)
                } else {
                    val list: List<ByteArray> = encryptResult.getOrThrow()
                    // Throwing lands in the catch below, so a size mismatch reaches the caller as
                    // an AdvertiseException with the progress trail appended.
                    if (list.size != 2) {
                        throw AdvertiseException("Unexpected sizeOfIvEncryptedServiceCharacteristicData=" + list.size)
                    }
                    val iv: ByteArray = list[0]
                    val encrypted: ByteArray = list[1]
                    val plainData: ByteArray = serviceData.pack()
                    logger.info(
                        "Encrypt iv=" + HexUtils.toHexString(iv) +
                                ", encryptedData=" + HexUtils.toHexString(encrypted) +
                                ", plainData=" + HexUtils.toHexString(plainData)
                    )
                    val signResult = crypto.sign(encrypted, iv)
                    val signError: Throwable? = signResult.exceptionOrNull()
                    if (signError == null) {
                        val signature: ByteArray = signResult.getOrThrow()
                        logger.info("Sign signature=" + HexUtils.toHexString(signature))
                        val encryptedData: BeaconEncryptedData = packet.secureCharacteristicPacket
                        encryptedData.iv = iv
                        encryptedData.signature = signature
                        // Encrypted layout: the header, a single byte 2, the counter as four
                        // big-endian bytes, the IV, the signature, then the ciphertext. Example: a
                        // counter of 258 is written as 00 00 01 02.
                        val id: Int = encryptedData.counter
                        val packetData: ByteArray = CommonUtils.concatBytes(
                            header,
                            CommonUtils.concatBytes(
                                byteArrayOf(2),
                                byteArrayOf(
                                    (id shr 24 and 0xff).toByte(),
                                    (id shr 16 and 0xff).toByte(),
                                    (id shr 8 and 0xff).toByte(),
                                    (id and 0xff).toByte()
                                ),
                                iv,
                                signature
                            ),
                            encrypted
                        )
                        logger.info("Enable crypto, packetData=" + HexUtils.toHexString(packetData))
                        Result.success(packetData)
                    } else {
                        logger.error("Sign encryptedServiceCharacteristicData Failed.", null)
                        Result.failure(signError)
                    }
                }
            } else {
                builder.append("disable crypto")
                // Plain form: the header followed by the packed service data. It is logged through
                // BeaconLog rather than the advertise logger.
                val plainData: ByteArray = serviceData.pack()
                val packetData: ByteArray = CommonUtils.concatBytes(
                    header,
                    plainData
                )
                val message = "Disable crypto, packetData=" + HexUtils.toHexString(packetData)
                BeaconLog.debug("BluetoothAdvertiser", "-- BEA-ADV -- " + message)
                Result.success(packetData)
            }
        } catch (e1: Exception) {
            // Any exception thrown while building, including the size check, becomes an
            // AdvertiseException whose message carries what builder had recorded so far.
            Result.failure(AdvertiseException(e1.message + ", parseLog=" + builder))
        }
        val dataError: Throwable? = dataResult.exceptionOrNull()
        if (dataError != null) {
            logger.error("EirAdapter get eirManufacturerSpecData Failed. message=" + dataError.message, null)
            return Result.failure(dataError)
        }
        val data: ByteArray = dataResult.getOrThrow()
        val dataMessage = "EirAdapter toEirManufacturerPacket, data=" + HexUtils.toHexString(data)
        BeaconLog.debug("BluetoothAdvertiser", "-- BEA-ADV -- " + dataMessage)
        // The whole array, header included, is passed along with its length.
        val result: Boolean = PantaUtils.updateEirManufacturerData(data.size, data)
        val outMessage = "EirAdapter startAdvertise Out. result=" + result
        BeaconLog.debug("BluetoothAdvertiser", "-- BEA-ADV -- " + outMessage)
        if (!result) {
            return Result.failure(AdvertiseException("EirAdapter updateEirManufacturerData failed."))
        }
        return Result.success(Unit)
    }

    /**
     * Returns a new list holding only the non-loopback IPv4 addresses; IPv6 entries, loopback
     * addresses and nulls are dropped, and the input list is not changed. Iterating a
     * CopyOnWriteArrayList walks a snapshot, so changes made to the list during the loop do not
     * throw.
     */
    override fun filterIpv4Addresses(list: CopyOnWriteArrayList<InetAddress>): MutableList<InetAddress> {
        val arrayList: ArrayList<InetAddress> = arrayListOf()
        for (next: InetAddress? in list) {
            if (next is Inet4Address && !next.isLoopbackAddress) {
                arrayList.add(next)
            }
        }
        return arrayList
    }

    /**
     * Turns an estimated distance into detection state, with DetectCoreImpl.detectionJob as the
     * single shared timeout job. At 1.0 or less the state becomes NEAR and a near-timeout job
     * replaces the current job. At 10.0 or more the state becomes FAR unless a job is still
     * running. In between, a middle-distance timeout job replaces the current one and the state is
     * left alone. Examples: 0.5 sets NEAR, 5.0 only restarts the timer, and 12.0 sets FAR only
     * once the previous job has completed.
     */
    override fun onDeviceDiscovered(result: ScanResult, distance: Float, rssi: Float) {
        val builder = StringBuilder("detection distance: ").append(distance).append(", deviceName: ")
        val device: BluetoothDevice? = result?.device
        val name: String? = device?.name
        DetectLog.info("BluetoothRssiDetectCallback", builder.append(SensitiveInfoUtil.mask(name)).toString())
        // The earlier job is cancelled before the shared reference is overwritten, so its timeout
        // is told to stop before the replacement starts.
        if (distance <= 1.0f) {
            DetectLog.info("DetectCoreImpl", "handle detect near")
            val job = DetectCoreImpl.detectionJob
            if (job != null) {
                job.cancel(null)
            }
            DetectCoreImpl.detectionJob = DetectCoreImpl.scope.launch { HandleNearDistanceTimeout()() }
            DetectCoreImpl.setState(DetectState.NEAR)
        }
        if (distance >= 10.0f) {
            val job = DetectCoreImpl.detectionJob
            // A pending job of either kind, near or middle, blocks the move to FAR, so a far
            // reading right after a closer one is ignored until that timeout completes.
            if (job != null && !job.isCompleted) {
                DetectLog.info("DetectCoreImpl", "waiting for near timeout, ignore far")
            } else {
                DetectLog.info("DetectCoreImpl", "handle set detect far")
                DetectCoreImpl.setState(DetectState.FAR)
            }
        }
        // Distances of exactly 1.0 and 10.0 are handled by the branches above, so this branch
        // covers only the open interval between them.
        if (distance > 1.0f && distance < 10.0f) {
            DetectLog.info("DetectCoreImpl", "handle middle distance, near < distance < far")
            val job = DetectCoreImpl.detectionJob
            if (job != null) {
                job.cancel(null)
            }
            DetectCoreImpl.detectionJob = DetectCoreImpl.scope.launch { HandleMiddleDistanceTimeout()() }
        }
    }
}
