/*
 * Points device discovery at the owner's current connection state. Then, depending on whether the
 * owner's discovery manager is running, it registers the owner as the senseless info callback or
 * clears that callback with null. Each branch gets its DeviceDiscovery2 from a different lazy
 * initializer, and when the discovery has no service, registration is skipped.
 */
package connection.disc

import discovery.usecase.DeviceDiscovery2
import discovery.usecase.DeviceDiscoveryFinder
import discovery.usecase.DeviceDiscoveryProvider

internal class ChannelModeUpdater(
    private val owner: SenselessDeviceDisc,
) : Function0<Unit> {

    override fun invoke() {
        val activeDisc = owner.discoveryManager.isRunning()

        val agentClient = owner.connectionState

        if (activeDisc) {
            val discovery: DeviceDiscovery2 = lazy(DeviceDiscoveryFinder).value
            discovery.client = agentClient
            val discService = discovery.service
            discService?.registerSenselessInfoDiscCallback(owner)
        } else {
            val discovery: DeviceDiscovery2 = lazy(DeviceDiscoveryProvider).value
            discovery.client = agentClient
            val discService = discovery.service
            discService?.registerSenselessInfoDiscCallback(null)
        }
    }

}
