/*
 * Handles blank device names at the connection and save stages. Each blank-named device is logged
 * as an error, but only a PC seen through a BLE extension advertisement is rejected. Reset,
 * dispatch and dialog always pass.
 */
package app.filter2

import app.contract.DeviceType2
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.log5.DiscLog

internal class EmptyDeviceNameFilter : ResultFilter {
    override fun reset() = Result.success(Unit)

    override fun filterDevice(info: InfoBeforeDispatch) = Result.success(Unit)

    override fun filterConnection(info: InfoBeforeHide): Result<Unit> {
        if (info.deviceName.isBlank()) {
            DiscLog.logErrorWithTag(
                TAG_NAME,
                "doFilterBeforeHideDialog, bleExt=${info.isBleExtensionAdvertisement}, deviceType=${info.deviceType}"
            )
            // Example: a blank-named PAD is logged and passes, and a blank-named PC without the
            // extension flag also passes.
            if (info.deviceType == DeviceType2.PC && info.isBleExtensionAdvertisement) {
                return Result.failure(ServiceException(ErrorCode2.EMPTY_DEVICE_NAME_FILTER))
            }
        }
        return Result.success(Unit)
    }

    override fun filterDialog(info: InfoBeforeDialog) = Result.success(Unit)

    override fun filterDeviceEvent(info: InfoBeforeSave): Result<Unit> {
        if (info.deviceName.isBlank()) {
            DiscLog.logErrorWithTag(
                TAG_NAME,
                "doFilterBeforeSave, bleExt=${info.isBleExtensionAdvertisement}, deviceType=${info.deviceType}"
            )
            // Save-stage info defaults the extension flag to false, so a blank-named PC passes
            // here unless the caller sets the flag.
            if (info.deviceType == DeviceType2.PC && info.isBleExtensionAdvertisement) {
                return Result.failure(ServiceException(ErrorCode2.EMPTY_DEVICE_NAME_FILTER))
            }
        }
        return Result.success(Unit)
    }

    companion object {
        const val TAG_NAME = "EmptyDeviceNameFilter"
    }
}
