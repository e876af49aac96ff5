/*
 * Collects device and network facts behind the IDevice interface: a short numeric value from adg,
 * random hash strings, connectivity state, network generation, the carrier or Wi-Fi name, and
 * local IP addresses. adg takes its source string from the constructor, or lazily from the
 * StdIDSDK DUID in heyTapId, or from ClientIdUtils, and keeps it in adgValid. Network queries read
 * ConnectivityManager and TelephonyManager on every call and fall back to fixed strings such as
 * unknown, wifi or mobile when data is missing or a call throws. setCarrierStatus stores current
 * and previous carrier codes in companion fields shared by every instance, and carrierStatus and
 * lastCarrierStatus read them back. When no SSID can be read, the Wi-Fi name comes from a
 * caller-supplied function set through setTapGlsbKey.
 */
package com.heytap.common.manager

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.telephony.TelephonyManager

import com.heytap.baselib.utils.ClientIdUtils
import com.heytap.common.Logger
import com.heytap.common.iinterface.IDevice
import com.oplus.stdid.sdk.StdIDSDK

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.NetworkInterface
import java.net.SocketException
import java.util.UUID

/**
 * The adgValid constructor argument, when not empty, becomes the source string for adg, so no
 * device identifier is queried.
 */
class DeviceInfo(private val context: Context, private val logger: Logger, adgValid: String = "") : IDevice {
    companion object {
        private const val NETWORK_CLASS_UNKNOWN = 0
        private const val NETWORK_TYPE_UNKNOWN = 0
        private val EXTRAS_KEY_UNKNOWN = "unknown"
        private val EXTRAS_KEY_ZERO = "0"
        private val EXTRAS_KEY_CLIENT_ID_LEN = 15
        private val MCS_HIDDEN_SD_CARD_FOLDER = ".mcs"
        private val MCS_FILE_SUFFIX_NAME = ".ini"
        private val MCS_CONTROL_PULL_MSG_INFO_FILE_NAME = "mcs_msg" + MCS_FILE_SUFFIX_NAME
        private val EXTRAS_KEY_CLIENT_ID = "clientId"
        private val TAG = DeviceInfo::class.java.simpleName
        private val CARRIER_CHINA_MOBILE = "cm"
        private val CARRIER_CHINA_UNION = "cu"
        val CARRIER_CHINA_TELCOM = "ct"
        val CARRIER_OTHER = "ot"
        val CARRIER_BGP = "bgp"
        val CARRIER_WIFI = "wifi"
        private val CARRIER_NONE = "none"
        val UNKNOWN = "unknown"
        val WIFI = "wifi"
        val MOBILE = "mobile"

        /**
         * These live in the companion, so all DeviceInfo instances share one current and one
         * previous status, and writes are not synchronized.
         */
        private var sCarrierStatus = CARRIER_NONE
        private var sLastCarrierStatus = CARRIER_NONE


        /**
         * Unavailable
         */
        private val NETWORK_TYPE_UNAVAILABLE = -1
        /**
         * wifi net work
         */
        private val NETWORK_TYPE_WIFI = -101

        /**
         * Has the same value as NETWORK_TYPE_WIFI, so a Wi-Fi type passed through
         * getNetworkClassByType comes back as this class.
         */
        private val NETWORK_CLASS_WIFI = -101
        /**
         * Network unavailable.
         */
        private val NETWORK_CLASS_UNAVAILABLE = -1
        /**
         * Class of broadly defined "2G" networks.
         */
        private val NETWORK_CLASS_2_G = 1
        /**
         * Class of broadly defined "3G" networks.
         */
        private val NETWORK_CLASS_3_G = 2
        /**
         * Class of broadly defined "4G" networks.
         */
        private val NETWORK_CLASS_4_G = 3

        /**
         * Current network is GPRS
         */
        private val NETWORK_TYPE_GPRS = 1
        /**
         * Current network is EDGE
         */
        private val NETWORK_TYPE_EDGE = 2
        /**
         * Current network is UMTS
         */
        private val NETWORK_TYPE_UMTS = 3
        /**
         * Current network is CDMA.
         *
         *
         * Either IS95A or IS95B.
         */
        private val NETWORK_TYPE_CDMA = 4
        /**
         * Current network is EVDO revision 0
         */
        private val NETWORK_TYPE_EVDO_0 = 5
        /**
         * Current network is EVDO revision A
         */
        private val NETWORK_TYPE_EVDO_A = 6
        /**
         * Current network is 1xRTT
         */
        private val NETWORK_TYPE_1xRTT = 7
        /**
         * Current network is HSDPA
         */
        private val NETWORK_TYPE_HSDPA = 8
        /**
         * Current network is HSUPA
         */
        private val NETWORK_TYPE_HSUPA = 9
        /**
         * Current network is HSPA
         */
        private val NETWORK_TYPE_HSPA = 10
        /**
         * Current network is iDen
         */
        private val NETWORK_TYPE_IDEN = 11
        /**
         * Current network is EVDO revision B
         */
        private val NETWORK_TYPE_EVDO_B = 12
        /**
         * Current network is LTE
         */
        private val NETWORK_TYPE_LTE = 13
        /**
         * Current network is eHRPD
         */
        private val NETWORK_TYPE_EHRPD = 14
        /**
         * Current network is HSPA+
         */
        private val NETWORK_TYPE_HSPAP = 15

    }

