/*
 * Decides whether a discovered device config is kept. Devices of the owner's own type are always
 * rejected. Other devices pass when the set contains ALL or their type and the owner accepts the
 * config.
 */
package connection.disc

import app.contract.DeviceType2
import app.discovery3.DeviceConfig

internal class DeviceFilterPredicate(
    private val owner: SenselessDeviceDisc,
    private val deviceTypes: Set<DeviceType2>,
) : Function1<DeviceConfig, Boolean> {

    override fun invoke(p1: DeviceConfig): Boolean {
        return if (p1.deviceType != owner.deviceType) {
            val result =
                deviceTypes.contains(DeviceType2.ALL) ||
                    deviceTypes.contains(p1.deviceType)

            // Because && short-circuits, isAcceptable is only called after the type check passes.
            result && owner.isAcceptable(config = p1)
        } else false
    }

}
