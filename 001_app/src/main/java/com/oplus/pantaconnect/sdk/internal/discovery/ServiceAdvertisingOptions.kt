/*
 * Holds the settings for advertising one service; JvmOverloads lets Java callers leave out
 * trailing arguments and take the defaults: BASED_CONNECT strategy, ALL device level, PRIVATE
 * user, no wakeup and empty service data.
 */
package com.oplus.pantaconnect.sdk.internal.discovery

import com.oplus.pantaconnect.sdk.Wakeup
import com.oplus.pantaconnect.sdk.discovery.DiscoverableDeviceLevel
import com.oplus.pantaconnect.sdk.discovery.DiscoveryStrategy

internal data class ServiceAdvertisingOptions @JvmOverloads constructor(
    val discoveryStrategy: DiscoveryStrategy = DiscoveryStrategy.BASED_CONNECT,
    val discoverableDeviceLevel: DiscoverableDeviceLevel = DiscoverableDeviceLevel.ALL,
    val discoverableServiceUser: DiscoverableServiceUser = DiscoverableServiceUser.PRIVATE,
    val wakeup: Wakeup? = null,
    val serviceData: ByteArray = byteArrayOf()
)