    /**
     * Volatile so the unlocked read at the top of adg sees a value that another thread stored
     * inside the adgLock block.
     */
    @Volatile
    private var adgValid = ""
    private val adgLock = Any()
    /**
     * Supplier for the Wi-Fi name used when no SSID can be read; it is invoked on every read of
     * tapGlsbKey, not cached.
     */
    var tapGlsbKeyGet: (() -> String)? = null

    init {
        this.adgValid = adgValid
    }

    /**
     * OpenID DUID, or null when unsupported or on error.
     */
    val heyTapId by lazy {
        // Lazy runs this block once per instance; an exception from init or getDUID is logged and
        // the cached result is null, which is never retried.
        runCatching {
            StdIDSDK.init(context)
            if (StdIDSDK.isSupported()) {
                StdIDSDK.getDUID(context)
            } else {
                null
            }
        }.getOrElse {
            logger.d(TAG,"heytap openid error", it)
            null
        }
    }

    /**
     * Reduces a source string to the decimal remainder of its absolute hashCode modulo 100000; for
     * example, a hashCode of -123456789 gives 123456789 % 100000 = 56789, returned as "56789".
     */
    override fun adg(): String {
        if (adgValid.isNotEmpty()) {
            logger.d(TAG,"adgSource is $adgValid")
            return (Math.abs(adgValid.hashCode()) % 100000).toString()
        }

        // The lock makes concurrent first calls resolve the identifier one at a time; once
        // adgValid is set, later calls take the unlocked path above and hash the same string, so
        // the result stays the same.
        return synchronized(adgLock) {
            var clientId: String? = heyTapId
            // Prefer the OpenID DUID, fall back to ClientIdUtils
            if (!clientId.isNullOrEmpty()) {
                logger.d(TAG,"get adg from  openid duid $clientId")
            } else {
                clientId = ClientIdUtils.getClientId(context)
                logger.d(TAG,"get adg from clientIdUtils $clientId")
            }

            // An empty or null identifier is not stored, so the next call runs this lookup again.
            if (!clientId.isNullOrEmpty()) {
                adgValid = clientId
            }

            (Math.abs((clientId ?: "").hashCode()) % 100000).toString()
        }
    }


