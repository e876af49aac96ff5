/*
 * Gates advertisement starts on a ScanChecker limiter built with the argument 1. A start passes
 * only when limiter.check() returns true, and otherwise it fails with the quick-device-connect
 * reject code. The limiter belongs to the filter instance, so every start checked through this
 * instance shares its state. The other hooks succeed or do nothing.
 */
package ble.advertise.filter

import app.advertise.AdvertiseOptionsBase
import app.advertise2.StopAdvertiseOptions
import app.contract.ErrorCode2
import app.contract.ServiceException
import ble.advertise.AdvertiseSession
import ble.advertise.BleAdvertiser
import deviceaccess.ScanCheck
import scanning.ScanChecker

/**
 * 快速连接过滤器
 */
internal class QuickConnectFilter : AdvFilter {
    private val limiter: ScanCheck = ScanChecker(1)
    override fun checkBeforeStart(session: AdvertiseSession, options: AdvertiseOptionsBase?) =
        if (limiter.check()) {
            Result.success(Unit)
        } else {
            Result.failure(ServiceException(ErrorCode2.ADVERTISE_FAILED_QUICK_DEVICE_CONNECT_REJECT))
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
