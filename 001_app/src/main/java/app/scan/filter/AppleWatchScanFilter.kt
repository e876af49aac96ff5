/*
 * Gates scans for the doze case: a request passes when the feature flag is on or doze mode is off,
 * and otherwise only when a paired Apple Watch with a non-empty Bluetooth address exists. All
 * other hooks succeed without effect.
 */
package app.scan.filter

import app.ble.scan.ScanRequest
import app.common.CommonHelper
import app.contract.DeviceType2
import app.contract.ErrorCode2
import app.contract.ServiceException
import ble.scan.machine.MachineState
import database.BleScanScheduler
import pair.persistence.PairedDevices

/**
 * Doze 场景过滤：仅在存在已配对的 Apple Watch 时放行扫描
 */
internal class AppleWatchScanFilter : ScanFilterStage {

    private val condition = ToggleCondition(0)

    override fun onEvent(scheduler: BleScanScheduler) = Result.success(Unit)

    override fun filter(request: ScanRequest): Result<Unit> {
        if (CommonHelper.isFeatureEnabled() || condition.allow()) {
            return Result.success(Unit)
        }
        // An exception in the lookup or the device list, or no matching device, ends at the
        // rejection below; the return inside the loop exits filter itself.
        runCatching {
            val pairedDeviceList =
                (lazy(DeviceListServiceLookup).value as PairedDevices).getPairedDeviceListSync()
            for (device in pairedDeviceList) {
                if (device.deviceType == DeviceType2.APPLE_WATCH &&
                    device.bluetoothMacAddress.isNotEmpty()
                ) {
                    return Result.success(Unit)
                }
            }
        }
        return Result.failure(ServiceException(ErrorCode2.SERVICE_DISCOVERY_DOZE_ON_REJECT))
    }

    override suspend fun adjustScan(request: ScanRequest): Result<Unit> = Result.success(Unit)

    override fun onUpdate(state: MachineState) = Unit

    override fun getExtras() = emptyMap<String, String>()
}