    override fun isExternalStorageMediaMounted(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    /**
     * Takes the absolute hashCode of a fresh random UUID as decimal text, pads it with zeros to at
     * least 9 characters and keeps the first 9: "12345" becomes "123450000", and "2147483647"
     * becomes "214748364".
     */
    override fun getUUIDHashCode(): String {
        var rtn = Math.abs(UUID.randomUUID().toString().hashCode()).toString()
        while (rtn.length < 9) {
            rtn += "0"
        }
        return rtn.substring(0, 9)
    }

    val carrierStatus: String
        get() = sCarrierStatus

    val lastCarrierStatus: String
        get() = sLastCarrierStatus

    /**
     * The old status is saved into sLastCarrierStatus before the new one is computed, so callers
     * can compare the two after each call.
     */
    fun setCarrierStatus() {
        sLastCarrierStatus = sCarrierStatus
        if (isWifiConnecting()) {
            sCarrierStatus = CARRIER_WIFI
        } else {
            // getCarrierName gives the SIM's display name, so the short code comes from the SIM's
            // MCC and MNC; with no active network it stays none.
            val name = if (UNKNOWN == getCarrierName()) UNKNOWN else when ((context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.simOperator) {
                "46000", "46002", "46004", "46007", "46008" -> CARRIER_CHINA_MOBILE
                "46001", "46006", "46009" -> CARRIER_CHINA_UNION
                "46003", "46005", "46011" -> CARRIER_CHINA_TELCOM
                else -> CARRIER_NONE
            }
            // A name of UNKNOWN, or a SIM operator code not in the lists above, ends in
            // CARRIER_NONE; for example, simOperator "46001" maps to CARRIER_CHINA_UNION and is
            // stored as is.
            if (CARRIER_CHINA_MOBILE == name) {
                sCarrierStatus = CARRIER_CHINA_MOBILE
            } else if (CARRIER_CHINA_UNION == name) {
                sCarrierStatus = CARRIER_CHINA_UNION
            } else if (CARRIER_CHINA_TELCOM == name) {
                sCarrierStatus = CARRIER_CHINA_TELCOM
            } else {
                sCarrierStatus = CARRIER_NONE
            }
        }
        logger.d(TAG,"setCarrierStatus--:$sLastCarrierStatus-->$sCarrierStatus")
    }

    /**
     * Counts the network as present when it is only available or only connected, which is looser
     * than getNetworkType, where both are required; any exception, such as a failed cast, gives
     * false.
     */
    override fun isConnectNet(): Boolean {
        try {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
                    as ConnectivityManager
            val ni = manager.activeNetworkInfo
            if (null != ni && (ni.isAvailable || ni.isConnected)) {
                return true
            }
        } catch (e: Exception) {
            logger.e(TAG,"isConnectNet", e)
            return false
        }
        return false
    }

    /**
     * Looks only at the Wi-Fi network's state, so it returns true even when another network is the
     * active one.
     */
    fun isWifiConnecting(): Boolean {
        val manager = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        try {
            val wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            if (wifi != null && NetworkInfo.State.CONNECTED == wifi.state) {
                return true
            }
        } catch (t: Throwable) {
            logger.e(TAG,"isWifiConnecting--Exception", t)
            return false
        }

        return false
    }

    /**
     * Treats the int as little-endian: the lowest byte becomes the first octet, so 0x0100A8C0
     * gives 192.168.0.1.
     */
    private fun intToIp(i: Int): String {
        return (i and 0xFF).toString() + "." + (i shr 8 and 0xFF) + "." + (i shr 16 and 0xFF) + "." + (i shr 24 and 0xFF)
    }

    /**
     * Returns the first non-loopback IPv6 address in interface enumeration order, link-local
     * addresses included; only SocketException is caught, and null means none was found.
     */
    fun getLocalIp6Address(): String? {
        try {
            val en = NetworkInterface
                .getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val networkInterface = en
                    .nextElement()
                val enumIpAddr = networkInterface
                    .inetAddresses
                while (enumIpAddr.hasMoreElements()) {
                    val inetAddress = enumIpAddr.nextElement()
                    if (!inetAddress.isLoopbackAddress) {
                        if (inetAddress is Inet6Address) {
                            return inetAddress.getHostAddress()
                        }
                    }
                }
            }
        } catch (ex: SocketException) {
            logger.e(TAG,"WifiPreference IpAddress", ex)
        }

        return null
    }

    /**
     * Works like getLocalIp6Address but for IPv4, catches any Throwable, and returns an empty
     * string instead of null.
     */
    private fun getLocalIp4Address(): String {
        try {
            val en = NetworkInterface
                .getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val networkInterface = en
                    .nextElement()
                val enumIpAddr = networkInterface
                    .inetAddresses
                while (enumIpAddr.hasMoreElements()) {
                    val inetAddress = enumIpAddr.nextElement()
                    if (!inetAddress.isLoopbackAddress) {
                        if (inetAddress is Inet4Address) {
                            return inetAddress.getHostAddress()
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            logger.e(TAG,t.message ?: "")
        }

        return ""
    }

    /**
     * networkType starts at NETWORK_TYPE_UNKNOWN (0), so an exception, or an active type other
     * than Wi-Fi or mobile, ends as "UNKNOWN".
     */
    fun getNetworkType(): String {
        var networkType = NETWORK_TYPE_UNKNOWN
        try {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
                    as ConnectivityManager
            val net = manager.activeNetworkInfo
            if (net != null) {
                if (net.isAvailable && net.isConnected) {
                    val type = net.type
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        networkType = NETWORK_TYPE_WIFI
                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE)
                                as TelephonyManager
                        // This is the raw TelephonyManager code; for example, 13 is matched to
                        // NETWORK_TYPE_LTE, classed as NETWORK_CLASS_4_G and returned as "4G".
                        networkType = telephonyManager.networkType
                    }
                } else {
                    networkType = NETWORK_TYPE_UNAVAILABLE
                }
            } else {
                networkType = NETWORK_TYPE_UNAVAILABLE
            }
        } catch (t: Throwable) {
            logger.e(TAG, "getNetworkType", t)
        }

        // NETWORK_CLASS_UNAVAILABLE has no branch below, so an unavailable network also reports
        // "UNKNOWN".
        val className = getNetworkClassByType(networkType)
        return if (className == NETWORK_CLASS_WIFI) {
            "WIFI"
        } else if (className == NETWORK_CLASS_2_G) {
            "2G"
        } else if (className == NETWORK_CLASS_3_G) {
            "3G"
        } else if (className == NETWORK_CLASS_4_G) {
            "4G"
        } else {
            "UNKNOWN"
        }

    }

    /**
     * The two sentinel checks run before the when; any type code not listed, including newer
     * TelephonyManager codes, falls to NETWORK_CLASS_UNKNOWN.
     */
    private fun getNetworkClassByType(networkType: Int): Int {
        if (networkType == NETWORK_TYPE_UNAVAILABLE) {
            return NETWORK_CLASS_UNAVAILABLE
        }

        if (networkType == NETWORK_TYPE_WIFI) {
            return NETWORK_CLASS_WIFI
        }

        when (networkType) {
            NETWORK_TYPE_GPRS, NETWORK_TYPE_EDGE, NETWORK_TYPE_CDMA, NETWORK_TYPE_1xRTT, NETWORK_TYPE_IDEN -> return NETWORK_CLASS_2_G
            NETWORK_TYPE_UMTS, NETWORK_TYPE_EVDO_0, NETWORK_TYPE_EVDO_A, NETWORK_TYPE_HSDPA, NETWORK_TYPE_HSUPA, NETWORK_TYPE_HSPA, NETWORK_TYPE_EVDO_B, NETWORK_TYPE_EHRPD, NETWORK_TYPE_HSPAP -> return NETWORK_CLASS_3_G
            NETWORK_TYPE_LTE -> return NETWORK_CLASS_4_G
            else -> return NETWORK_CLASS_UNKNOWN
        }
    }

    override fun brand(): String {
        return Build.BRAND;
    }

    override fun model(): String {
        return Build.MODEL
    }

    /**
     * On Wi-Fi, returns the SSID, then the tapGlsbKey supplier's value, then "wifi"; on other
     * networks, returns the SIM operator name or "mobile"; with no active network, returns
     * "unknown"; an exception outside the inner try ends at the final "mobile".
     */
    override fun getCarrierName(): String {
        try {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
                    as ConnectivityManager
            val info = manager.activeNetworkInfo
            return if (info != null) {
                if (info.type == ConnectivityManager.TYPE_WIFI) {
                    try {
                        var tapGlsb: String = getSSID(context)
                        if (tapGlsb.isNullOrEmpty()) {
                            tapGlsb = tapGlsbKey ?: ""
                            if (tapGlsb.isNullOrEmpty()) {
                                tapGlsb = WIFI
                            }
                        }
                        tapGlsb
                    } catch (t: Throwable) {
                        logger.d(TAG, "get ssid error", t)
                        WIFI
                    }
                } else {
                    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE)
                            as TelephonyManager
                    var carrierName = telephonyManager.simOperatorName
                    if (carrierName.isNullOrEmpty()) {
                        carrierName = MOBILE
                    }
                    carrierName
                }
            } else {
                UNKNOWN
            }
        } catch (t: Throwable) {
            logger.e(TAG,"getCarrierName--Exception", t)
        }

        return MOBILE
    }

    /**
     * Same lookup as getCarrierName, but Wi-Fi always yields "wifi" and an exception yields
     * "unknown" instead of "mobile".
     */
    fun getCarrierNameIfWifi(): String {
        try {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
                    as ConnectivityManager
            val info = manager.activeNetworkInfo
            if (info != null) {
                return if (info.type == ConnectivityManager.TYPE_WIFI) {
                    WIFI
                } else {
                    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE)
                            as TelephonyManager
                    val carrerName = telephonyManager.simOperatorName
                    if (carrerName.isNullOrEmpty()) {
                        MOBILE
                    } else {
                        carrerName
                    }
                }
            }

            return UNKNOWN
        } catch (t: Throwable) {
            logger.e(TAG,"getCarrierName--Exception", t)
            return UNKNOWN
        }

    }

