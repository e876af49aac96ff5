/*
 * Decides in the prepare phase whether a new advertisement may join those already running. With no
 * running tasks, anything may start. When tasks exist, a session whose listener is a
 * SenselessAdvertisement is refused with an advertise-conflict error, and any other listener
 * passes. All other hooks succeed or do nothing.
 */
package ble.advertise.filter

import app.advertise.AdvertiseOptionsBase
import app.advertise2.StopAdvertiseOptions
import app.advertise3.SenselessAdvertisement
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.log5.DiscLog
import ble.advertise.AdvertiseSession
import ble.advertise.BleAdvertiser

/**
 * 广播优先级判定过滤器
 */
internal class ConflictJudgeFilter : AdvFilter {

    override fun checkBeforeStart(session: AdvertiseSession, options: AdvertiseOptionsBase?) =
        Result.success(Unit)

    override fun prepareAdvertising(session: AdvertiseSession, context: AdvContext): Result<Unit> {
        val tasks = context.tasks
        // Only the runtime type of the listener marks a task as senseless, and the options are not
        // consulted here.
        val isSenselessTask = session.listener is SenselessAdvertisement
        DiscLog.logErrorWithTag(
            "AdvPriorityJudgeFilter",
            "prepareAdvertising, isSenselessTask=$isSenselessTask, countOfTasks=" + tasks.size
        )
        if (tasks.isEmpty()) {
            // 表示当前没有其他广播任务, 直接启动广播
            return Result.success(Unit)
        }
        // For example, one running task plus a senseless request gives failure, while one running
        // task plus any other listener type reaches the success below.
        if (isSenselessTask) {
            // 可变的有了，不变的不能触发
            return Result.failure(ServiceException(ErrorCode2.ADVERTISE_FAILED_ADV_CONFLICT))
        }
        context.tasks = tasks
        return Result.success(Unit)
    }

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
