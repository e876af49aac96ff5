/*
 * Supplies the SDK's connection extension and a lookup of discovery extensions keyed by their type
 * string. The init block registers one device discovery extension and one service discovery
 * extension. getDiscoveryExtension then reads that map and returns null for any type that was not
 * registered.
 */
package com.oplus.pantaconnect.sdk.internal.internal

import com.oplus.pantaconnect.sdk.SdkExtension
import com.oplus.pantaconnect.sdk.connection.ConnectionExtension
import com.oplus.pantaconnect.sdk.discovery.DiscoveryExtension
import com.oplus.pantaconnect.sdk.internal.connection.DeviceConnectionSdkExtension
import com.oplus.pantaconnect.sdk.internal.discovery.DeviceDiscoverySdkExtension
import com.oplus.pantaconnect.sdk.internal.discovery.ServiceDiscoverySdkExtension

internal class InternalSdkExtension(
    override val connectionExtension: ConnectionExtension = DeviceConnectionSdkExtension(),
) : SdkExtension {

    private val mapOfDiscoveryExtension: MutableMap<String, DiscoveryExtension> = mutableMapOf()

    /**
     * If both extensions report the same type, the later one replaces the earlier one in the map.
     */
    init {
        DeviceDiscoverySdkExtension().let {
            mapOfDiscoveryExtension[it.type] = it
        }

        ServiceDiscoverySdkExtension().let {
            mapOfDiscoveryExtension[it.type] = it
        }
    }

    override fun getDiscoveryExtension(type: String): DiscoveryExtension? {
        return mapOfDiscoveryExtension[type]
    }
}
