/*
 * Turns a lost cached entry into client callbacks. Each function walks the container's
 * discoveringClients and calls the lost callback only on clients of the right options type. Device
 * losses go to DeviceDiscoveryOptions clients through onDeviceInfoLost, with the entry's built
 * request. Service losses go to ServiceDiscoveryOptions2 clients through onServiceLost. Clients of
 * any other type, or with a null callback, are skipped.
 */
package app.discovery.result

import discovery4.DiscoverContainer
import app.listener2.DeviceDiscoveryOptions
import app.listener2.ServiceDiscoveryOptions2
import app.discovery3.DiscoveredServiceInfo

fun notifyDeviceLost(
    callbackHub: DiscoverContainer,
    removed: AgingEntry.PendingPair,
) {
    // The values are first collected into a list, and the callbacks then run over that list.
    callbackHub.discoveringClients.map {
        it.value
    }.forEach {
        (it as? DeviceDiscoveryOptions)?.apply {
            callback?.onDeviceInfoLost(removed.buildRequest())
        }
    }
}

/**
 * removed::buildResult is a bound reference, so nothing is built unless at least one service
 * client is found.
 */
fun notifyServiceLost(callbackHub: DiscoverContainer, removed: AgingEntry.PendingAdvert) =
    notifyServiceInfoLost(callbackHub, removed::buildResult)

fun notifyNsdDeviceIdLost(
    callbackHub: DiscoverContainer,
    removed: AgingEntry.PendingConnect,
) {
    callbackHub.discoveringClients.values.forEach {
        (it as? DeviceDiscoveryOptions)?.apply {
            callback?.onDeviceInfoLost(removed.buildRequest())
        }
    }
}

fun notifySdpDeviceLost(
    callbackHub: DiscoverContainer,
    removed: AgingEntry.PendingLink,
) {
    callbackHub.discoveringClients.values.forEach {
        (it as? DeviceDiscoveryOptions)?.apply {
            callback?.onDeviceInfoLost(removed.buildRequest())
        }
    }
}

fun notifyCloudDeviceLost(
    callbackHub: DiscoverContainer,
    removed: AgingEntry.PendingSync,
) {
    callbackHub.discoveringClients.values.forEach {
        (it as? DeviceDiscoveryOptions)?.apply {
            callback?.onDeviceInfoLost(removed.buildRequest())
        }
    }
}

/**
 * These three overloads differ only by entry type. Kotlin picks one from the static type of
 * removed, so each smart-cast branch in removeLostResult reaches the right one.
 */
fun notifySystemServiceLost(callbackHub: DiscoverContainer, removed: AgingEntry.PendingScan) =
    notifyServiceInfoLost(callbackHub, removed::buildResult)

fun notifySystemServiceLost(callbackHub: DiscoverContainer, removed: AgingEntry.PendingSecure) =
    notifyServiceInfoLost(callbackHub, removed::buildResult)

fun notifySystemServiceLost(callbackHub: DiscoverContainer, removed: AgingEntry.PendingBeacon) =
    notifyServiceInfoLost(callbackHub, removed::buildResult)

/** Tells each service-discovering client that the result [buildResult] makes is lost; it is built once a client. */
private fun notifyServiceInfoLost(callbackHub: DiscoverContainer, buildResult: () -> DiscoveredServiceInfo) {
    callbackHub.discoveringClients.map {
        it.value
    }.forEach {
        (it as? ServiceDiscoveryOptions2)?.apply {
            callback?.onServiceLost(buildResult())
        }
    }
}
