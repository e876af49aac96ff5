/*
 * Records, per session, how many senseless tasks existed at prepare time. After the start it
 * compares that number with the advertiser's current count. If there were some before and none
 * now, it stops advertising with BLE_SENSELESS_ADV_STOPPED. Both stop hooks stop advertising with
 * BLE_ALL_ADV_STOPPED once the context's task count reaches zero.
 */
package ble.advertise.filter

import app.advertise.AdvertiseOptionsBase
import app.advertise2.StopAdvertiseOptions
import app.contract.AdvertiseState as StopReason
import app.log5.DiscLog
import ble.advertise.AdvertiseSession
import ble.advertise.BleAdvertiser
import java.util.concurrent.ConcurrentHashMap

/**
 * 通知广播过滤器
 */
internal class SenselessTaskNotifyFilter : AdvFilter {
    // 客户端 -> 无变化广播数量
    private val countByClient = ConcurrentHashMap<AdvertiseSession, Int>()
    override fun checkBeforeStart(session: AdvertiseSession, options: AdvertiseOptionsBase?) =
        Result.success(Unit)

    override fun prepareAdvertising(session: AdvertiseSession, context: AdvContext): Result<Unit> {
        val countOfSenselessTask = context.senselessTaskCount
        DiscLog.logErrorWithTag(
            "AdvNotifyFilter",
            "prepareAdvertising, senselessTaskCount=$countOfSenselessTask"
        )
        // The map is keyed by session, so a second prepare for the same session overwrites the
        // earlier count.
        countByClient[session] = countOfSenselessTask
        return Result.success(Unit)
    }

    override fun onStopRequested(stopOptions: StopAdvertiseOptions) = Result.success(Unit)
    override fun afterAdvertiseStopped(context: AdvContext) {
        // This is evaluated after every removal, so only the removal that leaves zero tasks
        // triggers the stop.
        if (context.taskCount == 0) {
            context.stopAdvertise(StopReason.BLE_ALL_ADV_STOPPED)
        }
    }

    override fun afterAllAdvertiseStopped(context: AdvContext) {
        if (context.taskCount == 0) {
            context.stopAdvertise(StopReason.BLE_ALL_ADV_STOPPED)
        }
    }

    override fun afterStartAdvertise(
        session: AdvertiseSession,
        advertiser: BleAdvertiser,
        result: Result<Any?>
    ) {
        // For example, if prepare saw 2 and the count is now 0, advertising stops. If prepare saw
        // 0 or left no entry, nothing happens.
        val countOfSenselessTask = advertiser.senselessTaskCount
        DiscLog.logErrorWithTag(
            "AdvNotifyFilter",
            "afterStartAdvertise, senselessTaskCount=$countOfSenselessTask"
        )
        // 有预备数表示之前有广播
        val prevCount = countByClient.remove(session)
        // 发生变化
        if (prevCount != null && prevCount > 0) {
            // 现在为0表示之前有, 之后没有了
            if (countOfSenselessTask == 0) {
                advertiser.stopAdvertise(StopReason.BLE_SENSELESS_ADV_STOPPED)
            }
        }
    }
}
