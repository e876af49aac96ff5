/*
 * Fails a start with RUNTIME_FAILED when the BLE stack check reports false. BleStackStateChecker
 * maps both a passing permission check and any exception to true. The remaining hooks succeed or
 * do nothing.
 */
package ble.advertise.filter

import app.advertise.AdvertiseOptionsBase
import app.advertise2.StopAdvertiseOptions
import app.contract.ErrorCode2
import app.contract.ServiceException
import ble.advertise.AdvertiseSession
import ble.advertise.BleAdvertiser

/**
 * BLE栈检查器/异常捕捉器
 */
internal class RuntimeCheckFilter : AdvFilter {
    /**
     * The checker holds no state of its own and only calls checkBluetoothPermissions.
     */
    private val stateChecker: AdapterStateChecker = BleStackStateChecker()
    override fun checkBeforeStart(session: AdvertiseSession, options: AdvertiseOptionsBase?) =
        if (stateChecker.isAdapterEnabled()) {
            Result.success(Unit)
        } else {
            // This is reached only when checkBluetoothPermissions returns false without throwing.
            Result.failure(ServiceException(ErrorCode2.RUNTIME_FAILED))
        }

    override fun prepareAdvertising(session: AdvertiseSession, context: AdvContext) =
        Result.success(Unit)

    override fun onStopRequested(stopOptions: StopAdvertiseOptions) = Result.success(Unit)
    override fun afterAdvertiseStopped(context: AdvContext) {}
    override fun afterAllAdvertiseStopped(context: AdvContext) {}
    override fun afterStartAdvertise(
        session: AdvertiseSession,
        advertiser: BleAdvertiser,
        result: Result<Any?>
    ) {
    }
}
