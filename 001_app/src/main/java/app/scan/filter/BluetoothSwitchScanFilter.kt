/*
 * A scan filter stage that gates requests on a BluetoothEnabledCondition: a request passes when
 * the condition allows it and otherwise fails with the Bluetooth-switch reject error.
 */
package app.scan.filter

import app.ble.scan.ScanRequest
import app.contract.ErrorCode2
import app.contract.ServiceException
import ble.scan.machine.MachineState
import database.BleScanScheduler

/**
 * Bluetooth switch scan filter: rejects scans when the Bluetooth switch condition does not allow them.
 */
class BluetoothSwitchScanFilter : ScanFilterStage {

    /**
     * Built once per filter instance, but allow() is queried afresh on each filter call rather
     * than cached here.
     */
    private val rejectPolicy = BluetoothEnabledCondition()

    override fun getExtras(): Map<String, String> = emptyMap()

    override suspend fun adjustScan(req: ScanRequest): Result<Unit> = Result.success(Unit)

    override fun filter(request: ScanRequest): Result<Unit> {
        if (rejectPolicy.allow()) {
            return Result.success(Unit)
        }
        return Result.failure(ServiceException(ErrorCode2.BLUETOOTH_SWITCH_REJECT))
    }

    override fun onEvent(event: BleScanScheduler): Result<Unit> = Result.success(Unit)
    override fun onUpdate(state: MachineState) = Unit
}
