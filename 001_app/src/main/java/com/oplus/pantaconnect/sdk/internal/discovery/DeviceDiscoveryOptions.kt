/*
 * Carries the scan settings for startDeviceDiscovery, which rejects a non-positive durationMillis;
 * the strategy defaults to BLE.
 */
package com.oplus.pantaconnect.sdk.internal.discovery

import com.oplus.pantaconnect.sdk.DeviceType
import com.oplus.pantaconnect.sdk.discovery.DiscoveryStrategy

internal data class DeviceDiscoveryOptions @JvmOverloads constructor(
    val durationMillis: Long,
    val scanMode: ScanMode,
    val deviceTypes: Set<DeviceType>,
    val discoveryStrategy: DiscoveryStrategy = DiscoveryStrategy.BLE
)
