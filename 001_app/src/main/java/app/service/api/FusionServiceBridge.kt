package app.service.api

import app.advertise.DeviceFoundListener
import app.contract.BindAncsOptions
import app.contract.DiscoveryClient
import app.discovery.result.FusionLePersistentDiscoveredResult
import app.listener2.ServiceResolvedListener
import ble.packet2.OptionsWrapper
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.discovery.advertiser.ServicePublishOptions
import com.oplus.pantaconnect.discovery.core.model.FusionBlePacket
import com.oplus.pantaconnect.discovery.core.model.FusionLanPacket
import com.oplus.pantaconnect.discovery.discover.FusionServiceDiscOptions
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceListener
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import com.oplus.pantaconnect.fusionservice.FusionDiscoveryCache
import java.io.Serializable
import java.util.ArrayList

interface FusionServiceBridge {
    fun create()
    fun release()
    fun getServiceList(): ArrayList<ServiceNode>
    /**
     * Declared to throw InterruptedException, so Java callers must catch it; the lookup may block.
     */
    @Throws(InterruptedException::class)
    fun findServiceInfo(name: String): ServiceInfo
    fun handleLanPacket(packet: FusionLanPacket)
    /**
     * Fails when no running discovery took the packet.
     */
    fun handleBlePacket(packet: FusionBlePacket): Result<Unit>
    suspend fun loadDiscoveryCache(): List<FusionDiscoveryCache>
    /**
     * Unbinds the ANCS device the options name. Untyped nullable result, like bindAncs.
     */
    fun unbindAncs(options: OptionsWrapper): Any?
    fun startDiscovery(client: DiscoveryClient, name: String, options: FusionServiceDiscOptions, listener: ServiceListener): Serializable
    fun onServiceFound(node: ServiceNode)
    fun bindAncs(options: BindAncsOptions): Any?
    fun updateServiceInfo(name: String, listener: ServiceResolvedListener)
    fun reportServiceEvent(code: Int, first: String, second: String, third: String, fourth: String)
    /**
     * Turns ANCS on or off for a bound device. The Result has a star-projected type; the success
     * value must be cast.
     */
    fun activeAncs(protocolDeviceId: String, enable: Boolean): Result<*>
    fun startPublish(client: DiscoveryClient, info: ServiceInfo, options: ServicePublishOptions, listener: DeviceFoundListener): Serializable
    fun setServiceState(state: Int)
    fun getStrategyPriority(strategy: StrategyType): Int
    /**
     * Unlike getStrategyPriority, this may return null, so callers need a fallback value.
     */
    fun getStrategyValue(name: String, strategy: StrategyType): Int?
    fun notifyConnectionChange(result: FusionLePersistentDiscoveredResult)

    companion object {
        /** The running bridge, once created; the LE persistent scan reads its services. */
        @Volatile
        var config: FusionServiceBridge? = null
    }
}
