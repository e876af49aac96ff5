/*
 * Refuses dispatch of a result whose naming service domain is a DeviceKey.UuidKey. A result
 * without a naming service passes, and so does every other stage.
 */
package app.filter2

import app.contract.DeviceKey
import app.contract.ErrorCode2
import app.contract.ServiceException

class InternalErrorResultFilter : ResultFilter {
    override fun reset(): Result<Unit> {
        return Result.success(Unit)
    }

    override fun filterDevice(result: InfoBeforeDispatch): Result<Unit> {
        val namingService = result.namingService
        // With no naming service there is no key to inspect, so dispatch is allowed.
        if (namingService == null) {
            return Result.success(Unit)
        }

        // Any other DeviceKey kind is dispatched normally. This rejection is reported as
        // INTERNAL_ERROR.
        if (namingService.domain is DeviceKey.UuidKey) {
           return Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, "BluetoothAnonymous shouldn't be dispatched."))
        }

        return Result.success(Unit)
    }

    override fun filterConnection(result: InfoBeforeHide): Result<Unit> {
        return Result.success(Unit)
    }

    override fun filterDialog(result: InfoBeforeDialog): Result<Unit> {
        return Result.success(Unit)
    }

    override fun filterDeviceEvent(result: InfoBeforeSave): Result<Unit> {
        return Result.success(Unit)
    }
}
