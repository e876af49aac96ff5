/*
 * Converts the SDK's public discovery enums into the generated device enums, then builds the two
 * protobuf messages that carry a service's advertising and discovery settings. Each enum
 * conversion is an exhaustive when with no else branch, so adding a constant to a source enum
 * stops compilation until a branch is added here. Both builders receive the service id as
 * serviceName, and ServiceDiscovery stores their results under that id.
 */
package com.oplus.pantaconnect.sdk.internal.discovery

import com.google.protobuf.ByteString
import com.oplus.pantaconnect.sdk.discovery.DiscoverableDeviceLevel
import com.oplus.pantaconnect.sdk.discovery.DiscoveryStrategy
import device.DiscoverableDeviceType
import device.DiscoverableServiceUserType
import device.DiscoveryConfig
import device.DiscoveryServiceInfo
import device.DiscoveryStrategy2
import device.ServiceFilter as ServiceFilter2

internal fun DiscoverableDeviceLevel.toInternalDiscoverableDeviceType(): DiscoverableDeviceType {
    return when (this) {
        DiscoverableDeviceLevel.SAME_ACCOUNT -> DiscoverableDeviceType.SAME_ACCOUNT_DEVICE
        DiscoverableDeviceLevel.ALL -> DiscoverableDeviceType.ALL_DEVICE
    }
}

internal fun DiscoverableServiceUser.toInternalDiscoverableServiceUserType(): DiscoverableServiceUserType {
    return when (this) {
        DiscoverableServiceUser.PRIVATE -> DiscoverableServiceUserType.PRIVATE
        DiscoverableServiceUser.PUBLIC -> DiscoverableServiceUserType.PUBLIC
    }
}

/**
 * Each strategy maps to the same-named internal constant, so BLE stays BLE and USB stays USB.
 */
internal fun DiscoveryStrategy.toInternalDiscoveryStrategy(): DiscoveryStrategy2 {
    return when (this) {
        DiscoveryStrategy.BLE -> DiscoveryStrategy2.BLE
        DiscoveryStrategy.NSD -> DiscoveryStrategy2.NSD
        DiscoveryStrategy.RTC -> DiscoveryStrategy2.RTC
        DiscoveryStrategy.AUTO -> DiscoveryStrategy2.AUTO
        DiscoveryStrategy.BASED_CONNECT -> DiscoveryStrategy2.BASED_CONNECT
        DiscoveryStrategy.LAN -> DiscoveryStrategy2.LAN
        DiscoveryStrategy.NFC -> DiscoveryStrategy2.NFC
        DiscoveryStrategy.USB -> DiscoveryStrategy2.USB
    }
}

internal fun ServiceFilter.toInternalServiceFilter(): ServiceFilter2 {
    return when (this) {
        ServiceFilter.SAME_SERVICE -> ServiceFilter2.SAME_SERVICE
        ServiceFilter.ANY_SERVICE -> ServiceFilter2.ANY_SERVICE
    }
}

/**
 * ByteString.copyFrom copies serviceData, so later writes to the options' array do not reach the
 * built message, and an empty array gives empty service data; wakeup is not part of this message.
 */
internal fun ServiceAdvertisingOptions.toServiceAdvertisingParams(
    serviceName: String
): DiscoveryServiceInfo {
    return DiscoveryServiceInfo.newBuilder()
        .setServiceName(serviceName)
        .setDiscoveryStrategy(discoveryStrategy.toInternalDiscoveryStrategy())
        .setDiscoverableDeviceType(discoverableDeviceLevel.toInternalDiscoverableDeviceType())
        .setDiscoverableServiceUserType(discoverableServiceUser.toInternalDiscoverableServiceUserType())
        .setServiceData(ByteString.copyFrom(serviceData))
        .build()
}

/**
 * Only the name, strategy and service filter go into the config; wakeup reaches the platform
 * separately, through the DiscoveryOptions built in startServiceDiscovery.
 */
internal fun ServiceDiscoveryOptions.toServiceDiscoveryParams(
    serviceName: String
): DiscoveryConfig {
    return DiscoveryConfig.newBuilder()
        .setServiceName(serviceName)
        .setDiscoveryStrategy(discoveryStrategy.toInternalDiscoveryStrategy())
        .setServiceFilter(serviceFilter.toInternalServiceFilter())
        .build()
}
