/*
 * Builds an ApInfo snapshot from the active network and the Wi-Fi connection, maps integer link
 * types to ConnectorType, and prints operator maps with masked keys. The object also owns a cached
 * LanRusConfig. The reader is resolved lazily, and the first getConfig call caches its result. An
 * init block subscribes to RusConfigChanged, so later changes are copied into that same instance.
 * Every container lookup throws DefinitionException when the type is unregistered.
 */
package lan2

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils
import androidx.annotation.RequiresApi
import peldato.config.LanRusConfig
import peldato.config.LanRusConfigReader
import connection.connector.ConnectorType
import rusconfig.RusConfigType
import di.definition.DefinitionException
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import java.net.Inet4Address
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import app.logging2.ConnectionLog
import app.hex.maskIdentifier
import sysevent.SysEvent
import sysevent.SysEventTopic

object LanUtil {

    /**
     * This is resolved on first use and kept for the object's lifetime. The initial config read
     * and every refresh go through it.
     */
    private val configManagerLazy by lazy {
        ServiceContainer.context.registry.getOrNull(LanRusConfigReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + LanRusConfigReader::class.java.name)
    }

    /**
     * Null or empty maps give "{}". Otherwise each entry becomes "{ key = operator }" with the key
     * masked, and entries are appended with no separator.
     */
    fun describeMap(map: Map<out String, LanOperator>?): String {
        val buffer = StringBuilder()
        if (null != map && map.size > 0) {
            val iterator: Iterator<*> = map.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next() as Map.Entry<*, *>
                val key = entry.key as String
                val lanThread = entry.value as LanOperator
                buffer.append("{ ").append(key.maskIdentifier()).append(" = ")
                buffer.append(lanThread.toString()).append(" }")
            }
            return buffer.toString()
        } else {
            return "{}"
        }
    }

    /**
     * API 30 is needed for the max Tx/Rx link speed getters. The method returns null when link
     * properties or capabilities are missing, or when the IPv4 address, mask, device id or
     * frequency is unusable.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    @SuppressLint("MissingPermission")
    fun getApInfo(network: Network, manager: ConnectivityManager, context: Context): ApInfo? {
        // This is resolved again on every call. A missing DeviceMgrWrapper makes the method throw.
        val deviceInfoLazy by lazy {
            ServiceContainer.context.registry.getOrNull(DeviceMgrWrapper::class.java)
                ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
        }
        val deviceId = deviceInfoLazy.id
        val linkProperties = manager.getLinkProperties(network)
        if (linkProperties == null) {
            return null
        } else {
            val networkCapabilities = manager.getNetworkCapabilities(network)
            if (networkCapabilities == null) {
                return null
            } else {
                val linkAddresses = linkProperties.linkAddresses
                val freq = getWifiManager(context).connectionInfo.frequency
                // A null BSSID or SSID becomes an empty string. Frequency is in MHz, as WifiInfo
                // reports it.
                val bsid = getWifiManager(context).connectionInfo?.bssid ?: ""
                val sid = getWifiManager(context).connectionInfo.ssid ?: ""
                val maxSupportedTxLinkSpeedMbps = getWifiManager(context).connectionInfo.maxSupportedTxLinkSpeedMbps
                val maxSupportedRxLinkSpeedMbps = getWifiManager(context).connectionInfo.maxSupportedRxLinkSpeedMbps
                var netMask = ""
                var ip = ""
                // Only IPv4 addresses are used, and each one overwrites the previous, so the last
                // one wins. An IPv6-only link leaves ip empty, so the method returns null.
                for (linkAddress in linkAddresses) {
                    val address = linkAddress.address
                    if (address is Inet4Address) {
                        ip = address.hostAddress ?: ""
                        // 由前缀长度计算点分十进制的子网掩码
                        val netmaskInt =
                            -0x1 shl 32 - linkAddress.prefixLength
                        val netmaskIp = IntArray(4)

                        // The low byte is taken at each shift and stored from the right. Shift 0
                        // puts 0 at index 3, and shifts 8 to 24 put 255, giving 255.255.255.0.
                        for (i in 0..3) {
                            val shift = i * 8
                            netmaskIp[3 - i] = netmaskInt shr shift and 255
                        }

                        netMask = "${netmaskIp[0]}.${netmaskIp[1]}.${netmaskIp[2]}.${netmaskIp[3]}"
                    }
                }

                ConnectionLog.logConnectionInfoWithTag(
                    "Lan_LanUtil",
                    "getApInfo, ip=${ip.maskIdentifier()}, netMask=${netMask.maskIdentifier()}, freq=$freq, bsid=${bsid.maskIdentifier()}, sid=${sid.maskIdentifier()}"
                )
                ConnectionLog.logConnectionInfoWithTag(
                    "Lan_LanUtil",
                    " maxSupportedTxLinkSpeedMbps=$maxSupportedTxLinkSpeedMbps, " +
                            "maxSupportedRxLinkSpeedMbps=$maxSupportedRxLinkSpeedMbps"
                )
                // All four checks must pass. For example, freq 0 gives null even with a valid IP.
                val ret =
                    if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(netMask) && !TextUtils.isEmpty(deviceId) && freq > 0) {
                        val apInfo =
                            ApInfo(
                                freq,
                                ip,
                                bsid,
                                netMask,
                                sid,
                                deviceId
                            )
                        // RSSI comes from the capabilities' signal strength, not from WifiInfo.
                        // The link speeds are set after construction.
                        apInfo.setRssi(networkCapabilities.signalStrength)
                        apInfo.maxRxLinkSpeedMbps = maxSupportedRxLinkSpeedMbps
                        apInfo.maxTxLinkSpeedMbps = maxSupportedTxLinkSpeedMbps
                        apInfo
                    } else {
                        null
                    }
                return ret
            }
        }
    }

    /**
     * The first call forces configLazy. Later calls return the same instance, which the
     * RusConfigChanged handler updates in place.
     */
    fun getConfig(): LanRusConfig {
        return configLazy.value
    }

    /**
     * Type 2 gives SPP_INSECURE when subType is 2 and SPP otherwise. Type 4 gives GATT, 8 gives
     * WLAN_TCP and 1 gives P2P_TCP. subType is read only for type 2.
     */
    fun toConnectionType(type: Int, subType: Int): ConnectorType {
        val netType = when (type) {
            2 -> {
                if (subType == 2) {
                    ConnectionLog.logConnectionVerboseTagged("Lan_LanUtil", "BT_INSECURE")
                    ConnectorType.SPP_INSECURE
                } else {
                    ConnectionLog.logConnectionVerboseTagged("Lan_LanUtil", "BT")
                    ConnectorType.SPP
                }
            }
            4 -> {
                ConnectionLog.logConnectionVerboseTagged("Lan_LanUtil", "BLE")
                ConnectorType.GATT
            }
            8 -> {
                ConnectionLog.logConnectionVerboseTagged("Lan_LanUtil", "AP")
                ConnectorType.WLAN_TCP
            }
            1 -> {
                ConnectionLog.logConnectionVerboseTagged("Lan_LanUtil", "P2P")
                ConnectorType.P2P_TCP
            }
            else -> {
                ConnectionLog.logConnectionWarningTagged("Lan_LanUtil", "Auto type")
                ConnectorType.GATT
            }
        }
        return netType
    }

    /**
     * Object properties initialise in textual order, so this is set before the init block
     * registers the handler that reads it.
     */
    private val configLazy = lazy { configManagerLazy.getLanRusConfig() }

    fun getWifiManager(context: Context): WifiManager {
        return context.applicationContext.getSystemService("wifi") as WifiManager
    }

    /**
     * This runs once, when the object is first accessed, so the subscription exists only after
     * something touches LanUtil.
     */
    init {
        val eventBusRegistry by lazy {
            ServiceContainer.context.registry.getOrNull(EventBusRegistry::class.java)
                ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
        }
        eventBusRegistry.register(
            SysEventTopic.RusConfigChanged.instance
        ) { _: CoroutineScope, sysEvent: SysEvent ->
            val configType = sysEvent.data as RusConfigType
            ConnectionLog.logConnectionWarningWithTag(
                "Lan_LanUtil",
                "lan rus changed, configType=$configType"
            )
            // Only EXTEND_CONFIG and ALL_CONFIG trigger a refresh. A fresh read is copied into the
            // cached config, so earlier getConfig callers see the new values.
            if (configType == RusConfigType.EXTEND_CONFIG || configType == RusConfigType.ALL_CONFIG) {
                getConfig().copyFrom(configManagerLazy.getLanRusConfig())
            }
        }
    }
}
