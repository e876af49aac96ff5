/*
 * Rejects PAD and PC devices that use a fast-pair model-ID or device-ID advert at the dialog
 * stage, when the PC-connect feature is unsupported or disabled. Other stages always pass. The
 * feature reader is resolved on first use and kept for the instance's life.
 */
package app.filter2

import app.contract.AdvProtocolType
import app.contract.DeviceType2
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.di3.ServiceContainer
import app.log5.DiscLog
import di.definition.DefinitionException
import encoding.maskLeadingHalf
import peldato.config.DeviceFeatureReader

internal class MultiScreenFeatureFilter : ResultFilter {

    private val pcConnectFeature by lazy {
        ServiceContainer.context.registry.resolve(DeviceFeatureReader::class.java)
            ?: throw DefinitionException("can not resolve class: ${DeviceFeatureReader::class.java.name}")
    }

    override fun reset() = Result.success(Unit)

    override fun filterDevice(info: InfoBeforeDispatch) = Result.success(Unit)

    override fun filterConnection(info: InfoBeforeHide) = Result.success(Unit)

    override fun filterDialog(info: InfoBeforeDialog): Result<Unit> {
        val isPadOrPc =
            info.deviceType == DeviceType2.PAD ||
                info.deviceType == DeviceType2.PC
        val isAdvTypeC =
            info.advertiseType == AdvProtocolType.ADV_PROTOCOL_TYPE_FAST_PAIR_MODEL_ID ||
                info.advertiseType == AdvProtocolType.ADV_PROTOCOL_TYPE_FAST_PAIR_DEVICE_ID
        // A failed feature query counts as unsupported, because only a successful true passes.
        val isSupportPCConnect = pcConnectFeature.isPcConnectFeature().getOrNull() == true
        // A null delegate becomes a failure result; getOrNull turns it into null, so it counts as
        // not disabled.
        val isPCConnectDisable =
            (pcConnectFeature.delegate?.isPcConnectDisable()
                ?: Result.failure(IllegalStateException("is pcConnect disable feature failed, delegate is null")))
                .getOrNull() == true

        DiscLog.logWarning("isSupportPCConnect: $isSupportPCConnect , isPCConnectDisable: $isPCConnectDisable")

        // Example: a PC with a fast-pair model-ID advert is rejected when support is true but
        // disabled is also true; the same PC with another advert type passes.
        if (!(isSupportPCConnect && !isPCConnectDisable) &&
            isPadOrPc && isAdvTypeC
        ) {
            return Result.failure(ServiceException(
                ErrorCode2.MULTISCREEN_NOT_SUPPORT,
                "device: ${info.deviceName.maskLeadingHalf()} not support MultiScreenFeature!"
            ))
        }
        return Result.success(Unit)
    }

    override fun filterDeviceEvent(info: InfoBeforeSave) = Result.success(Unit)

}
