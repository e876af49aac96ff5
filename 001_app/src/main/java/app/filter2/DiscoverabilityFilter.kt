/*
 * Rejects devices only at the dialog stage, using the shared DiscoverabilityState; reset and every
 * other stage always succeed.
 */
package app.filter2

import app.contract.ErrorCode2
import app.contract.ServiceException

internal class DiscoverabilityFilter : ResultFilter {
    override fun reset() = Result.success(Unit)

    override fun filterDevice(info: InfoBeforeDispatch) = Result.success(Unit)

    override fun filterConnection(info: InfoBeforeHide) = Result.success(Unit)

    override fun filterDialog(info: InfoBeforeDialog): Result<Unit> {
        // Checked first, so a listed device type reports the discoverability code even when health
        // discovery is also on.
        return if (DiscoverabilityState.deviceNames.contains(info.deviceType)) {
            Result.failure(ServiceException(ErrorCode2.DISCOVERABILITY_RESULT_FILTER))
        }
        else if (DiscoverabilityState.healthDiscoveryEnabled) {
            Result.failure(ServiceException(ErrorCode2.HEALTH_DISCOVERABILITY_RESULT_FILTER))
        } else {
            Result.success(Unit)
        }
    }

    override fun filterDeviceEvent(info: InfoBeforeSave) = Result.success(Unit)
}
