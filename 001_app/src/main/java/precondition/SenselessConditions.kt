/*
 * Bundles the senseless-connection preconditions for one local device type and runs a periodic
 * timer that empties logFilter. Construction resolves the settings reader at once and starts the
 * timer only when isPadConnectEnabled returns true. After that, enableLogFilterTimer starts or
 * stops the timer, and timerStopped keeps it from being scheduled twice. checkAllConditions builds
 * a fresh list of preconditions on every call and passes only if each one allows.
 */
package precondition

import androidx.constraintlayout.solver.widgets.analyzer.DebugLogHelpers
import app.codec.CommonUtils
import app.contract.DeviceType2
import app.logging2.ConnectionLog
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connectionservice.senseless.SenselessBlackListApi
import peldato.config.SystemSettingsReader
import java.util.Timer
import java.util.TimerTask
import precondition.DelegatingPrecondition as PreconditionEntry

/**
 * 功能描述 盲连前置条件
 **/
class SenselessConditions(
    val deviceType: DeviceType2, val callback: ConnectionFlagGate
) {

    companion object {

        /** 日志TAG **/
        private const val TAG = "SenselessConditionsImpl"

        /** 前置条件日志TAG **/
        private const val SCAN_TAG = "PreconditionForScreenOffScan"
    }

    val senselessService: SenselessBlackListApi = SenselessBlackListApi.impl

    private val connectionManagerLazy: Lazy<Any?>

    val screenStateLazy: Lazy<Any?>

    /** 每十分钟清理一次日志过滤缓存 **/
    private var logFilterTimer: Timer

    /**
     * True whenever no clear task is scheduled. It starts as true so that the first start call is
     * not skipped.
     */
    private var timerStopped = true

    /**
     * Emptied by ClearLogFilter every ten minutes while the timer runs.
     */
    val logFilter = LinkedHashSet<Any>()

    init {
        logFilterTimer = Timer()
        connectionManagerLazy = CommonUtils.lazyInit(ConnectionManagerSupplier)
        screenStateLazy = CommonUtils.lazyInit(ScreenStateSupplierForSenseless)
        // Reading value resolves the reader now, so a missing SystemSettingsReader makes
        // construction throw DefinitionException.
        val screenSettings = CommonUtils.lazyInit(ScreenStateSupplierForAdvertise).value as SystemSettingsReader
        val screenState = screenSettings.isPadConnectEnabled()
        // When this branch is taken, the Timer created above stays unscheduled and timerStopped
        // stays true, so enableLogFilterTimer(true) can still start it later.
        if (!screenState) {
            ConnectionLog.logConnectionWarningWithTag(
                "PreconditionsForAdvertise",
                "screen off, reject adv."
            )
        } else {
            startLogFilterTimer()
        }
    }

    /**
     * 检查所有盲连前置条件
     */
    fun checkAllConditions(): Boolean {
        // The list is built eagerly, so connectionManagerLazy is read before any check runs. all
        // then stops at the first precondition that returns false, so this order is the evaluation
        // order.
        return listOf(
            PreconditionEntry(
                ConnectionPrecondition(
                    tag = SCAN_TAG,
                    kind = 1
                )
            ),
            PreconditionEntry(BluetoothEnabledPrecondition(SCAN_TAG)),
            PreconditionEntry(MultiScreenPrecondition(SCAN_TAG)),
            PreconditionEntry(ConnectionPrecondition2(SCAN_TAG)),
            PreconditionEntry(AdvertisePrecondition(SCAN_TAG)),
            PreconditionEntry(
                ConnectionPrecondition(
                    tag = SCAN_TAG,
                    kind = 0
                )
            ),
            PreconditionEntry(
                DeviceTypeLimitPrecondition(
                    deviceType = deviceType,
                    connectionContext = connectionManagerLazy.asConnectionManager,
                    tag = SCAN_TAG
                )
            )
        ).all {
            it.precondition.isAllowed()
        }
    }

    /** 开启或关闭日志过滤清理定时器 **/
    fun enableLogFilterTimer(enable: Boolean) {
        ConnectionLog.logConnectionInfoWithTag(
            TAG, "enableLogFilterTimer. enable: $enable"
        )
        if (enable) {
            startLogFilterTimer()
        } else {
            try {
                // Setting the flag first lets the next start call schedule a new timer.
                timerStopped = true
                logFilterTimer.cancel()
            } catch (e: IllegalStateException) {
                ConnectionLog.logConnectionWarningTagged(
                    TAG, "stopTimer error:${e.message}"
                )
            }
        }
    }

    private fun startLogFilterTimer() {
        try {
            if (!timerStopped) {
                return
            }
            timerStopped = false
            // A cancelled java.util.Timer rejects new tasks, so the old one is cancelled and
            // replaced before scheduling.
            logFilterTimer.cancel()
            logFilterTimer = Timer()
            // 10 * 60 * 1000L is 600000 ms, so the first clear happens after ten minutes and then
            // every ten minutes after that.
            logFilterTimer.scheduleAtFixedRate(
                ClearLogFilter(), 10 * 60 * 1000L, 10 * 60 * 1000L
            )
        } catch (e: Exception) {
            DebugLogHelpers.logError("Exception : ", e, TAG)
        }
    }

    /**
     * 定时清除日志过滤缓存
     */
    private inner class ClearLogFilter : TimerTask() {

        /**
         * Runs on the Timer's thread. The class is inner so that it can reach the outer instance's
         * logFilter.
         */
        override fun run() {
            ConnectionLog.logConnectionInfoWithTag(
                TAG, "Timer task executed: clear logFilter"
            )
            logFilter.clear()
        }
    }

    private val Lazy<Any?>.asConnectionManager
        get() = value as ConnectionCoordinatorProxy
}
