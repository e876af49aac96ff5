/*
 * Decodes a start-advertising request and routes it to the shared discovery server by extension
 * type. A device-discovery extension carries a connect config, and a service-discovery extension
 * carries ready service info. Any other request gets service info built from the client's channel
 * name, strategy and device level. Each path returns the server's reply serialized back to bytes.
 */
package discovery2

import android.os.Bundle
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.dispatch.RequestHandler
import com.oplus.pantaconnect.agents.AdvertisingParams
import com.oplus.pantaconnect.agents.InternalDiscoverableDeviceLevel
import device.ConnectConfig
import device.DiscoverableDeviceType
import device.DiscoverableServiceUserType
import device.DiscoveryServiceInfo

class AdvertiseStartProcessor : RequestHandler {
    override val method = "startAdvertising"

    override suspend fun handleRequest(method: String, payload: ByteArray?): ByteArray {
        // A missing payload yields an empty reply instead of a parse error.
        if (payload == null) return ByteArray(0)
        val params = AdvertisingParams.parseFrom(payload)
        val extension = params.extension
        if (extension != null && extension.type == "device-discovery-sdk-extension-v1") {
            val config = ConnectConfig.parseFrom(extension.args)
            return DiscoveryServerHolder.server.startAdvertising(params.client, config).toByteArray()
        }
        // Wakeup is passed only on the service paths, and as null when the params do not carry
        // one.
        val wakeup = if (params.hasWakeup()) params.wakeup else null
        return if (extension != null && extension.type == "service-discovery-sdk-extension-v1") {
            val info = DiscoveryServiceInfo.parseFrom(extension.args)
            DiscoveryServerHolder.server.startServiceAdvertising(params.client, info, wakeup).toByteArray()
        } else {
            // With no matching extension, the service is named after the client's channel and
            // marked private.
            val builder = DiscoveryServiceInfo.newBuilder()
                .setServiceName(params.client.channelName)
                .setDiscoveryStrategy(with(AdvertiseParamConverter) { params.strategy.toInternalDiscoveryStrategy() })
            val level = params.discoverableDeviceLevel
            // Only the same-account and all-device levels map; any other level raises an
            // internal-error service exception.
            val deviceType = when (level) {
                InternalDiscoverableDeviceLevel.SAME_ACCOUNT -> DiscoverableDeviceType.SAME_ACCOUNT_DEVICE
                InternalDiscoverableDeviceLevel.ALL -> DiscoverableDeviceType.ALL_DEVICE
                else -> throw ServiceException(
                    ErrorCode2.INTERNAL_ERROR,
                    "Not match $level when toInternalDiscoverableDeviceType"
                )
            }
            val info = builder
                .setDiscoverableDeviceType(deviceType)
                .setDiscoverableServiceUserType(DiscoverableServiceUserType.PRIVATE)
                .build()
            DiscoveryServerHolder.server.startServiceAdvertising(params.client, info, wakeup).toByteArray()
        }
    }

    override suspend fun handleRequestWithBundle(
        method: String,
        payload: ByteArray?,
        bundle: Bundle?,
    ) = ByteArray(0)
}
