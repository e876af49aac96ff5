/*
 * Probes through WifiSwitchProbe(0). It fails with a ServiceException carrying WIFI_SWITCH_REJECT
 * when the probe reports unavailable, and otherwise succeeds with Unit.
 */
package scan

import app.contract.ErrorCode2
import app.contract.ServiceException
import app.proto.PantaUtils as WifiSwitchProbe

class WifiSwitchCheck : Checker {

    private val probe: ConnectionProbe = WifiSwitchProbe(0)

    override fun check(): Result<Any?> {
        if (probe.isAvailable()) {
            return Result.success(Unit)
        } else {
            return Result.failure(
                ServiceException(ErrorCode2.WIFI_SWITCH_REJECT)
            )
        }

    }
}
