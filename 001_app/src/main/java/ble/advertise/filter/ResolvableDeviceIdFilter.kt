/*
 * After a successful start of a ModelIdAdvertisement whose config has no stored resolvable id,
 * this filter derives the id from the config and writes it into the session settings' listener. A
 * failed Result, a null or false value, or another listener type returns without storing anything.
 * Every other hook is a no-op.
 */
package ble.advertise.filter

import app.advertise.AdvertiseOptionsBase
import app.advertise2.StopAdvertiseOptions
import app.advertise3.ModelIdAdvertisement
import app.log5.DiscLog
import ble.advertise.AdvertiseSession
import ble.advertise.BleAdvertiser

/**
 * 可解析ID过滤器，如果现在广播的是模糊地址，就把对应的可解析ID存起来
 */
internal class ResolvableDeviceIdFilter : AdvFilter {
    override fun checkBeforeStart(session: AdvertiseSession, options: AdvertiseOptionsBase?) =
        Result.success(Unit)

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
        // 广播一定成功了才能继续
        val startResult = result.getOrNull() as Boolean? ?: return
        // A failed Result yields null from getOrNull and has already returned above, so only a
        // Boolean false returns here.
        if (!startResult) return
        // 如果存在可解析ID即广播的是模糊地址
        val listener = session.listener as? ModelIdAdvertisement ?: return
        // 如果可解析ID已存储，就不用再存了
        val moss = listener.config
        // Only ModelIdAdvertisement listeners reach this point. Options made with a stored id
        // (a non-null resolvableDeviceId) write nothing; otherwise the derived id is stored.
        if (moss.resolvableDeviceId != null) return
        // Because this is reached only when the stored id is null, each successful start with such
        // a config derives and saves the id again.
        val storageId = moss.getResolvableDeviceId()
        // The log prints only the masked form of the id, never the full value.
        DiscLog.logErrorWithTag(
            "AdvResolvableDeviceIdFilter",
            "afterStartAdvertise, save ModelIdAdvStrategy resolvableDeviceId=${storageId.maskedAddress}"
        )
        // 保存模糊地址对应的可解析id
        session.settings.listener = storageId
    }
}
