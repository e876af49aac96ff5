/*
 * Implements WifiManagerApi by forwarding each call to one of three back ends: the platform
 * WifiManager passed in, an OplusWifiManager built from the context, or the wrapper held in
 * oplusWifiWrapper. Simple getters pass values straight through. Many others read a named static
 * field by reflection, or look up a vendor method by name and invoke it, turning lookup failures
 * into null, false, 0 or -1 after logging. The tunnel and forward-rule methods call
 * OplusWifiManager by reflection and map a Boolean result to 0 or -1. The class holds only vals,
 * and most vendor calls build a fresh OplusWifiManager, so no state is carried between calls.
 */
package com.oplus.peldato.net.wifi

import android.content.Context
import android.net.Network
import android.net.wifi.OplusWifiManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.ParcelFileDescriptor
import android.os.RemoteException
import androidx.annotation.RequiresApi
import app.common.DhcpInfoWrapper
import app.codec.CommonUtils
import app.codec.invokeMethod
import logging.Logger2 as ServiceSmartNetworking
import app.wifi.ConnectActionListener
import app.wifi.ScanResultSnapshot
import app.wifi.SoftApConfigWrapper
import app.wifi.WifiInfoWrapper
import java.lang.reflect.Method
import wifi.log.WifiLog

/**
 * Adapter from WifiManagerApi to the platform and vendor managers; the constructor does no work
 * beyond building oplusWifiWrapper.
 */
class WifiManagerWrapper2(val context: Context, val wifiManager: WifiManager) : WifiManagerApi {
    /**
     * Built once from the same wifiManager; scanResults, currentConfig, ipAddress and saveConfig
     * go through this instance rather than a new one.
     */
    val oplusWifiWrapper: com.oplus.wrapper.net.wifi.WifiManager =
        com.oplus.wrapper.net.wifi.WifiManager(wifiManager)

    /**
     * Reads dbsCapacity from a newly created OplusWifiManager on every access; nothing is cached.
     */
    override val linkSpeed: Int get() {
        return createOplusWifiManager().dbsCapacity
    }

    /**
     * Returns a new OplusWifiManager on each call. Methods that need both the method lookup and
     * the invocation keep the returned instance in a local so both steps use the same object.
     */
    fun createOplusWifiManager(): OplusWifiManager {
        return OplusWifiManager(context)
    }

    /**
     * Built from privilegedConfiguredNetworks of the wrapper, not from a live scan; a null list is
     * treated as empty, giving an empty ArrayList.
     */
    override val scanResults: ArrayList<WifiConfigImpl> get() {
        val result = ArrayList<WifiConfigImpl>()
        val scanResults = oplusWifiWrapper.privilegedConfiguredNetworks ?: emptyList()
        for (config in scanResults) {
            result.add(WifiConfigImpl(config))
        }
        return result
    }

    /**
     * Wraps each entry of wifiManager.scanResults in a ScanResultSnapshot; a new list is built on
     * every access, so callers may modify it freely.
     */
    override val configuredNetworks: ArrayList<ScanResultSnapshot> get() {
        val result = ArrayList<ScanResultSnapshot>()
        for (scanResult in wifiManager.scanResults) {
            result.add(ScanResultSnapshot(scanResult))
        }
        return result
    }

    /**
     * Reads the field named EXTRA_WIFI_AP_STATE from the runtime class of wifiManager.
     * declaredFields lists only fields declared on that exact class, not inherited ones. The
     * result is null when no such field exists, when its value is not a String, or when the lookup
     * throws SecurityException.
     */
    override fun getMacAddress(): String? {
        val clazz = wifiManager.javaClass
        val value = try {
            // isAccessible is set so that non-public fields can be read. For a static field
            // Field.get ignores its receiver, so passing the Class object works.
            clazz.declaredFields.firstOrNull { it.name == "EXTRA_WIFI_AP_STATE" }
                ?.also { it.isAccessible = true }
                ?.get(clazz)
        } catch (e: NoSuchMethodException) {
            WifiLog.logErrorWithTag("getField", "get declared field error, e:$e")
            null
        } catch (e: SecurityException) {
            WifiLog.logErrorWithTag("getField", "get declared field error, e:$e")
            null
        }
        return value as? String
    }

