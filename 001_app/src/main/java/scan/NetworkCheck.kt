/*
 * Checks connectivity through ConnectionChecker. When a connection is available it succeeds with
 * Unit; otherwise it fails with a ServiceException carrying NO_CONNECT_NETWORK_REJECT.
 */
package scan

import app.contract.ErrorCode2
import app.contract.ServiceException
import connectivity.ConnectionChecker

class NetworkCheck : Checker {

    private val probe: ConnectionProbe = ConnectionChecker()

    override fun check(): Result<Any?> {
        if (probe.isAvailable()) {
            return Result.success(Unit)
        } else {
            return Result.failure(
                ServiceException(ErrorCode2.NO_CONNECT_NETWORK_REJECT)
            )
        }
    }
}
