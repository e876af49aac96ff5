/*
 * Rejects starting an advertisement while the adapter reports disabled, and every other hook
 * succeeds or does nothing. Only checkBeforeStart consults AdapterEnabledChecker, and that checker
 * turns any exception into "enabled", so a start is refused only on a plain false.
 */
package ble.advertise.filter

import app.advertise.AdvertiseOptionsBase
import app.advertise2.StopAdvertiseOptions
import app.contract.ErrorCode2
import app.contract.ServiceException
import ble.advertise.AdvertiseSession
import ble.advertise.BleAdvertiser

/**
 * 蓝牙开关过滤器
 */
internal class BluetoothSwitchFilter : AdvFilter {
    private val adapterState: AdapterStateChecker = AdapterEnabledChecker()
    override fun checkBeforeStart(session: AdvertiseSession, options: AdvertiseOptionsBase?) =
        if (adapterState.isAdapterEnabled()) {
            Result.success(Unit)
        } else {
            // The BLUETOOTH_SWITCH_REJECT code marks this specific rejection among the failures
            // the filters can return.
            Result.failure(ServiceException(ErrorCode2.BLUETOOTH_SWITCH_REJECT))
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
