package com.oplus.pantaconnect.sdk.internal.discovery

import com.oplus.pantaconnect.sdk.DeviceType
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import com.oplus.pantaconnect.sdk.discovery.DiscoveryStrategy

/**
 * A device advertisement: the link it accepts, what it carries and how often, for how long, the
 * device's type and model id, how the peer may reconnect (and to which device ids) and the
 * discovery strategy.
 */
internal data class DeviceAdvertisingOptions(
    val connectType: ConnectionType,
    val advertiseType: AdvertiseType,
    val advertiseMode: AdvertiseMode,
    val durationMillis: Long,
    val isGattSlow: Boolean,
    val hide: Boolean,
    val deviceType: DeviceType,
    val modelId: String,
    val reconnectType: ReconnectType,
    val discoveryStrategy: DiscoveryStrategy,
    val isOnlyPairConnect: Boolean,
    val reconnectDeviceIdList: List<String>,
)