    /**
     * Looks up the public no-arg method getAvoidChannels; getMethod also finds inherited public
     * methods. Returns null when the lookup fails or when CommonUtils.invokeMethod yields null.
     */
    override val supportedChannels2: IntArray? get() {
        val oplusWifiManager = createOplusWifiManager()
        val targetMethod: Method = try {
            oplusWifiManager.javaClass.getMethod("getAvoidChannels")
        } catch (e: NoSuchMethodException) {
            WifiLog.logErrorWithTag("getMethod", "get method error, e:$e")
            null
        } catch (e: SecurityException) {
            WifiLog.logErrorWithTag("getMethod", "get method error, e:$e")
            null
        } ?: return null
        val invokeResult = CommonUtils.invokeMethod(targetMethod, oplusWifiManager) ?: return null
        // A direct cast, so a non-null result of another type is thrown to the caller as
        // ClassCastException rather than turned into null.
        return invokeResult as IntArray
    }

    /**
     * Same reflective pattern reading WIFI_AP_STATE_DISABLING. Field.get boxes a static int into
     * an Integer, so the as? Int cast succeeds for int fields and yields null otherwise.
     */
    override fun getConnectedNetworkId(): Int? {
        val clazz = wifiManager.javaClass
        val value = try {
            clazz.declaredFields.firstOrNull { it.name == "WIFI_AP_STATE_DISABLING" }
                ?.also { it.isAccessible = true }
                ?.get(clazz)
        } catch (e: NoSuchMethodException) {
            WifiLog.logErrorWithTag("getField", "get declared field error, e:$e")
            null
        } catch (e: SecurityException) {
            WifiLog.logErrorWithTag("getField", "get declared field error, e:$e")
            null
        }
        return value as? Int
    }

    /**
     * Builds a separate wrapper from the WIFI_SERVICE system service instead of reusing
     * oplusWifiWrapper. The as? cast passes null to the wrapper if the service is not a
     * WifiManager.
     */
    @RequiresApi(30)
    override fun getSoftApConfig(): SoftApConfigWrapper? {
        return try {
            val softApConfiguration =
                com.oplus.wrapper.net.wifi.WifiManager(
                    context.getSystemService(Context.WIFI_SERVICE) as? android.net.wifi.WifiManager)
                    .softApConfiguration
            WifiLog.logVerboseWithTag(TAG, "getSoftApWifiConfig, get soft ap configuration")
            SoftApConfigWrapper(softApConfiguration)
        } catch (nme: NoSuchMethodException) {
            WifiLog.logErrorWithTag(TAG, "getSoftApWifiConfig. no such method error, e:$nme")
            null
        } catch (se: SecurityException) {
            WifiLog.logErrorWithTag(TAG, "getSoftApWifiConfig, security error, e:$se")
            null
        } catch (th: Throwable) {
            WifiLog.logErrorWithTag(TAG, "getSoftApWifiConfig, throwable, th:$th")
            null
        }
    }

    /**
     * Passes the flag straight through and returns the platform result unchanged.
     */
    override fun setWifiEnabled(b: Boolean): Boolean {
        return wifiManager.setWifiEnabled(b)
    }

    /**
     * Reads WIFI_AP_STATE_FAILED from the runtime class of wifiManager, giving null if it is
     * absent or not an int.
     */
    override fun getSoftApChannel(): Int? {
        val clazz = wifiManager.javaClass
        val value = try {
            clazz.declaredFields.firstOrNull { it.name == "WIFI_AP_STATE_FAILED" }
                ?.also { it.isAccessible = true }
                ?.get(clazz)
        } catch (e: NoSuchMethodException) {
            WifiLog.logErrorWithTag("getField", "get declared field error, e:$e")
            null
        } catch (e: SecurityException) {
            WifiLog.logErrorWithTag("getField", "get declared field error, e:$e")
            null
        }
        return value as? Int
    }

