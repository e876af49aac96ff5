/*
 * Admits a device for dispatch only when its signal strength reaches a reconnection threshold.
 * Every other stage passes.
 */
package app.filter2

import util.AddressFormatter
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.proto.PantaUtils

class ReconnectRssiResultFilter : ResultFilter {
    override fun reset(): Result<Unit> {
        return Result.success(Unit)
    }

    override fun filterDevice(result: InfoBeforeDispatch): Result<Unit> {
        // Fetched even when a per-result value takes precedence, because the failure message
        // reports it.
        val defaultRssi = PantaUtils.getRssiThreshold()
        // Precedence is reconnectRssi, then assetRssi, then the default. For example, with
        // reconnectRssi null and assetRssi -70, an rssi of -72 fails and -70 passes.
        val rssiThreshold = result.reconnectRssi ?: result.assetRssi ?: defaultRssi

        val rssi = result.rssi
        return if (rssi >= rssiThreshold) {
            Result.success(Unit)
        } else {
            Result.failure(
                ServiceException(
                    ErrorCode2.RSSI_RESULT_FILTER,
                    "Rssi, curr=$rssi, reconnect=${result.reconnectRssi}, general=${result.assetRssi}, default=$defaultRssi, deviceName=${AddressFormatter.maskAddress(result.deviceName)}"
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
