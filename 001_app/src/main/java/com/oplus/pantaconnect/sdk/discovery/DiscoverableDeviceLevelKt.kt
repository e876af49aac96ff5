/*
 * Maps each public discoverable-device level to the internal level of the same name.
 */
@file:JvmName("DiscoverableDeviceLevelKt")

package com.oplus.pantaconnect.sdk.discovery

import com.oplus.pantaconnect.agents.InternalDiscoverableDeviceLevel

fun DiscoverableDeviceLevel.toInternalDiscoverableDeviceLevel(): InternalDiscoverableDeviceLevel {
    // With no else branch, adding a constant breaks compilation until it is mapped here.
    return when (this) {
        DiscoverableDeviceLevel.SAME_ACCOUNT -> InternalDiscoverableDeviceLevel.SAME_ACCOUNT
        DiscoverableDeviceLevel.ALL -> InternalDiscoverableDeviceLevel.ALL
    }
}
