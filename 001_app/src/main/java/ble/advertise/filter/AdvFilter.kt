package ble.advertise.filter

import app.advertise.AdvertiseOptionsBase
import app.advertise2.StopAdvertiseOptions
import ble.advertise.AdvertiseSession
import ble.advertise.BleAdvertiser

/**
 * 广播过滤器接口
 */
interface AdvFilter {

    /**
     * 在开启广播之前进行检查如果不满足要求则返回失败
     *
     * @param options 参考AdvertiseOptionsBase描述
     */
    fun checkBeforeStart(session: AdvertiseSession, options: AdvertiseOptionsBase? = null): Result<Unit>

    /**
     * 在开启广播之前进行准备操作，如检查系统资源状态或从系统资源请求资源，如果不满足要求则返回失败
     *
     * @param session 广播参数,参考AdvertiseSession描述
     * @param context 广播上下文,参考AdvContext描述
     */
    fun prepareAdvertising(session: AdvertiseSession, context: AdvContext): Result<Unit>

    /**
     * 在广播停止之前进行检查，返回失败表示拒绝停止
     *
     * @param stopOptions 参考StopAdvertiseOptions描述
     */
    fun onStopRequested(stopOptions: StopAdvertiseOptions): Result<Unit>

    /**
     * 当广播任务被移除时执行
     *
     * @param context 广播上下文
     */
    fun afterAdvertiseStopped(context: AdvContext)

    /**
     * 当所有广播任务都被移除时执行
     *
     * @param context 广播上下文
     */
    fun afterAllAdvertiseStopped(context: AdvContext)

    /**
     * 当广播开启之后立刻执行
     *
     * @param advertiser 广播管理器
     * @param result 广播开启结果
     */
    fun afterStartAdvertise(
        session: AdvertiseSession,
        advertiser: BleAdvertiser,
        result: Result<Any?>
    )
}
