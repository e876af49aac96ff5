/*
 * Passes a device to dispatch only if its rssi is at least the sense threshold. Every other stage
 * succeeds.
 */
package app.filter2

import util.AddressFormatter
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.proto.PantaUtils

class SenseRssiResultFilter : ResultFilter {
    override fun reset(): Result<Unit> {
        return Result.success(Unit)
    }

    override fun filterDevice(result: InfoBeforeDispatch): Result<Unit> {
        val defaultRssi = PantaUtils.getRssiThreshold()
        // senseRssi takes precedence, then assetRssi, then the default. For example, with
        // senseRssi -60, an rssi of -65 fails even if assetRssi is -80.
        val rssiThreshold = result.senseRssi ?: result.assetRssi ?: defaultRssi

        val rssi = result.rssi
        // The comparison is inclusive, so an rssi equal to the threshold passes.
        return if (rssi >= rssiThreshold) {
            Result.success(Unit)
        } else {
            Result.failure(
                ServiceException(
                    ErrorCode2.RSSI_RESULT_FILTER,
                    "Rssi, curr=$rssi, sense=${result.senseRssi}, general=${result.assetRssi}, default=$defaultRssi, deviceName=${AddressFormatter.maskAddress(result.deviceName)}"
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