    /**
     * Invokes setTunDefaultRoute(String, String) by reflection on a fresh OplusWifiManager,
     * passing ifname and addr as given, nulls included. Example: a true return gives 0 and false
     * gives -1. A missing method, an invocation error, or a null or non-Boolean return all throw
     * inside the try and also give -1.
     */
    override fun getNetworkPriority(ifname: String?, addr: String?): Int {
        WifiLog.logVerbose("call setTunDefaultRoute from oplus wifi manager method, " + addr)
        return try {
            val result = OplusWifiManager::class.java.getDeclaredMethod(
                "setTunDefaultRoute",
                String::class.java,
                String::class.java
            ).invoke(createOplusWifiManager(), ifname, addr) as Boolean

            if (result) {
                0
            } else {
                -1
            }
        } catch (e: Exception) {
            WifiLog.logError("setTunDefaultRoute error " + e.message)
            // The full stack trace is printed only when logging is enabled; the message alone is
            // always logged.
            if (ServiceSmartNetworking.isLoggerEnabled()) {
                e.printStackTrace()
            }
            -1
        }

    }

    /**
     * Mirrors getNetworkPriority but calls delTunDefaultRoute, with the same 0 on true and -1 on
     * any other outcome.
     */
    override fun deleteTunDefaultRoute(ifname: String?, addr: String?): Int {
        WifiLog.logVerbose("call delTunDefaultRoute from oplus wifi manager method, " + addr)
        return try {
            val result = OplusWifiManager::class.java.getDeclaredMethod(
                "delTunDefaultRoute",
                String::class.java,
                String::class.java
            ).invoke(createOplusWifiManager(), ifname, addr) as Boolean

            if (result) {
                0
            } else {
                -1
            }
        } catch (e: Exception) {
            WifiLog.logError("delTunDefaultRoute error " + e.message)
            if (ServiceSmartNetworking.isLoggerEnabled()) {
                e.printStackTrace()
            }
            -1
        }
    }

    /**
     * Reads the field from the OplusWifiManager class itself, not from the runtime class of
     * wifiManager. The value is returned only if it is a String.
     */
    override fun getCountryCode(): String? {
        val clazz = OplusWifiManager::class.java
        val value = try {
            clazz.declaredFields.firstOrNull { it.name == "P2P_TDLS_CONNECTION_CHANGED_ACTION" }
                ?.also { it.isAccessible = true }
                ?.get(clazz)
        } catch (e: NoSuchMethodException) {
            WifiLog.logErrorWithTag("getField", "get declared field error, e:$e")
            null
        } catch (e: SecurityException) {
            WifiLog.logErrorWithTag("getField", "get declared field error, e:$e")
            null
        }
        return value as? String
    }

    /**
     * Looks up removeHeIeFromProbeRequest taking a primitive boolean, since Boolean::class.java is
     * the primitive type in Kotlin, and invokes it with true. This method does not call
     * wifiManager.startScan. Failures are only logged and nothing is returned.
     */
    override fun startScan() {
        val oplusWifiManager = createOplusWifiManager()
        val targetMethod: Method? = try {
            oplusWifiManager.javaClass.getMethod(
                "removeHeIeFromProbeRequest",
                Boolean::class.java
            )
        } catch (e: NoSuchMethodException) {
            WifiLog.logErrorWithTag("getMethod", "get method error, e:$e")
            null
        } catch (e: SecurityException) {
            WifiLog.logErrorWithTag("getMethod", "get method error, e:$e")
            null
        }
        targetMethod?.let { CommonUtils.invokeMethodWithArgs(it, oplusWifiManager, true) }
    }

