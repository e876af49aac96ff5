/*
 * Filter-facing view of the advertiser: task counts, the task list and a stop hook.
 */
package ble.advertise.filter

import app.contract.AdvertiseState as StopReason
import ble.advertise.AdvertiseTask

/**
 * 广播上下文接口
 */
interface AdvContext {
    val taskCount: Int
    val senselessTaskCount: Int
    fun stopAdvertise(stopReason: StopReason)
    var tasks: List<AdvertiseTask>
}
