/*
 * Holds the latest ConnectConfig and ScanRequest per service ID, filled by startDeviceAdvertising
 * and startDeviceDiscovery, and hands them out by key as serialized protobuf bytes. Both maps are
 * ConcurrentHashMaps, so writes and reads may come from different threads.
 */
package com.oplus.pantaconnect.sdk.internal.discovery

import com.google.protobuf.ByteString
import com.oplus.pantaconnect.sdk.RequestScope
import com.oplus.pantaconnect.sdk.discovery.DiscoveryExtension
import device.ConnectConfig
import device.ScanRequest
import java.util.concurrent.ConcurrentHashMap

internal class DeviceDiscoverySdkExtension(
    override val type: String = "device-discovery-sdk-extension-v1",
    override val requestScope: RequestScope = RequestScope.DISCOVERY,
) : DiscoveryExtension {

    val advertiseParams: MutableMap<String, ConnectConfig> = ConcurrentHashMap()
    var discoveryParams: MutableMap<String, ScanRequest> = ConcurrentHashMap()

    override fun advertisingOptions(key: String): ByteString {
        // A key with no stored request yields empty bytes rather than null.
        return advertiseParams.get(key)?.toByteString() ?: ByteString.empty()
    }

    override fun discoveryOptions(key: String): ByteString {
        return discoveryParams.get(key)?.toByteString() ?: ByteString.empty()
    }
}