    /**
     * Invokes destroyTun(String) reflectively with iface, giving 0 on a true result and -1 on
     * false or any exception.
     */
    override fun removeNetwork(iface: String?): Int {
        WifiLog.logVerbose("call destroyTun from oplus wifi manager method, " + iface)
        return try {
            val result = OplusWifiManager::class.java.getDeclaredMethod(
                "destroyTun",
                String::class.java
            ).invoke(createOplusWifiManager(), iface) as Boolean

            if (result) {
                0
            } else {
                -1
            }
        } catch (e: Exception) {
            WifiLog.logError("destroyTun error " + e.message)
            if (ServiceSmartNetworking.isLoggerEnabled()) {
                e.printStackTrace()
            }
            -1
        }
    }

    /**
     * Invokes removeForwardRulesWithMetric(String, String, String, int), passing priority as the
     * metric argument; Int::class.java matches a primitive int parameter. The result is 0 on true
     * and -1 on false or any exception.
     */
    override fun updateNetwork(ipSrcAddress: String?, egressDev: String?, nextHop: String?, priority: Int): Int {
        WifiLog.logVerboseWithTag(
            "call removeForwardRulesWithMetric from oplus wifi manager method, ",
            "ipSrcAddress=$ipSrcAddress egressDev=$egressDev nextHop=$nextHop metric=$priority"
        )
        return try {
            val result = OplusWifiManager::class.java.getDeclaredMethod(
                "removeForwardRulesWithMetric",
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.java
            ).invoke(
                createOplusWifiManager(),
                ipSrcAddress,
                egressDev,
                nextHop,
                priority
            ) as Boolean
            if (result) {
                0
            } else {
                -1
            }
        } catch (e: Exception) {
            WifiLog.logError("removeForwardRulesWithMetric error " + e.message)
            if (ServiceSmartNetworking.isLoggerEnabled()) {
                e.printStackTrace()
            }
            -1
        }
    }

    /**
     * Called directly without reflection or a try, so any exception from the vendor call reaches
     * the caller, unlike the reflective methods here.
     */
    override fun getSupportedChannels(iface: Int): IntArray? {
        return createOplusWifiManager().getSupportedChannels(iface)
    }

    /**
     * Counterpart of updateNetwork calling setForwardRulesWithMetric with the same four arguments
     * and the same 0 / -1 mapping.
     */
    override fun addNetworkWithSecurity(
        ipSrcAddress: String?,
        egressDev: String?,
        nextHop: String?,
        priority: Int
    ): Int {
        WifiLog.logVerboseWithTag(
            "call setForwardRulesWithMetric from oplus wifi manager method, ",
            "ipSrcAddress=$ipSrcAddress egressDev=$egressDev nextHop=$nextHop metric=$priority"
        )
        return try {
            val result = OplusWifiManager::class.java.getDeclaredMethod(
                "setForwardRulesWithMetric",
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.java
            ).invoke(
                createOplusWifiManager(),
                ipSrcAddress,
                egressDev,
                nextHop,
                priority
            ) as Boolean
            if (result) {
                0
            } else {
                -1
            }
        } catch (e: Exception) {
            WifiLog.logError("setForwardRulesWithMetric error " + e.message)
            if (ServiceSmartNetworking.isLoggerEnabled()) {
                e.printStackTrace()
            }
            -1
        }
    }

    /**
     * Reads WIFI_AP_STATE_DISABLED reflectively, returning null if it is missing or not an int.
     */
    override fun getNetworkIdOrNull(): Int? {
        val clazz = wifiManager.javaClass
        val value = try {
            clazz.declaredFields.firstOrNull { it.name == "WIFI_AP_STATE_DISABLED" }
                ?.also { it.isAccessible = true }
                ?.get(clazz)
        } catch (e: NoSuchMethodException) {
            WifiLog.logErrorWithTag("getField", "get declared field error, e:$e")
            null
        } catch (e: SecurityException) {
            WifiLog.logErrorWithTag("getField", "get declared field error, e:$e")
            null
        }
        return value as? Int
    }

