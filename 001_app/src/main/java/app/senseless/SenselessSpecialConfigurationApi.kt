/*
 * Contract for pacing senseless advertising by counting successful starts. getAdvIntervalMs
 * returns -1 when no further advertisement should start.
 */
package app.senseless

import app.contract.AdvertiseMode

interface SenselessSpecialConfigurationApi {

    /**
     * 是否可以继续广播
     */
    fun canStartAdv(): Boolean

    /**
     * 广播的间隔[ms]
     * -1 表示不能广播了
     */
    fun getAdvIntervalMs(): Long

    /**
     * 判断广播频率是否受限制
     */
    fun isAdvFreqLimited(): Boolean

    /**
     * Returns the advertise mode to use, given the caller's frequency-limit result.
     */
    fun getAdvMode(isAdvFreqLimited: Boolean): AdvertiseMode

    /**
     * 启动广播前
     */
    fun prepareStartAdv()

    /**
     * 广播启动成功时
     */
    fun onAdvSuccess()

    /**
     * 将广播次数置0
     */
    fun resetCurCount()

    /**
     * 更新连接时间戳
     */
    fun updateConnectedTime()

    /**
     * 进入屏幕关闭扫描状态
     */
    fun startScreenOffScan()

    /**
     * 退出屏幕关闭扫描状态
     */
    fun stopScreenOffScan()

    /**
     * Stops any advertisement started by the discovery service.
     */
    fun stopAdvertising()
}
