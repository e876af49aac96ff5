/*
 * Controls the start and the screen-off stop of advertisements by screen state and whether the
 * listener is connectable. At start, a non-senseless listener is allowed only if connectable when
 * ScreenStateChecker reports false. Senseless listeners and a true check always pass. On a stop
 * request carrying ADVERTISE_STOP_DUE_TO_SCREEN_OFF, a task with a connectable listener gets a
 * refusal and keeps advertising. Stop requests with other reasons pass.
 */
package ble.advertise.filter

import app.advertise.AdvertiseOptionsBase
import app.advertise2.StopAdvertiseOptions
import app.advertise3.SenselessAdvertisement
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.log5.DiscLog
import app.codec.CommonUtils
import ble.advertise.AdvertiseSession
import ble.advertise.BleAdvertiser

/**
 * 息屏广播过滤器
 */
internal class ScreenOffFilter : AdvFilter {
    private val stateChecker: AdapterStateChecker = ScreenStateChecker()
    /**
     * Short-circuit evaluation means the screen check is never called for senseless listeners.
     */
    override fun checkBeforeStart(session: AdvertiseSession, options: AdvertiseOptionsBase?) =
        if (!(session.listener is SenselessAdvertisement) && !stateChecker.isAdapterEnabled()) {
            // 有特例, 此类广播需要不分屏幕尝试开启
            if (session.listener.isConnectable) {
                DiscLog.logError("Allow ble advertising when screen off, name=${session.settings} duration=${session.durationMillis}")
                Result.success(Unit)
            } else {
                Result.failure(ServiceException(ErrorCode2.ADVERTISE_FAILED_DUE_TO_SCREEN_OFF))
            }
        } else {
            Result.success(Unit)
        }

    override fun prepareAdvertising(session: AdvertiseSession, context: AdvContext) =
        Result.success(Unit)

    override fun onStopRequested(stopOptions: StopAdvertiseOptions): Result<Unit> {
        // 因息屏停止广播时，配置允许息屏广播的任务拒绝停止
        if (stopOptions.error == ErrorCode2.ADVERTISE_STOP_DUE_TO_SCREEN_OFF) {
            val task = stopOptions.task
            if (task.config.listener.isConnectable) {
                val message =
                    "allow ble advertising when screen off: ${task.client}, due to config's allowScreenOffAdv"
                // Returning failure here rejects the stop, and the message names the client of the
                // task that stays on.
                return Result.failure(ServiceException(ErrorCode2.ADVERTISE_STOP_FAILED_DUE_TO_CONFIG, message))
            }
        }
        return Result.success(Unit)
    }

    override fun afterAdvertiseStopped(context: AdvContext) {}
    override fun afterAllAdvertiseStopped(context: AdvContext) {}
    override fun afterStartAdvertise(
        session: AdvertiseSession,
        advertiser: BleAdvertiser,
        result: Result<Any?>
    ) {
    }
}