    /**
     * True only when both vendor checks return true. The && skips isD2dAllowed when support is
     * false, but the log line calls both checks again, so one access can make up to four
     * reflective calls, each on a fresh OplusWifiManager.
     */
    override val isSoftApEnabled: Boolean get() {
        val isD2dEnabled = isD2dSupported() && isD2dAllowed()
        WifiLog.logVerboseWithTag(
            TAG,
            "isD2dEnabled=$isD2dEnabled, isD2dFeatureSupported=${isD2dSupported()}, " +
                "queryD2dAllowed=${isD2dAllowed()}"
        )
        return isD2dEnabled
    }

    /**
     * Invokes createTun with five arguments: ifname, addr, mtu, hotspotType and the fixed value 1.
     * A return that is not a ParcelFileDescriptor becomes Result.success(null). Any exception
     * becomes Result.failure carrying that exception. No reference to the descriptor is kept here,
     * so closing it is left to the caller.
     */
    override fun createSoftAp(ifname: String, addr: String, mtu: Int, hotspotType: Int): Result<ParcelFileDescriptor?> {
        WifiLog.logVerbose("call createTun from oplus wifi manager method, $ifname, $addr")
        return try {
            val result = OplusWifiManager::class.java.getDeclaredMethod(
                "createTun",
                String::class.java,
                String::class.java,
                Int::class.java,
                Int::class.java,
                Int::class.java
            ).invoke(
                createOplusWifiManager(),
                ifname,
                addr,
                mtu,
                hotspotType,
                1
            )
            Result.success(result as? ParcelFileDescriptor)
        } catch (e: Exception) {
            WifiLog.logError("createTun error ${e.message}")
            if (ServiceSmartNetworking.isLoggerEnabled()) {
                e.printStackTrace()
            }
            Result.failure(e)
        }
    }

    /**
     * Returns wifiManager.isP2pSupported unchanged.
     */
    override fun isHotspotEnabled(): Boolean {
        return wifiManager.isP2pSupported
    }

    /**
     * Returns wifiManager.isWifiEnabled unchanged.
     */
    override val isConnected: Boolean get() {
        return wifiManager.isWifiEnabled
    }

    /**
     * Reads WIFI_AP_STATE_CHANGED_ACTION from the runtime class of wifiManager, returning null if
     * it is missing or not a String.
     */
    override fun getSsid(): String? {
        val clazz = wifiManager.javaClass
        val value = try {
            clazz.declaredFields.firstOrNull { it.name == "WIFI_AP_STATE_CHANGED_ACTION" }
                ?.also { it.isAccessible = true }
                ?.get(clazz)
        } catch (e: NoSuchMethodException) {
            WifiLog.logErrorWithTag("getField", "get declared field error, e:$e")
            null
        } catch (e: SecurityException) {
            WifiLog.logErrorWithTag("getField", "get declared field error, e:$e")
            null
        }
        return value as? String
    }

    /**
     * Never null: when the wrapper has no wifiApConfiguration, an empty WifiConfiguration is
     * wrapped instead, so callers cannot tell "none" apart from an empty config.
     */
    override val currentConfig: WifiConfigImpl get() {
        return oplusWifiWrapper.wifiApConfiguration?.let { WifiConfigImpl(it) }
            ?: WifiConfigImpl(WifiConfiguration())
    }

    /**
     * Reads EXTRA_P2P_TDLS_STATE from the OplusWifiManager class, returning null if it is missing
     * or not a String.
     */
    override fun getBssid(): String? {
        val clazz = OplusWifiManager::class.java
        val value = try {
            clazz.declaredFields.firstOrNull { it.name == "EXTRA_P2P_TDLS_STATE" }
                ?.also { it.isAccessible = true }
                ?.get(clazz)
        } catch (e: NoSuchMethodException) {
            WifiLog.logErrorWithTag("getField", "get declared field error, e:$e")
            null
        } catch (e: SecurityException) {
            WifiLog.logErrorWithTag("getField", "get declared field error, e:$e")
            null
        }
        return value as? String
    }

