/*
 * Creates the Wi-Fi wrappers behind WifiFactory, plus extra builders beyond the interface. Each
 * one wraps either a new platform object or one passed in as Any?. The Context comes lazily from
 * the service container and is used only by createManager and createMulticastLock, which return
 * null when the Wi-Fi service is missing. The build methods cast with as, so a wrong type or null
 * throws; buildSupplicantState differs because it maps null to DEFAULT.
 */
package com.oplus.peldato.net.wifi

import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.SoftApConfiguration
import android.net.wifi.SupplicantState
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.net.wifi.WpsInfo
import androidx.annotation.Keep
import app.di3.ServiceContainer
import di.definition.DefinitionException
import wifi.log.WifiLog
import app.wifi.ScanInfo
import app.wifi.ScanResultSnapshot
import app.wifi.SoftApConfigSource
import app.wifi.SoftApConfigWrapper
import app.wifi.SupplicantStateSource as SupplicantStateKind
import app.wifi.SupplicantStateSource
import app.wifi.WifiInfoSource
import app.wifi.WifiInfoWrapper
import app.wifi.WifiMarker
import wps.DefaultWpsInfo

@Keep
internal class WifiFactoryImpl : WifiFactory {
    // Resolved from the service container on first use.
    private val context by lazy {
        // A missing Context makes resolve return null, which becomes DefinitionException on every
        // access until a Context resolves.
        ServiceContainer.instance.core.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    override fun createManager(): WifiManagerApi? {
        // The safe cast makes a missing or differently typed service return null instead of
        // throwing.
        val manager = context.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return null
        return WifiManagerWrapper2(context, manager)
    }

    /**
     * Returns null when the Wi-Fi service is missing. Otherwise it returns a new
     * WifiManagerWrapper2.DefaultWrapper.
     */
    fun createMulticastLock(tag: String): WifiManagerApi.MulticastLock? {
        val manager = context.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return null
        manager.createMulticastLock(tag)
        return WifiManagerWrapper2.DefaultWrapper()
    }

    /**
     * Maps each platform constant onto the app constant of the same name. For example,
     * SupplicantState.COMPLETED gives COMPLETED, and null gives DEFAULT.
     */
    override fun buildSupplicantState(value: Any?): SupplicantStateSource {
        if (value == null) {
            return SupplicantStateKind.DEFAULT
        }
        // The when covers every platform constant, so it needs no else branch. A value that is not
        // a SupplicantState throws ClassCastException at the cast, and a constant the compiler did
        // not know about would throw NoWhenBranchMatchedException.
        return when (value as SupplicantState) {
            SupplicantState.DISCONNECTED -> SupplicantStateKind.DISCONNECTED
            SupplicantState.INTERFACE_DISABLED -> SupplicantStateKind.INTERFACE_DISABLED
            SupplicantState.INACTIVE -> SupplicantStateKind.INACTIVE
            SupplicantState.SCANNING -> SupplicantStateKind.SCANNING
            SupplicantState.AUTHENTICATING -> SupplicantStateKind.AUTHENTICATING
            SupplicantState.ASSOCIATING -> SupplicantStateKind.ASSOCIATING
            SupplicantState.ASSOCIATED -> SupplicantStateKind.ASSOCIATED
            SupplicantState.FOUR_WAY_HANDSHAKE -> SupplicantStateKind.FOUR_WAY_HANDSHAKE
            SupplicantState.GROUP_HANDSHAKE -> SupplicantStateKind.GROUP_HANDSHAKE
            SupplicantState.COMPLETED -> SupplicantStateKind.COMPLETED
            SupplicantState.DORMANT -> SupplicantStateKind.DORMANT
            SupplicantState.UNINITIALIZED -> SupplicantStateKind.UNINITIALIZED
            SupplicantState.INVALID -> SupplicantStateKind.INVALID
        }
    }

    fun createWpsInfo(): WifiMarker {
        WpsInfo()
        return DefaultWpsInfo()
    }

    fun createSoftApConfiguration(): SoftApConfigSource? {
        return try {
            // Written fully qualified because android.net.wifi.SoftApConfiguration is imported
            // under the same simple name; this builds an empty configuration through the other
            // class's Builder.
            val configuration = com.oplus.wrapper.net.wifi.SoftApConfiguration.Builder().build()
            SoftApConfigWrapper(configuration)
        } catch (th: Throwable) {
            WifiLog.logErrorWithTag(TAG, "createSoftApConfiguration, throwable, th:$th")
            null
        }
    }

    /**
     * Each Names creator returns a new instance with no state, backed by WifiConfiguration's
     * static name arrays.
     */
    override fun createPairwiseCipher(): WifiConfig.PairwiseCipherNames {
        return WifiConfigImpl.PairwiseCipherNamesImpl()
    }

    override fun createKeyMgmt(): WifiConfig.KeyMgmtNames {
        return WifiConfigImpl.KeyMgmtNamesImpl()
    }

    /**
     * value must be a non-null WpsInfo, or the cast throws.
     */
    fun buildWpsInfo(value: Any?): WifiMarker {
        val info = value as WpsInfo
        return DefaultWpsInfo()
    }

    override fun createProtocol(): WifiConfig.ProtocolNames {
        return WifiConfigImpl.ProtocolNamesImpl()
    }

    override fun createGroupCipher(): WifiConfig.GroupCipherNames {
        return WifiConfigImpl.GroupCipherNamesImpl()
    }

    override fun createAuthAlgorithm(): WifiConfig.AuthAlgorithmNames {
        return WifiConfigImpl.AuthAlgorithmNamesImpl()
    }

    override fun createConfiguration(): WifiConfig {
        // A new WifiConfiguration has a null SSID, so getSsid on the result throws until setSsid
        // is called.
        val configuration = WifiConfiguration()
        return WifiConfigImpl(configuration)
    }

    fun buildWifiInfo(value: Any?): WifiInfoSource {
        val info = value as WifiInfo
        return WifiInfoWrapper(info)
    }

    fun buildSoftApConfigInfo(value: Any?): SoftApConfigSource {
        // Wraps the given platform SoftApConfiguration as it is; the cast rejects null and other
        // types.
        val configuration = value as SoftApConfiguration
        return SoftApConfigWrapper(configuration)
    }

    fun buildConfiguration(value: Any?): WifiConfig {
        // Wraps the given configuration without copying, so changes made through the
        // WifiConfigImpl show up in the caller's object.
        val configuration = value as WifiConfiguration
        return WifiConfigImpl(configuration)
    }

    fun buildScanResult(value: Any?): ScanInfo {
        val scanResult = value as ScanResult
        return ScanResultSnapshot(scanResult)
    }

    companion object {
        /**
         * Log tag for the error message in createSoftApConfiguration.
         */
        private const val TAG = "WifiFactoryImpl"
    }
}
