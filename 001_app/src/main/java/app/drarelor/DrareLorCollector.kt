/*
 * Assembles a NetworkInfo2.P2pInfo result from Wi-Fi state plus P2P connection, group and device
 * data that callers pass in. Constructing an instance eagerly creates the Wi-Fi manager and P2P
 * manager through their factory lookups and opens one channel, which the suspend extension helpers
 * reuse for their bridge requests. buildP2pInfo reads only isWifiEnabled from the held manager;
 * everything else comes from its arguments.
 */
package app.drarelor

import android.content.Context
import android.net.wifi.aware.WifiAwareManager
import app.common.NetworkManagerFactoryResolver
import app.common.NetworkStateParser
import app.di3.ServiceContainer
import app.logging2.TaggedLogger
import app.wifi.WifiBridgeResolverH
import app.wifip2p.P2pConnectionInfo
import app.wifip2p.P2pDeviceInfo
import app.wifip2p.P2pGroupInfo
import app.wifip2p.P2pGroupFactoryLookup
import app.wifip2p.WifiP2pManagerBridge
import com.oplus.peldato.net.NetFactory
import com.oplus.peldato.net.wifi.WifiFactory
import com.oplus.peldato.net.wifi.WifiManagerApi
import com.oplus.peldato.net.wifi.p2p.WifiP2pFactory
import di.definition.DefinitionException
import hotspot.model.NetworkInfo2
import p2p.info.P2pInfoException
import p2p.info.P2pInfoType
import p2p.negotiation.GroupRole
import java.net.Inet4Address

/**
 * Gathers Wi-Fi and P2P state into a NetworkInfo2.P2pInfo. The P2P manager and its channel are created
 * once per instance and shared by the suspend helpers.
 */
class DrareLorCollector {
    /**
     * Resolved on first use; throws DefinitionException if no Context is registered.
     */
    private val contextLazy = lazy {
        ServiceContainer.instance.scope.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
    private val logger = TaggedLogger("DrareLorCollector", "DrareLorSource")
    private val wifiManager: WifiManagerApi? =
        (lazy(WifiBridgeResolverH).value as WifiFactory).createManager()
    private val awareManager =
        lazy { (contextLazy.value as Context).getSystemService(Context.WIFI_AWARE_SERVICE) as WifiAwareManager? }
    private val tdlsTest =
        (lazy(NetworkManagerFactoryResolver).value as NetFactory).createManager()
    /**
     * If buildManager returns null, construction throws, since the result is forced non-null.
     */
    val p2pManager: WifiP2pManagerBridge =
        (lazy(P2pGroupFactoryLookup).value as WifiP2pFactory).buildManager()!!
    /**
     * One channel per instance; a disconnect is only logged, and the handle is never reassigned.
     */
    val channelHandle = p2pManager.createDelegate(object : WifiP2pManagerBridge.ChannelListener {
        override fun onChannelDisconnected() {
            logger.error("onChannelDisconnected", null)
        }
    })

    fun buildP2pInfo(
        connectionInfo: P2pConnectionInfo,
        groupInfo: P2pGroupInfo?,
        networkState: NetworkStateParser?,
        deviceInfo: P2pDeviceInfo,
        p2pState: Int,
        localIpv4: String,
        localIpv6: String
    ): Result<NetworkInfo2.P2pInfo> {
        val manager = wifiManager
        // Without a Wi-Fi manager the call fails with P2pInfoException instead of returning
        // partial info.
        if (manager == null) {
            P2pInfoType.P2P_INFO_TYPE
            return Result.failure(P2pInfoException("WifiManager is null!"))
        }
        val wifiEnabled = manager.isWifiEnabled
        // 2 is WifiP2pManager.WIFI_P2P_STATE_ENABLED
        val p2pEnabled = p2pState == 2
        var role = GroupRole.DEFAULT
        // A null parser counts as disconnected.
        val connected = networkState?.isConnected ?: false
        var networkName = ""
        val passphrase: String
        val frequency: Int
        val groupOwnerAddress: String
        val groupOwnerIp: String
        val localDeviceAddress: String
        // Group fields are filled only when connected and a group is present; otherwise the role
        // stays DEFAULT, every string is blank and the frequency is 0.
        if (connected && groupInfo != null) {
            role = if (groupInfo.isGroupOwner) GroupRole.GO else GroupRole.GC
            networkName = groupInfo.networkName ?: ""
            var ownerIp = ""
            if (connectionInfo.groupOwnerAddress is Inet4Address) {
                ownerIp = (connectionInfo.groupOwnerAddress as Inet4Address).hostAddress
            }
            groupOwnerAddress = groupInfo.owner.device.deviceAddress
            passphrase = groupInfo.passphrase ?: ""
            frequency = groupInfo.frequency
            groupOwnerIp = ownerIp
            // A null local address falls back to a fixed placeholder MAC.
            localDeviceAddress = deviceInfo.deviceAddress ?: "02:00:00:00:00:00"
        } else {
            frequency = 0
            groupOwnerIp = ""
            groupOwnerAddress = ""
            localDeviceAddress = ""
            passphrase = ""
        }
        val info = NetworkInfo2.P2pInfo()
        // isSupportP2p is taken from the Wi-Fi enabled state.
        info.isSupportP2p = wifiEnabled
        info.isP2pEnabled = p2pEnabled
        info.isP2pConnected = connected
        info.p2pConnectionType = 2
        info.p2pRole = role
        val group = info.goInfo
        group.goSsid = networkName
        group.goPwd = passphrase
        group.goIpv4 = groupOwnerIp
        group.goMacAddress = groupOwnerAddress
        // Local addresses are copied in whether or not a group exists.
        info.localIpv4Address = localIpv4
        info.localIpv6Address = localIpv6
        info.localP2pMacAddress = localDeviceAddress
        group.frequency = frequency
        return Result.success(info)
    }
}
