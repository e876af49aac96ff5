/*
 * Allows a scan unless ScanChecker mode 0 reports both game mode and the Wi-Fi frequency state on;
 * then it fails with SCAN_FAILED_GAME_MODE_REJECT.
 */
package scanning

import app.contract.ErrorCode2
import app.contract.ServiceException
import deviceaccess.ScanCheck

class GameModeGate : ScanGate {
    val checker: ScanCheck = ScanChecker(0)
    override fun check(): Result<Unit> {
        return if (checker.check()) Result.success(Unit)
        else Result.failure(ServiceException(ErrorCode2.SCAN_FAILED_GAME_MODE_REJECT))
    }
}
