/*
 * Serializes the window between prepare and start across clients through the shared
 * AdvResourceLock flag. prepareAdvertising claims the flag and fails with a no-resource error if
 * another client holds it. afterStartAdvertise clears the flag whatever the start result was. The
 * calls must run as prepare, then start, then afterStartAdvertise. If a successful prepare is
 * never followed by afterStartAdvertise, the flag stays false and every later prepare fails.
 */
package ble.advertise.filter

import app.advertise.AdvertiseOptionsBase
import app.advertise2.StopAdvertiseOptions
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.log5.DiscLog
import ble.advertise.AdvertiseSession
import ble.advertise.BleAdvertiser

/**
 * 广播资源持有检查器
 */
internal class ResourceHolderFilter : AdvFilter {
    override fun checkBeforeStart(session: AdvertiseSession, options: AdvertiseOptionsBase?) =
        Result.success(Unit)

    override fun prepareAdvertising(session: AdvertiseSession, context: AdvContext): Result<Unit> {
        val defaultKey = session.settings
        // 准备阶段占用广播资源，失败表示当前有其他客户端占用
        return AdvResourceLock.resourceAvailable.compareAndSet(true, false).run {
            if (this) {
                DiscLog.logErrorWithTag(
                    "AdvResourceHolderFilter",
                    "acquireBleAdvertiseResource success, client=$defaultKey"
                )
                Result.success(Unit)
            } else {
                DiscLog.logInfoWithTag(
                    "AdvResourceHolderFilter",
                    "acquireBleAdvertiseResource failed, client=$defaultKey, try again later."
                )
                Result.failure(ServiceException(ErrorCode2.ADVERTISE_FAILED_NO_RESOURCE))
            }
        }
    }

    override fun onStopRequested(stopOptions: StopAdvertiseOptions) = Result.success(Unit)
    override fun afterAdvertiseStopped(context: AdvContext) {}
    override fun afterAllAdvertiseStopped(context: AdvContext) {}
    override fun afterStartAdvertise(
        session: AdvertiseSession,
        advertiser: BleAdvertiser,
        result: Result<Any?>
    ) {
        // 广播启动后立刻释放资源
        DiscLog.logErrorWithTag(
            "AdvResourceHolderFilter",
            "releaseBleAdvertiseResource"
        )
        // This resets the flag without checking which client claimed it, so any call here releases
        // the resource.
        AdvResourceLock.resourceAvailable.set(true)
    }
}
