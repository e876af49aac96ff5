/*
 * Keeps the advertising and discovery messages that ServiceDiscovery stores per service id and
 * serializes them on request. The default type matches the string ServiceDiscovery looks up.
 * Concurrent maps allow stores and reads from different threads.
 */
package com.oplus.pantaconnect.sdk.internal.discovery

import com.google.protobuf.ByteString
import com.oplus.pantaconnect.sdk.RequestScope
import com.oplus.pantaconnect.sdk.discovery.DiscoveryExtension
import device.DiscoveryConfig
import device.DiscoveryServiceInfo
import java.util.concurrent.ConcurrentHashMap

internal class ServiceDiscoverySdkExtension(
    override val type: String = "service-discovery-sdk-extension-v1",
    override val requestScope: RequestScope = RequestScope.DISCOVERY
) : DiscoveryExtension {

    val advertiseParams: MutableMap<String, DiscoveryServiceInfo> = ConcurrentHashMap()

    var discoveryParams: MutableMap<String, DiscoveryConfig> = ConcurrentHashMap()

    override fun advertisingOptions(serviceId: String): ByteString {
        // An unknown serviceId, for example one stored while no extension was registered, yields
        // an empty ByteString rather than null.
        return advertiseParams[serviceId]?.toByteString() ?: ByteString.empty()
    }

    override fun discoveryOptions(serviceId: String): ByteString {
        return discoveryParams[serviceId]?.toByteString() ?: ByteString.empty()
    }
}
