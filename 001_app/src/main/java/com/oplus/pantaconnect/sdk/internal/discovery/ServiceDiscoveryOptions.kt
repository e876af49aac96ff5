/*
 * Holds settings for discovering services, defaulting to BASED_CONNECT strategy, SAME_SERVICE
 * filter and no wakeup.
 */
package com.oplus.pantaconnect.sdk.internal.discovery

import com.oplus.pantaconnect.sdk.Wakeup
import com.oplus.pantaconnect.sdk.discovery.DiscoveryStrategy

internal data class ServiceDiscoveryOptions @JvmOverloads constructor(
    val discoveryStrategy: DiscoveryStrategy = DiscoveryStrategy.BASED_CONNECT,
    val serviceFilter: ServiceFilter = ServiceFilter.SAME_SERVICE,
    val wakeup: Wakeup? = null
)