    /**
     * Up to API O, reads the SSID from WifiManager, stripping quotes from KITKAT on, so "\"abc\""
     * becomes abc; above O and up to Q, it uses the active network's extraInfo with quotes
     * stripped; above Q, it always returns an empty string, which sends getCarrierName to the
     * tapGlsbKey fallback.
     */
    private fun getSSID(context: Context): String {
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                wifiInfo.ssid
            } else {
                wifiInfo.ssid.replace("\"", "")
            }
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
            if (manager != null) {
                val activeNetworkInfo = (manager as ConnectivityManager).activeNetworkInfo
                if (activeNetworkInfo == null || !activeNetworkInfo.isConnected || activeNetworkInfo.extraInfo == null) {
                    ""
                } else {
                    activeNetworkInfo.extraInfo.replace("\"", "")
                }
            } else {
                ""
            }
        } else {
            ""
        }
    }

    /**
     * Null when no supplier was set; otherwise the supplier runs on each access.
     */
    val tapGlsbKey: String?
        get() = tapGlsbKeyGet?.invoke()

    /**
     * Replaces any earlier supplier; the new one is called lazily by getCarrierName only when the
     * SSID is empty.
     */
    override fun setTapGlsbKey(tapGlsb:() -> String) {
        this.tapGlsbKeyGet = tapGlsb
    }


}