    /**
     * Reads WIFI_AP_STATE_ENABLING reflectively, returning null if it is missing or not an int.
     */
    override fun getRssi(): Int? {
        val clazz = wifiManager.javaClass
        val value = try {
            clazz.declaredFields.firstOrNull { it.name == "WIFI_AP_STATE_ENABLING" }
                ?.also { it.isAccessible = true }
                ?.get(clazz)
        } catch (e: NoSuchMethodException) {
            WifiLog.logErrorWithTag("getField", "get declared field error, e:$e")
            null
        } catch (e: SecurityException) {
            WifiLog.logErrorWithTag("getField", "get declared field error, e:$e")
            null
        }
        return value as? Int
    }

    /**
     * Reads WIFI_AP_STATE_ENABLED reflectively, returning null if it is missing or not an int.
     */
    override fun getFrequency(): Int? {
        val clazz = wifiManager.javaClass
        val value = try {
            clazz.declaredFields.firstOrNull { it.name == "WIFI_AP_STATE_ENABLED" }
                ?.also { it.isAccessible = true }
                ?.get(clazz)
        } catch (e: NoSuchMethodException) {
            WifiLog.logErrorWithTag("getField", "get declared field error, e:$e")
            null
        } catch (e: SecurityException) {
            WifiLog.logErrorWithTag("getField", "get declared field error, e:$e")
            null
        }
        return value as? Int
    }

    /**
     * Returns wifiManager.is5GHzBandSupported unchanged.
     */
    override val isScanAlwaysAvailable: Boolean get() {
        return wifiManager.is5GHzBandSupported
    }

    /**
     * Returns wifiApState from the shared wrapper unchanged.
     */
    override val ipAddress: Int get() {
        return oplusWifiWrapper.wifiApState
    }

    /**
     * Asks the vendor manager whether network is the primary Wi-Fi, passing null through as given.
     * If the call throws anything at all, the result is true rather than false.
     */
    override fun isNetworkConnected(network: Network?): Boolean {
        val oplusWifiManager = createOplusWifiManager()
        return try {
            val result = oplusWifiManager.isPrimaryWifi(network)
            WifiLog.logInfo("WifiManagerWrapper", "isPrimaryWifi result is $result")
            result
        } catch (e: Throwable) {
            WifiLog.logErrorWithTag("WifiManagerWrapper", "isPrimaryWifi, RemoteException ${e.message}")
            true
        }
    }

    /**
     * Returns isP2p5GSupported from a fresh vendor manager. Only RemoteException is caught and
     * mapped to false; any other exception reaches the caller.
     */
    override val isWifiEnabled: Boolean get() {
        val oplusWifiManager = createOplusWifiManager()
        return try {
            val result = oplusWifiManager.isP2p5GSupported
            WifiLog.logInfo("WifiManagerWrapper", "isP2p5GSupported result is $result")
            result
        } catch (e: RemoteException) {
            WifiLog.logErrorWithTag("WifiManagerWrapper", "isP2p5GSupported RemoteException:${e.message}")
            false
        }
    }

    /**
     * Wraps the platform DhcpInfo as it is returned.
     */
    override val dhcpInfo: DhcpInfoWrapper get() {
        return DhcpInfoWrapper(wifiManager.dhcpInfo)
    }

    /**
     * Looks up getPHYCapacity with a primitive int parameter. The result is 0 when the lookup
     * fails or when the invocation yields null; any other result is cast directly to Int.
     */
    override val wifiState: Int get() {
        val oplusWifiManager = createOplusWifiManager()
        val targetMethod: Method = try {
            oplusWifiManager.javaClass.getMethod("getPHYCapacity", Int::class.java)
        } catch (e: NoSuchMethodException) {
            WifiLog.logErrorWithTag("getMethod", "get method error, e:$e")
            null
        } catch (e: SecurityException) {
            WifiLog.logErrorWithTag("getMethod", "get method error, e:$e")
            null
        } ?: return 0
        val invokeResult = CommonUtils.invokeMethod(targetMethod, oplusWifiManager) ?: return 0
        return invokeResult as Int
    }

