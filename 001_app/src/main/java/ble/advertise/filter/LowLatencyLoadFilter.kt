/*
 * Refuses to start low-latency advertisements while the system settings report auto-update, unless
 * the advertisement type is senseless. The settings reader is resolved from the service container
 * on the first check. A missing binding throws DefinitionException out of checkBeforeStart instead
 * of returning a failure. Only checkBeforeStart does work, and the other hooks succeed or do
 * nothing.
 */
package ble.advertise.filter

import app.advertise.AdvertiseOptionsBase
import app.advertise.DeviceAdvertiseOptions
import app.advertise2.StopAdvertiseOptions
import app.contract.AdvProtocolType
import app.contract.AdvertiseMode
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.di3.ServiceContainer
import ble.advertise.AdvertiseSession
import ble.advertise.BleAdvertiser
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

/**
 * 高负载繁忙检查器
 *
 * 持续高负载时拒绝低延时的非无变化广播
 */
internal class LowLatencyLoadFilter : AdvFilter {

    /**
     * This is resolved once on first access, and Kotlin's default synchronized lazy makes
     * concurrent first checks share one instance.
     */
    private val configLazy = lazy {
        ServiceContainer.env.injector.instance(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
    }

    override fun checkBeforeStart(session: AdvertiseSession, options: AdvertiseOptionsBase?): Result<Unit> {
        // Null options, or options that are not DeviceAdvertiseOptions, leave mode and advType
        // null, so the LOW_LATENCY test fails and the start is allowed.
        val config = (options as? DeviceAdvertiseOptions)?.options
        val mode = config?.protocolType
        val advType = (options as? DeviceAdvertiseOptions)?.options?.advType
        // For example, auto-update on, LOW_LATENCY and a non-senseless type give failure, while a
        // null delegate makes the first term false and allows the start.
        val isCorrectBusy =
            (configLazy.value as SystemSettingsReader).delegate?.isAutoUpdate() == true
                    && advType != AdvProtocolType.ADV_PROTOCOL_TYPE_SENSELESS
                    && mode == AdvertiseMode.LOW_LATENCY
        return if (isCorrectBusy) {
            Result.failure(ServiceException(ErrorCode2.ADVERTISE_FAILED_DUE_TO_CONTINUOUS_HIGH_LOAD))
        } else {
            Result.success(Unit)
        }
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
