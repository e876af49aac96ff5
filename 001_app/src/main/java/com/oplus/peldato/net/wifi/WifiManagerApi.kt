package com.oplus.peldato.net.wifi

import android.net.Network
import android.os.ParcelFileDescriptor
import app.common.DhcpInfoWrapper
import app.wifi.SoftApConfigWrapper
import app.wifi.WifiInfoWrapper

/**
 * Nullable members such as getSoftApChannel, getFrequency, getRssi, getConnectedNetworkId, linkSpeed and
 * getMacAddress may have no value, and callers must handle null.
 */
interface WifiManagerApi {
    abstract class MulticastLock
    /**
     * The result is untyped and may be null, so callers must check it and cast it.
     */
    fun createSoftAp(ssid: String, password: String, channel: Int, authType: Int): Any?
    /**
     * Opens the tun interface. The implementation's createSoftAp is the call that makes the
     * platform's "createTun" request with these four values; anything but a Result gives null.
     */
    @Suppress("UNCHECKED_CAST")
    fun createTun(ip: String, nifName: String, netMask: Int, mtu: Int): Result<ParcelFileDescriptor?>? =
        createSoftAp(ip, nifName, netMask, mtu) as? Result<ParcelFileDescriptor?>
    fun deleteTunDefaultRoute(ifName: String?, subNet: String?): Int
    val wifiInfo: WifiInfoWrapper
    fun getSoftApConfig(): SoftApConfigWrapper?
    val isWifiEnabled: Boolean
    fun getSoftApChannel(): Int?
    val dhcpInfo: DhcpInfoWrapper
    val isSoftApEnabled: Boolean
    fun isHotspotEnabled(): Boolean
    val wifiState: Int
    val ipAddress: Int
    fun getNetworkPriority(ssid: String?, authType: String?): Int
    fun isNetworkConnected(network: Network?): Boolean
    /**
     * Exposes the concrete WifiConfigImpl, not the WifiConfig interface.
     */
    val currentConfig: WifiConfigImpl
    /**
     * The element type is unchecked, so callers must cast the items they read.
     */
    val configuredNetworks: ArrayList<*>
    fun setWifiEnabled(enabled: Boolean): Boolean
    fun startScan()
    fun addNetworkWithSecurity(ssid: String?, password: String?, authType: String?, priority: Int): Int
    fun removeNetwork(ssid: String?): Int
    val isScanAlwaysAvailable: Boolean
    fun getSsid(): String?
    fun getFrequency(): Int?
    fun getBssid(): String?
    fun getRssi(): Int?
    fun getSupportedChannels(band: Int): IntArray?
    /** The channels the vendor manager asks to avoid; null when it cannot tell. */
    val supportedChannels2: IntArray?
    fun getConnectedNetworkId(): Int?
    fun getNetworkIdOrNull(): Int?
    val scanResults: ArrayList<*>
    val linkSpeed: Int?
    fun saveConfig(config: WifiConfig?)
    fun updateNetwork(ssid: String?, password: String?, authType: String?, networkId: Int): Int
    fun getCountryCode(): String?
    val isConnected: Boolean
    fun getMacAddress(): String?
}