    /**
     * Wraps the platform connectionInfo as it is returned.
     */
    override val wifiInfo: WifiInfoWrapper get() {
        return WifiInfoWrapper(wifiManager.connectionInfo)
    }

    /**
     * config must be a non-null WifiConfigImpl. A null or any other WifiConfig type makes the cast
     * throw before anything is sent.
     */
    override fun saveConfig(config: WifiConfig?) {
        val targetConfig = (config as WifiConfigImpl).configuration
        // A new listener is created for every call and is not stored, so its callbacks are the
        // only place the outcome of the connect request can be seen.
        val connectActionListener = ConnectActionListener()
        oplusWifiWrapper.connect(targetConfig, connectActionListener)
    }

    /**
     * Returns false when isD2dSupportedWhenInfraStaDisabled cannot be found or its invocation
     * yields null; otherwise returns its result cast to Boolean.
     */
    fun isD2dSupported(): Boolean {
        val oplusWifiManager = createOplusWifiManager()
        val getMethodFunction: Method? = try {
            oplusWifiManager.javaClass.getMethod("isD2dSupportedWhenInfraStaDisabled")
        } catch (e: NoSuchMethodException) {
            WifiLog.logErrorWithTag("getMethod", "get method error, e:$e")
            null
        } catch (e: SecurityException) {
            WifiLog.logErrorWithTag("getMethod", "get method error, e:$e")
            null
        }
        if (getMethodFunction == null) {
            WifiLog.logErrorWithTag(TAG, "get isD2dSupportedWhenInfraStaDisabled method failed!")
            return false
        }
        // The return inside run is a non-local return, so it leaves isD2dSupported with false
        // rather than just ending the block.
        val invokeResult: Any = CommonUtils.invokeMethod(getMethodFunction, oplusWifiManager) ?: run {
            WifiLog.logErrorWithTag(TAG, "execute isD2dSupportedWhenInfraStaDisabled method failed!")
            return false
        }
        WifiLog.logVerboseWithTag(TAG, "execute isD2dSupportedWhenInfraStaDisabled success!")
        return invokeResult as Boolean
    }

    /**
     * Same flow as isD2dSupported but for queryD2dAllowedWhenInfraStaDisabled, with false on
     * lookup failure or a null result.
     */
    fun isD2dAllowed(): Boolean {
        val oplusWifiManager = createOplusWifiManager()
        val getMethodFunction: Method? = try {
            oplusWifiManager.javaClass.getMethod("queryD2dAllowedWhenInfraStaDisabled")
        } catch (e: NoSuchMethodException) {
            WifiLog.logErrorWithTag("getMethod", "get method error, e:$e")
            null
        } catch (e: SecurityException) {
            WifiLog.logErrorWithTag("getMethod", "get method error, e:$e")
            null
        }
        if (getMethodFunction == null) {
            WifiLog.logErrorWithTag(TAG, "get queryD2dAllowedWhenInfraStaDisabled method failed!")
            return false
        }
        // The non-local return in run exits isD2dAllowed with false when the invocation yields
        // null.
        val invokeResult: Any = CommonUtils.invokeMethod(getMethodFunction, oplusWifiManager) ?: run {
            WifiLog.logErrorWithTag(TAG, "execute queryD2dAllowedWhenInfraStaDisabled method failed!")
            return false
        }
        WifiLog.logVerboseWithTag(TAG, "execute queryD2dAllowedWhenInfraStaDisabled success!")
        return invokeResult as Boolean
    }

    /**
     * TAG is shared by the soft-AP, D2D and isSoftApEnabled log lines; other methods log under
     * their own literal tags.
     */
    companion object {
        private const val TAG = "WifiManagerWrapper"
    }
    /**
     * Nested subclass of WifiManagerApi.MulticastLock with an empty body, so it adds no behaviour
     * of its own.
     */
    class DefaultWrapper : WifiManagerApi.MulticastLock()

}
