/*
 * Shared defaults: zeroed flag and id holders, plus one random resolvable device id created when
 * the object initializes.
 */
package app.discovery.result

import app.advertise.ByteFlagHolder
import app.advertise.ByteIdHolder
import app.contract.ResolvableDeviceId

internal object DiscoveryDefaults {
    val defaultDiscoverySpec = ByteFlagHolder(0)

    val defaultScanSpec = ByteIdHolder(0)

    val randomIdSource = ResolvableDeviceId.createRandom()
}
