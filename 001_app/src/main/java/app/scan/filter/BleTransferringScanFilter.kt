/*
 * A scan filter stage that admits a request only while its ScreenStateCondition allows it, and
 * otherwise fails with the Bluetooth-transferring scan error; its other stage hooks do nothing and
 * succeed.
 */
package app.scan.filter

import app.ble.scan.ScanRequest
import app.contract.ErrorCode2
import app.contract.ServiceException
import ble.scan.machine.MachineState
import database.BleScanScheduler

class BleTransferringScanFilter : ScanFilterStage {

    private val rejectPolicy = ScreenStateCondition(0)

    override fun getExtras(): Map<String, String> = emptyMap()

    override suspend fun adjustScan(req: ScanRequest): Result<Unit> = Result.success(Unit)

    override fun filter(request: ScanRequest): Result<Unit> {
        // Only the condition is consulted here; the request's contents play no part.
        if (rejectPolicy.allow()) {
            return Result.success(Unit)
        }
        return Result.failure(ServiceException(ErrorCode2.SCAN_FAILED_BLE_BLUETOOTH_IS_TRANSFERRING))
    }

    override fun onEvent(event: BleScanScheduler): Result<Unit> = Result.success(Unit)
    override fun onUpdate(state: MachineState) = Unit
}
