/*
 * Checks rssi against the result's senselessRssi, or a fixed -85 when that is null. It logs each
 * device it admits and fails the rest; every other stage passes.
 */
package app.filter2

import util.AddressFormatter
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.log5.DiscLog

class SenselessRssiResultFilter : ResultFilter {
    override fun reset(): Result<Unit> {
        return Result.success(Unit)
    }

    override fun filterDevice(result: InfoBeforeDispatch): Result<Unit> {
        // Unlike the other rssi filters, this default is a constant rather than the PantaUtils
        // threshold. For example, with no senselessRssi, -85 passes and -86 fails.
        val defaultRssi = -85
        val rssiThreshold = result.senselessRssi ?: defaultRssi
        val deviceName = result.deviceName
        val senselessRssi = result.senselessRssi
        val rssi = result.rssi
        return if (rssi >= rssiThreshold) {
            // Admitted devices are logged at error level with the same details a failure would
            // carry.
            DiscLog.logErrorWithTag(
                "SenselessRssiResultFilter",
                "Rssi, curr=$rssi, senseless=$senselessRssi, default=$defaultRssi, deviceName=${AddressFormatter.maskAddress(deviceName)}"
            )
            Result.success(Unit)
        } else {
            return Result.failure(
                ServiceException(
                    ErrorCode2.RSSI_RESULT_FILTER,
                    "Rssi, curr=$rssi, senseless=$senselessRssi, default=$defaultRssi, deviceName=${AddressFormatter.maskAddress(deviceName)}"
                )
            )
        }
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
